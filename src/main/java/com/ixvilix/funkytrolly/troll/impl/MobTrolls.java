/*
 * Spawns short-lived entities around a player and ties each one to a cleanup that removes it.
 * Every spawned entity is passed to manager.markHarmless and added to a per-call list. remover,
 * registered through manager.cleanup, unmarks and removes the entities in that list and then
 * empties it. For the task-based trolls, the repeating TrollTask keeps appending to the same list
 * while it runs. fakeCreeper steps its own timeline up to detonate, and swarm instead relies on
 * manager.expire to end it.
 */
package com.ixvilix.funkytrolly.troll.impl;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.troll.TrollManager;
import com.ixvilix.funkytrolly.troll.TrollType;
import com.ixvilix.funkytrolly.util.Compat;
import com.ixvilix.funkytrolly.util.Geo;
import com.ixvilix.funkytrolly.util.Msg;
import com.ixvilix.funkytrolly.util.TrollTask;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.util.Vector;

/** Trolls that fill the world with near harmless mobs and projectiles. All entities are removed. */
public final class MobTrolls {

    private MobTrolls() {}

    /** A cleanup hook that forgets the recorded mobs and removes the ones still alive. */
    private static Runnable remover(final TrollManager manager, final List<Entity> spawned) {
        return new Runnable() {
            @Override public void run() {
                for (Entity e : spawned) {
                    // Each entity has its own try, so one failing entity does not stop the rest
                    // from being unmarked and removed. forgetHarmless runs even for entities that
                    // are already gone.
                    try {
                        manager.forgetHarmless(e);
                        if (e.isValid()) e.remove();
                    } catch (Throwable ignored) {}
                }
                // Clearing the list afterwards lets the entities be released, and a second run of
                // the hook finds nothing to do.
                spawned.clear();
            }
        };
    }

    /** A point a short distance behind the player, used for the fake creeper. */
    private static Location behind(final Player player, double distance) {
        // The facing vector is flattened to the horizontal plane. When the player looks almost
        // straight up or down it becomes shorter than 0.1, and +X is used instead so normalize
        // never sees a zero vector.
        Location loc = player.getLocation();
        Vector direction = loc.getDirection();
        direction.setY(0);
        if (direction.length() < 0.1) direction = new Vector(1, 0, 0);
        // Multiplying by -distance points the offset backwards. A player facing +Z with distance
        // 1.7 gets a spot 1.7 blocks toward -Z at the same height.
        direction.normalize().multiply(-distance);
        Location spot = loc.clone().add(direction.getX(), 0.0, direction.getZ());
        // The spot keeps the player's yaw with level pitch, so the creeper looks the same way as
        // the player.
        spot.setYaw(loc.getYaw());
        spot.setPitch(0.0f);
        return spot;
    }

    /** A non damaging creeper that follows the victim, hisses, ignites and fakes an explosion. */
    public static void fakeCreeper(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.CREEPER);
        final TrollManager manager = plugin.getManager();
        final List<Entity> spawned = new ArrayList<Entity>();

        // Any failure while spawning or setting up ends the troll before the sound, the cleanup
        // hook or the task start.
        final Creeper creeper;
        try {
            Location spawn = behind(target, 1.7);
            creeper = spawn.getWorld().spawn(spawn, Creeper.class);
            creeper.setPowered(plugin.getConfig().getBoolean("options.creeper-charged", false));
            creeper.setRemoveWhenFarAway(true);
            // With AI and gravity off, the creeper moves only through the teleport in each step
            // below.
            Compat.setAI(creeper, false);
            Compat.setGravity(creeper, false);
            manager.markHarmless(creeper);
            spawned.add(creeper);
        } catch (Throwable ignored) {
            return;
        }

        Compat.soundCreeperHiss(target, target.getLocation(), 1.0f, 1.0f);
        manager.cleanup(target, TrollType.CREEPER, remover(manager, spawned));

        // Four steps per second at a 5-tick period; the minimum of 4 is one second. Ignition comes
        // 5 steps (1.25 s) before detonation, or at the first step of a shorter run. For example,
        // 10 seconds gives 40 steps, with ignition at 35.
        final int totalSteps = Math.max(4, seconds * 4);
        new TrollTask(plugin, target, TrollType.CREEPER, totalSteps) {
            @Override protected void step(int step) {
                // Once the creeper is invalid, for example after detonate removed it, the
                // remaining steps do nothing.
                if (!creeper.isValid()) return;
                creeper.teleport(behind(target, 1.7));
                // Every eighth step, which is every 2 seconds at 4 steps per second, repeats the
                // hiss.
                if (step % 8 == 0) {
                    Compat.soundCreeperHiss(target, creeper.getLocation(), 0.8f, 1.0f);
                }
                // Ignition and detonation are checked as else-if branches. With the minimum of 4
                // steps, ignition falls on step 1 and detonation on step 4.
                if (step == Math.max(1, totalSteps - 5)) {
                    Compat.ignite(creeper);
                    Compat.soundCreeperHiss(target, creeper.getLocation(), 1.0f, 0.9f);
                    Compat.title(target, Msg.color("&a&lSSSSS..."), Msg.color("&7Behind you"), 0, 30, 5);
                } else if (step >= totalSteps) {
                    detonate(plugin, target, creeper);
                }
            }
        }.start(0L, 5L);
    }

    private static void detonate(final FunkyTrolly plugin, final Player player, final Creeper creeper) {
        // Effects and the title are sent to the player at the creeper's last position. Each
        // particle call is given two effect names.
        Location loc = creeper.getLocation();
        Compat.soundExplosion(player, loc, 1.0f, 1.0f);
        Compat.particle(player, loc, 4, 1.2, 0.8, 1.2, "EXPLOSION_HUGE", "EXPLOSION_EMITTER");
        Compat.particle(player, loc, 40, 1.5, 0.8, 1.5, "SMOKE_LARGE", "LARGE_SMOKE");
        Compat.title(player, Msg.color("&2&lBOOM"), Msg.color("&7Nothing was harmed"), 0, 45, 10);

        // Fall protection plus a small shove to sell the blast.
        plugin.getManager().protectFall(player, 10000L);
        try {
            Vector dir = player.getLocation().getDirection();
            dir.setY(0);
            if (dir.length() < 0.1) dir = new Vector(1, 0, 0);
            // The shove is 0.7 horizontally in the player's facing direction plus 0.55 upward. It
            // falls back to +X when the player looks vertically.
            dir.normalize().multiply(0.7);
            dir.setY(0.55);
            player.setVelocity(dir);
        } catch (Throwable ignored) {}

        try {
            // The creeper is unmarked and removed here. When remover runs later, it unmarks it
            // again and its isValid check skips the removal.
            plugin.getManager().forgetHarmless(creeper);
            creeper.remove();
        } catch (Throwable ignored) {}
    }

    /** A swarm of baby zombies that chase the victim but never hit them. */
    public static void swarm(final FunkyTrolly plugin, final Player player) {
        final int seconds = plugin.seconds(TrollType.SWARM);
        final TrollManager manager = plugin.getManager();
        final List<Entity> spawned = new ArrayList<Entity>();
        // The config value is raised to at least 1, so a zero or negative setting still spawns one
        // zombie. The default is 8.
        int amount = Math.max(1, plugin.getConfig().getInt("options.swarm-amount", 8));
        String mobName = Msg.raw("swarm-name", "&aTiny Menace");

        // Each spawn has its own try, so a failed spawn only makes the swarm smaller, and the list
        // holds only zombies that were fully set up.
        for (int i = 0; i < amount; i++) {
            try {
                Location spot = Geo.around(player.getLocation(), 2.5, 0.0);
                Zombie zombie = spot.getWorld().spawn(spot, Zombie.class);
                Compat.setBaby(zombie);
                Compat.setSilent(zombie, false);
                zombie.setCustomName(mobName);
                zombie.setCustomNameVisible(true);
                zombie.setRemoveWhenFarAway(true);
                // The zombies are pointed at the victim right away instead of finding their own
                // target.
                zombie.setTarget(player);
                manager.markHarmless(zombie);
                spawned.add(zombie);
            } catch (Throwable ignored) {}
        }

        Compat.soundZombie(player, player.getLocation(), 1.0f, 1.8f);
        Compat.title(player, Msg.color("&2&lINCOMING"), Msg.color("&7They only want a hug"), 5, 50, 10);

        // Cleanup is registered before expire, so the removal hook is in place when the expiry is
        // scheduled.
        manager.cleanup(player, TrollType.SWARM, remover(manager, spawned));
        manager.expire(player, TrollType.SWARM, seconds);
    }

    /** Harmless arrows that rain down around the victim. */
    public static void arrowRain(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.ARROWRAIN);
        final TrollManager manager = plugin.getManager();
        final List<Entity> spawned = new ArrayList<Entity>();

        Compat.title(target, Msg.color("&c&lTAKE COVER"), Msg.color("&7They are only props"), 5, 50, 10);

        // Five arrows per second at a 4-tick period, so the rain lasts the configured seconds.
        new TrollTask(plugin, target, TrollType.ARROWRAIN, seconds * 5) {
            @Override protected void step(int step) {
                try {
                    // Arrows start 14 blocks above a point within a 2-block radius and are fired
                    // straight down at speed 1.4 with a spread of 6, so they scatter a little.
                    Location spot = Geo.around(target.getLocation(), 2.0, 14.0);
                    Vector down = new Vector(0, -1, 0);
                    Arrow arrow = spot.getWorld().spawnArrow(spot, down, 1.4f, 6.0f);
                    Compat.setSilent(arrow, true);
                    manager.markHarmless(arrow);
                    spawned.add(arrow);
                } catch (Throwable ignored) {}
            }
        }.start(0L, 4L);

        manager.cleanup(target, TrollType.ARROWRAIN, remover(manager, spawned));
    }

    /** A brief snowball fight thrown in the victim's general direction. */
    public static void snowballs(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.SNOWBALLS);
        final TrollManager manager = plugin.getManager();
        final List<Entity> spawned = new ArrayList<Entity>();

        Compat.title(target, Msg.color("&b&lSNOWBALL FIGHT"), Msg.color("&7You are the target"), 5, 50, 10);

        // Four throws per second at a 5-tick period. Throws come from a point within a 7-block
        // radius and 3 blocks up.
        new TrollTask(plugin, target, TrollType.SNOWBALLS, seconds * 4) {
            @Override protected void step(int step) {
                try {
                    Location spot = Geo.around(target.getLocation(), 7.0, 3.0);
                    // The aim point is 1 block above the feet. Its offset from the spawn point
                    // gives the direction, which is normalized and scaled to speed 1.4.
                    Location aim = target.getLocation().clone().add(0, 1.0, 0);
                    Vector direction = new Vector(
                            aim.getX() - spot.getX(),
                            aim.getY() - spot.getY(),
                            aim.getZ() - spot.getZ());
                    // A spawn point almost on the aim point would give a near-zero vector that
                    // cannot be normalized, so that throw is skipped.
                    if (direction.length() < 0.1) return;
                    Snowball ball = spot.getWorld().spawn(spot, Snowball.class);
                    ball.setVelocity(direction.normalize().multiply(1.4));
                    manager.markHarmless(ball);
                    spawned.add(ball);
                } catch (Throwable ignored) {}
            }
        }.start(0L, 5L);

        manager.cleanup(target, TrollType.SNOWBALLS, remover(manager, spawned));
    }

    /** Falling anvils dropped around and above the victim. */
    public static void anvils(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.ANVILS);
        final TrollManager manager = plugin.getManager();
        final List<Entity> spawned = new ArrayList<Entity>();

        Compat.title(target, Msg.color("&8&lLOOK UP"), Msg.color("&7That is a lot of anvils"), 5, 50, 10);

        // Two anvils per second at a 10-tick period, spawned 9 blocks up within a 3-block radius.
        new TrollTask(plugin, target, TrollType.ANVILS, seconds * 2) {
            @Override protected void step(int step) {
                try {
                    Location spot = Geo.around(target.getLocation(), 3.0, 9.0);
                    Entity anvil = Compat.fallingBlock(spot, Compat.material("ANVIL"));
                    // A null from Compat.fallingBlock skips the step without recording anything,
                    // so remover only sees real entities.
                    if (anvil == null) return;
                    Compat.setSilent(anvil, false);
                    manager.markHarmless(anvil);
                    spawned.add(anvil);
                    Compat.soundAnvil(target, spot, 0.8f, 1.4f);
                } catch (Throwable ignored) {}
            }
        }.start(0L, 10L);

        manager.cleanup(target, TrollType.ANVILS, remover(manager, spawned));
    }
}
