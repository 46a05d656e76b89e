/*
 * Builds client-side illusions for one player from fake blocks, particles, titles, sounds, potion
 * effects, hidden players and spawned fireworks. Most tricks follow the same order: apply the
 * effect, register a cleanup Runnable with the TrollManager under the troll's type, then call
 * expire so the manager ends the troll after the configured seconds. Timed tricks instead drive a
 * TrollTask whose step runs repeatedly. The private illusion helper is shared by lava, cage,
 * sinkhole and the nuke crater. It sends fake blocks only to the target and registers the cleanup
 * that puts the real blocks back.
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

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.util.Vector;

/** Visual illusions built from fake blocks, particles and titles. */
public final class VisualTrolls {

    private VisualTrolls() {}

    /**
     * The cleanup reuses this same blocks list to restore exactly the positions that were faked.
     * The restore is skipped for a player who has gone offline.
     */
    private static void illusion(final FunkyTrolly p, final Player target,
                                 final TrollType type, final List<Location> blocks, Material material) {
        for (Location loc : blocks) {
            Compat.fakeBlock(target, loc, material);
        }
        p.getManager().cleanup(target, type, new Runnable() {
            @Override
            public void run() {
                if (!target.isOnline()) {
                    return;
                }
                for (Location loc : blocks) {
                    Compat.restoreBlock(target, loc);
                }
            }
        });
    }

    /** The floor around the victim briefly vanishes into lava. */
    public static void fakeLava(FunkyTrolly p, Player target) {
        int seconds = p.seconds(TrollType.FAKELAVA);
        // Both layers, radius 4 at offset -1 and radius 3 at offset 0, go into one list, so a
        // single illusion call and a single cleanup cover them.
        List<Location> blocks = Geo.disc(target.getLocation(), 4, -1);
        blocks.addAll(Geo.disc(target.getLocation(), 3, 0));
        illusion(p, target, TrollType.FAKELAVA, blocks,
                Compat.material("LAVA", "STATIONARY_LAVA"));
        Compat.soundLava(target, target.getLocation(), 1f, 1f);
        Compat.title(target, Msg.color("&c&lFLOOR IS LAVA"), Msg.color("&7...or is it?"), 5, 50, 10);
        // Per the comment in nuke, this expiry ends the troll, which clears the fake blocks
        // registered by illusion.
        p.getManager().expire(target, TrollType.FAKELAVA, seconds);
    }

    /** Glass walls around the victim. */
    public static void cage(FunkyTrolly p, Player target) {
        int seconds = p.seconds(TrollType.CAGE);
        List<Location> blocks = Geo.shell(target.getLocation(), 2, 3);
        illusion(p, target, TrollType.CAGE, blocks, Compat.material("GLASS"));
        Compat.soundGlass(target, target.getLocation(), 1f, 0.8f);
        Compat.title(target, Msg.color("&f&lCAGED"), Msg.color("&7Do not panic"), 5, 60, 10);
        p.getManager().expire(target, TrollType.CAGE, seconds);
    }

    /** A pit opens under the victim's feet. */
    public static void sinkhole(FunkyTrolly p, Player target) {
        int seconds = p.seconds(TrollType.SINKHOLE);
        List<Location> blocks = Geo.floor(target.getLocation(), 3, 5);
        illusion(p, target, TrollType.SINKHOLE, blocks, Compat.material("AIR"));
        Compat.soundGhast(target, target.getLocation(), 0.6f, 1.6f);
        Compat.title(target, Msg.color("&8&lTHE FLOOR IS GONE"), Msg.color("&7Mind the gap"), 5, 50, 10);
        p.getManager().expire(target, TrollType.SINKHOLE, seconds);
    }

    /** A very loud countdown ending in a launch with zero actual damage. */
    public static void nuke(final FunkyTrolly p, final Player target) {
        final int seconds = p.seconds(TrollType.NUKE);
        // The task has four steps: steps 1 to 3 show 4 - step, that is 3, 2, 1, and step 4 is the
        // detonation.
        new TrollTask(p, target, TrollType.NUKE, 4) {
            @Override
            protected void step(int step) {
                Location at = target.getLocation();
                if (step <= 3) {
                    Compat.soundFuse(target, at, 1f, 1f);
                    Compat.title(target, Msg.color("&c&l" + (4 - step)),
                            Msg.color("&7Something is about to happen"), 0, 25, 5);
                    return;
                }
                // Detonation: sound, particles and a launch, no real explosion.
                Compat.soundExplosion(target, at, 1f, 0.8f);
                Compat.particle(target, at, 6, 2.0, 1.0, 2.0, "EXPLOSION_HUGE", "EXPLOSION_EMITTER");
                Compat.particle(target, at, 60, 2.5, 1.5, 2.5, "SMOKE_LARGE", "LARGE_SMOKE");
                Compat.title(target, Msg.color("&4&lBOOM"), Msg.color("&7Relax, nothing broke"), 0, 50, 10);
                // Fall protection covers the landing after the upward push set just below; the
                // launch itself is only a velocity change.
                p.getManager().protectFall(target, 10000L);
                target.setVelocity(new Vector(0, 0.9, 0));
                // A scorched ring that never becomes real.
                List<Location> crater = Geo.disc(at, 5, -1);
                // The crater is registered under NUKE, so it is cleared when the expiry set just
                // below ends the troll. The task stops here, since a fifth run would end the troll
                // at once.
                illusion(p, target, TrollType.NUKE, crater,
                        Compat.material("COAL_BLOCK", "OBSIDIAN"));
                p.getManager().expire(target, TrollType.NUKE, seconds);
                cancel();
            }
        }.start(0L, 20L);
    }

    /** Total darkness, nothing more. */
    public static void blind(FunkyTrolly p, Player target) {
        int seconds = p.seconds(TrollType.BLIND);
        // Effect durations are in ticks, so 15 seconds becomes 15 * 20 = 300.
        Compat.effect(target, seconds * 20, 0, Compat.BLINDNESS);
        Compat.soundWither(target, target.getLocation(), 0.5f, 1.4f);
        Compat.title(target, Msg.color("&0&lLIGHTS OUT"), Msg.color("&8Did somebody just cut the power?"), 5, 60, 20);
        final TrollManager m = p.getManager();
        // The cleanup removes the blindness in case the troll is stopped before the effect runs
        // out on its own.
        m.cleanup(target, TrollType.BLIND, new Runnable() {
            @Override
            public void run() {
                Compat.clearEffect(target, Compat.BLINDNESS);
            }
        });
        m.expire(target, TrollType.BLIND, seconds);
    }

    /** Everybody vanishes from the victim's client, and reappears. */
    public static void ghost(final FunkyTrolly p, final Player target) {
        int seconds = p.seconds(TrollType.GHOST);
        // This list records who was hidden so the cleanup can show the same players again.
        final List<Player> hidden = new ArrayList<Player>();
        for (Player online : Compat.onlinePlayers()) {
            // Players are compared by UUID so that the target is never hidden from itself.
            if (!online.getUniqueId().equals(target.getUniqueId())) {
                Compat.hidePlayer(p, target, online);
                hidden.add(online);
            }
        }
        Compat.soundPortal(target, target.getLocation(), 0.8f, 0.6f);
        Compat.title(target, Msg.color("&7&lHELLO?"), Msg.color("&8Everybody seems to be gone"), 5, 60, 20);

        p.getManager().cleanup(target, TrollType.GHOST, new Runnable() {
            @Override
            public void run() {
                for (Player other : hidden) {
                    Compat.showPlayer(p, target, other);
                }
                // A second pass shows every player online at cleanup time, so the view is reset
                // even for players not in hidden.
                for (Player online : Compat.onlinePlayers()) {
                    Compat.showPlayer(p, target, online);
                }
            }
        });
        p.getManager().expire(target, TrollType.GHOST, seconds);
    }

    /**
     * Freezes and blinds the victim behind a fake shutdown screen, then
     * reveals the joke when the troll ends.
     */
    public static void fakeCrash(final FunkyTrolly p, final Player target) {
        int seconds = p.seconds(TrollType.FAKECRASH);
        final TrollManager m = p.getManager();
        m.setFrozen(target, true);
        // Blindness lasts one second longer than the troll, (seconds + 1) * 20 ticks, so it does
        // not lapse before the cleanup clears it. The title stays up for seconds * 20 ticks.
        Compat.effect(target, (seconds + 1) * 20, 0, Compat.BLINDNESS);
        Compat.title(target, Msg.color("&f&lSaving chunks..."), Msg.color("&7Shutting down internal server"), 0, seconds * 20, 10);

        m.cleanup(target, TrollType.FAKECRASH, new Runnable() {
            @Override
            public void run() {
                // Unfreezing and clearing the effect run even for an offline player; only the
                // reveal title and sound need the player online.
                m.setFrozen(target, false);
                Compat.clearEffect(target, Compat.BLINDNESS);
                if (target.isOnline()) {
                    Compat.title(target, Msg.color("&a&lJUST KIDDING"), Msg.color("&7Your client is fine"), 5, 50, 10);
                    Compat.soundLevelUp(target, target.getLocation(), 1f, 1.2f);
                }
            }
        });
        m.expire(target, TrollType.FAKECRASH, seconds);
    }

    /** Hearts, secret admirers, never anything that deletes the base. */
    public static void hearts(FunkyTrolly p, final Player target) {
        int seconds = p.seconds(TrollType.HEARTS);
        final List<String> notes = p.lines("hearts-messages",
                "&d<3 Somebody on this server thinks about you a lot.",
                "&d<3 Roses are red, your base is on fire. (It is not. Probably.)",
                "&d<3 I have watched you mine for hours. Do not stop.",
                "&d<3 Check behind you. No reason.");
        // There are seconds * 2 steps, and notes go out when step % 4 == 1, on steps 1, 5, 9 and
        // so on: 10 seconds gives 20 steps and 5 notes.
        new TrollTask(p, target, TrollType.HEARTS, seconds * 2) {
            @Override
            protected void step(int step) {
                // The clone means the 1.2 height offset is added to a separate Location and not to
                // the one returned by getLocation.
                Location eye = target.getLocation().clone().add(0, 1.2, 0);
                Compat.particle(target, eye, 12, 0.8, 0.6, 0.8, "HEART");
                if (step % 4 == 1 && !notes.isEmpty()) {
                    target.sendMessage(notes.get(Geo.random().nextInt(notes.size())));
                    Compat.soundLevelUp(target, eye, 0.6f, 2f);
                }
            }
        }.start(0L, 10L);
    }

    /** Violent shaking with explosion sounds and smoke. */
    public static void earthquake(final FunkyTrolly p, final Player target) {
        // protectFall below gets (seconds + 10) * 1000L, ten seconds past the troll, so a fall
        // after the last shake is still covered; 10 seconds gives 20000.
        int seconds = p.seconds(TrollType.EARTHQUAKE);
        // Guard against fall damage from the shaking.
        p.getManager().protectFall(target, (seconds + 10) * 1000L);
        Compat.title(target, Msg.color("&8&lEARTHQUAKE"), Msg.color("&7Take cover"), 5, 50, 10);
        // The task has seconds * 10 steps, and each step pushes a random jitter velocity. Every
        // fifth step adds an explosion sound and smoke, so 10 seconds gives 100 shakes and 20
        // blasts.
        new TrollTask(p, target, TrollType.EARTHQUAKE, seconds * 10) {
            @Override
            protected void step(int step) {
                Location where = target.getLocation();
                target.setVelocity(Geo.jitter(0.45, 0.12));
                if (step % 5 == 0) {
                    Compat.soundExplosion(target, where, 0.5f, 0.5f);
                    Compat.particle(target, where, 30, 1.5, 0.2, 1.5, "SMOKE_LARGE", "LARGE_SMOKE");
                }
            }
        }.start(0L, 2L);
    }

    /** Colourful fireworks around the victim, power 1, zero danger. */
    public static void fireworks(final FunkyTrolly p, final Player target) {
        int seconds = p.seconds(TrollType.FIREWORKS);
        final TrollManager m = p.getManager();
        final List<Firework> spawned = new ArrayList<Firework>();

        Compat.title(target, Msg.color("&e&lSURPRISE"), Msg.color("&7This is your party now"), 5, 40, 10);
        // One firework is spawned per step, giving seconds fireworks in all.
        new TrollTask(p, target, TrollType.FIREWORKS, seconds) {
            @Override
            protected void step(int step) {
                Location at = Geo.around(target.getLocation(), 2.5, 0.0);
                // Any failure while spawning or while setting the meta is swallowed here, so one
                // bad burst does not stop the remaining steps.
                try {
                    Firework firework = at.getWorld().spawn(at, Firework.class);
                    FireworkMeta meta = firework.getFireworkMeta();
                    FireworkEffect.Builder effect = FireworkEffect.builder();
                    effect.with(FireworkEffect.Type.BALL_LARGE);
                    effect.withColor(COLORS[Geo.random().nextInt(COLORS.length)]);
                    effect.withFade(COLORS[Geo.random().nextInt(COLORS.length)]);
                    effect.withFlicker();
                    effect.withTrail();
                    meta.addEffect(effect.build());
                    meta.setPower(1);
                    firework.setFireworkMeta(meta);
                    // The firework is registered with the manager as harmless and kept in spawned,
                    // so the cleanup can unregister and remove it.
                    m.markHarmless(firework);
                    spawned.add(firework);
                } catch (Throwable ignored) {
                    // Spawning failed; skip this burst.
                }
            }
        }.start(0L, 20L);

        m.cleanup(target, TrollType.FIREWORKS, new Runnable() {
            @Override
            public void run() {
                for (Firework firework : spawned) {
                    try {
                        m.forgetHarmless(firework);
                        // The isValid check skips fireworks that have already burst or been
                        // removed.
                        if (firework.isValid()) {
                            firework.remove();
                        }
                    } catch (Throwable ignored) {
                    }
                }
                spawned.clear();
            }
        });
    }

    /**
     * There are seven colours. The main colour and the fade colour are drawn independently, so
     * they can be the same.
     */
    private static final Color[] COLORS = {
            Color.RED, Color.LIME, Color.AQUA, Color.YELLOW,
            Color.FUCHSIA, Color.ORANGE, Color.WHITE
    };
}
