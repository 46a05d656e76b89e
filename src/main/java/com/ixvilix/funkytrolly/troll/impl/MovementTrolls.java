/*
 * Changes how a player moves by setting velocity, teleporting, or setting flags in the
 * TrollManager. Each troll reads its length from plugin.seconds and shows a title. The timed ones
 * then start a TrollTask whose step count times its tick period roughly matches that length.
 * Trolls that throw the player upward call protectFall before the motion starts, with extra time
 * to cover the landing. freeze is a toggle: a second call while it is active stops it through
 * stopOne instead of starting it again. Only swap and blink teleport the player to another place.
 */
package com.ixvilix.funkytrolly.troll.impl;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.troll.TrollManager;
import com.ixvilix.funkytrolly.troll.TrollType;
import com.ixvilix.funkytrolly.util.Compat;
import com.ixvilix.funkytrolly.util.Geo;
import com.ixvilix.funkytrolly.util.Msg;
import com.ixvilix.funkytrolly.util.Perm;
import com.ixvilix.funkytrolly.util.TrollTask;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/** Trolls that mess with how the victim moves, flies or teleports. */
public final class MovementTrolls {

    private MovementTrolls() {}

    /** Freezes the victim in place. Run the command again to unfreeze early. */
    public static void freeze(final FunkyTrolly plugin, final Player target) {
        final TrollManager manager = plugin.getManager();

        // Running it a second time works as the unfreeze toggle.
        if (manager.isActive(target, TrollType.FREEZE)) {
            manager.stopOne(target, TrollType.FREEZE);
            return;
        }

        // This method sets only the frozen flag on the manager; it schedules no expiry. The
        // cleanup hook clears the flag, and it skips the title and sound if the player has gone
        // offline.
        manager.setFrozen(target, true);
        Compat.title(target, Msg.color("&c&lFROZEN"), Msg.color("&7Your legs stopped working"), 5, 60, 10);
        Compat.soundGlass(target, target.getLocation(), 1.0f, 0.6f);

        manager.cleanup(target, TrollType.FREEZE, new Runnable() {
            @Override public void run() {
                manager.setFrozen(target, false);
                if (target.isOnline()) {
                    Compat.title(target, Msg.color("&a&lRELEASED"), Msg.color("&7Walk it off"), 5, 40, 10);
                    Compat.soundLevelUp(target, target.getLocation(), 1.0f, 1.4f);
                }
            }
        });
    }

    /** A strong straight upward launch with fall damage suppressed. */
    public static void launch(final FunkyTrolly plugin, final Player player) {
        int seconds = plugin.seconds(TrollType.LAUNCH);
        // Fall protection lasts the configured seconds in milliseconds. The 2.6 upward velocity is
        // set once, with no task.
        plugin.getManager().protectFall(player, seconds * 1000L);
        try {
            player.setVelocity(new Vector(0, 2.6, 0));
        } catch (Throwable ignored) {}
        Compat.soundFirework(player, player.getLocation(), 1.0f, 1.0f);
        Compat.title(player, Msg.color("&b&lWHOOSH"), Msg.color("&7Enjoy the view"), 5, 40, 10);
    }

    /** A slow sustained climb with flame and smoke effects. */
    public static void rocket(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.ROCKET);
        // Protection lasts 15 seconds past the climb, so the fall after the last boost is covered.
        plugin.getManager().protectFall(target, (seconds + 15) * 1000L);

        Compat.title(target, Msg.color("&c&lLIFT OFF"), Msg.color("&7Hold on tight"), 5, 40, 10);

        // Four steps per second at a 5-tick period. Each step resets the upward velocity to 0.85
        // rather than adding to it, giving a steady climb.
        new TrollTask(plugin, target, TrollType.ROCKET, seconds * 4) {
            @Override protected void step(int step) {
                Location loc = target.getLocation();
                target.setVelocity(new Vector(0, 0.85, 0));
                Compat.soundFirework(target, loc, 0.8f, 1.5f);
                Compat.particle(target, loc, 25, 0.4, 0.2, 0.4, "FLAME");
                Compat.particle(target, loc, 15, 0.4, 0.2, 0.4, "SMOKE_LARGE", "LARGE_SMOKE");
            }
        }.start(0L, 5L);
    }

    /** Spins the victim around their own axis using teleports. */
    public static void spin(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.SPIN);

        Compat.title(target, Msg.color("&d&lSPIN CYCLE"), Msg.color("&7Try not to get dizzy"), 5, 40, 10);

        // Ten steps per second at a 2-tick period. Adding 45 degrees of yaw per step makes a full
        // turn every 8 steps, which is 0.8 seconds.
        new TrollTask(plugin, target, TrollType.SPIN, seconds * 10) {
            @Override protected void step(int step) {
                Location loc = target.getLocation().clone();
                loc.setYaw(loc.getYaw() + 45.0f);
                // Pitch swings between -25 and 25 degrees as a sine of step/3, so the up-and-down
                // motion repeats about every 19 steps.
                loc.setPitch((float) (Math.sin(step / 3.0) * 25.0));
                target.teleport(loc);
            }
        }.start(0L, 2L);
    }

    /** Random velocity jolts with regular burp sounds and a nausea effect. */
    public static void drunk(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.DRUNK);
        final TrollManager manager = plugin.getManager();

        // Nausea lasts the configured seconds converted to ticks (seconds * 20), with amplifier 1.
        Compat.effect(target, seconds * 20, 1, Compat.NAUSEA);
        Compat.soundBurp(target, target.getLocation(), 1.0f, 1.0f);
        Compat.title(target, Msg.color("&6&lHIC!"), Msg.color("&7Who spiked your drink?"), 5, 50, 10);

        // Two jolts per second at a 10-tick period, starting after one second. A burp plays every
        // fourth step, which is every 2 seconds.
        new TrollTask(plugin, target, TrollType.DRUNK, seconds * 2) {
            @Override protected void step(int step) {
                target.setVelocity(Geo.jitter(0.55, 0.05));
                if (step % 4 == 0) Compat.soundBurp(target, target.getLocation(), 0.7f, 1.2f);
            }
        }.start(20L, 10L);

        // The hook clears nausea as well, so ending the troll early does not leave the effect
        // running.
        manager.cleanup(target, TrollType.DRUNK, new Runnable() {
            @Override public void run() { Compat.clearEffect(target, Compat.NAUSEA); }
        });
    }

    /** Pushes the victim steadily backwards every few ticks. */
    public static void treadmill(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.TREADMILL);

        Compat.title(target, Msg.color("&e&lTREADMILL"), Msg.color("&7Going somewhere?"), 5, 40, 10);

        new TrollTask(plugin, target, TrollType.TREADMILL, seconds * 4) {
            @Override protected void step(int step) {
                Vector facing = target.getLocation().getDirection();
                facing.setY(0);
                // A player looking straight up or down is pushed toward -X, because the fallback
                // +X is reversed by the -0.75 factor. The 0.25 lift helps the player move over
                // blocks.
                if (facing.length() < 0.1) facing = new Vector(1, 0, 0);
                facing.normalize().multiply(-0.75);
                facing.setY(0.25);
                target.setVelocity(facing);
                Compat.soundClick(target, target.getLocation(), 0.6f, 0.8f);
            }
        }.start(0L, 5L);
    }

    /** Swaps the victim position with another online player. */
    public static void swap(final FunkyTrolly plugin, final Player player, CommandSender sender) {
        List<Player> others = new ArrayList<Player>();
        for (Player p : Compat.onlinePlayers()) {
            // The candidates are every online player except the victim and anyone with the exempt
            // permission. The message goes to the sender when none are left.
            if (p.getUniqueId().equals(player.getUniqueId())) continue;
            if (Perm.has(p, "exempt")) continue;
            others.add(p);
        }
        if (others.isEmpty()) {
            Msg.plain(sender, "&cNobody else is online to swap with.");
            return;
        }
        Player other = others.get(Geo.random().nextInt(others.size()));
        // Both locations are cloned before either teleport, so the second teleport uses the first
        // player's original position.
        Location a = player.getLocation().clone();
        Location b = other.getLocation().clone();
        player.teleport(b);
        other.teleport(a);
        Compat.soundPortal(player, b, 1.0f, 1.0f);
        Compat.soundPortal(other, a, 1.0f, 1.0f);
        // Both players get the same title, with an empty subtitle.
        String msg = Msg.raw("swap-victim", "&d&lWait... how did I get here?");
        Compat.title(player, msg, "", 5, 50, 10);
        Compat.title(other, msg, "", 5, 50, 10);
    }

    /** Teleports the player to a random safe spot a few blocks away every couple of seconds. */
    public static void blink(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.BLINK);

        // One blink every 2 seconds (40 ticks), starting after 2 seconds. 10 seconds gives 5
        // blinks, and anything below 2 still gives one.
        new TrollTask(plugin, target, TrollType.BLINK, Math.max(1, seconds / 2)) {
            @Override protected void step(int step) {
                Location from = target.getLocation();
                // Up to 8 random spots at a radius of 3, 4 or 5 blocks are tried. If none is safe,
                // that step passes without a teleport.
                for (int attempt = 0; attempt < 8; attempt++) {
                    double radius = 3.0 + Geo.random().nextInt(3);
                    Location candidate = Geo.around(from, radius, 0.0);
                    // The current yaw and pitch are copied onto the candidate, so only the
                    // position changes and the view direction stays the same.
                    candidate.setYaw(from.getYaw());
                    candidate.setPitch(from.getPitch());
                    if (isSafe(candidate)) {
                        target.teleport(candidate);
                        Compat.soundPortal(target, candidate, 0.7f, 1.6f);
                        Compat.particle(target, candidate, 30, 0.4, 0.8, 0.4, "PORTAL");
                        return;
                    }
                }
            }
        }.start(40L, 2L * 20L);
    }

    private static boolean isSafe(Location loc) {
        try {
            String feet = loc.getBlock().getType().name();
            String head = loc.clone().add(0, 1, 0).getBlock().getType().name();
            // A spot counts as safe only when both the feet block and the head block have a
            // material name ending in AIR. This matches AIR, CAVE_AIR and VOID_AIR. Any exception
            // counts as unsafe.
            return (feet.endsWith("AIR")) && (head.endsWith("AIR"));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Spins the victim around on their own axis while gently raising them. */
    public static void helicopter(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.HELICOPTER);
        // As with rocket, fall protection runs 15 seconds past the end of the task.
        plugin.getManager().protectFall(target, (seconds + 15) * 1000L);

        Compat.title(target, Msg.color("&b&lHELICOPTER"), Msg.color("&7Rotor blades engaged"), 5, 50, 10);

        // Seven steps per configured second at a 3-tick period runs slightly long: 10 seconds
        // gives 70 steps, which is 210 ticks or 10.5 seconds. Adding 60 degrees per step makes a
        // full turn every 6 steps.
        new TrollTask(plugin, target, TrollType.HELICOPTER, seconds * 7) {
            @Override protected void step(int step) {
                Location loc = target.getLocation().clone();
                loc.setYaw(loc.getYaw() + 60.0f);
                target.teleport(loc);
                // The upward push comes on every other step, so the rise is gentler than rocket's
                // push on every step.
                if (step % 2 == 0) {
                    target.setVelocity(new Vector(0, 0.45, 0));
                }
                Compat.particle(target, loc, 8, 0.6, 0.1, 0.6, "CLOUD");
            }
        }.start(0L, 3L);
    }
}
