package com.ixvilix.funkytrolly.cosmetic;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.util.Compat;
import com.ixvilix.funkytrolly.util.Msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Server-side cigarette, faked entirely with particles around the player's head.
 */
public class SmokeCosmetic {

    private final FunkyTrolly plugin;
    private final Map<UUID, BukkitTask> smoking = new HashMap<>();

    public SmokeCosmetic(FunkyTrolly plugin) {
        this.plugin = plugin;
    }

    public boolean isSmoking(Player player) {
        return player != null && smoking.containsKey(player.getUniqueId());
    }

    public int count() {
        return smoking.size();
    }

    /** Toggle the smoking state. Returns true when the player is now smoking. */
    public boolean toggle(Player player) {
        if (isSmoking(player)) {
            stop(player);
            return false;
        }
        start(player);
        return true;
    }

    public void start(Player player) {
        // Stopping first means a restart never leaves two tasks running for one player: the old
        // task is cancelled and its map entry is replaced.
        stop(player);

        int interval = Math.max(1, plugin.getConfig().getInt("smoke.wisp-interval", 4));
        int dragEvery = Math.max(2, plugin.getConfig().getInt("smoke.drag-every", 12));
        int duration = Math.max(0, plugin.getConfig().getInt("smoke.duration", 0));
        // The duration is in seconds, at 20 ticks each, spread over runs of interval ticks: 30 s
        // with interval 4 gives 600 / 4 = 150 runs. A duration of 0 keeps smoking until it is
        // stopped or the player goes offline.
        int maxRuns = duration <= 0 ? 0 : (duration * 20) / interval;

        BukkitRunnable runnable = new BukkitRunnable() {
            private int run;

            @Override
            public void run() {
                // This is checked before the counter is incremented, and stop() also drops the map
                // entry, so isSmoking turns false once the limit is reached.
                if (!player.isOnline() || (maxRuns > 0 && run >= maxRuns)) {
                    stop(player);
                    return;
                }
                run++;
                try {
                    Location mouth = mouth(player);
                    // With the defaults of interval 4 and drag-every 12, a drag happens every 48
                    // ticks, which is 2.4 s.
                    if (run % dragEvery == 0) {
                        // A deep drag: a little flare at the tip plus a thicker exhale from the mouth.
                        Compat.ember(cigaretteTip(player));
                        Compat.smokeCloud(mouth, 6);
                        Compat.sound(player, mouth, 0.25f, 1.9f, "random.fizz", "block.fire.extinguish", null);
                    } else {
                        // Idle drifting wisps rising from the mouth, plus a faint one at the tip.
                        Compat.smokeWisp(mouth.clone().add(0, 0.08, 0), 1);
                        if (run % 3 == 0) {
                            Compat.smokeWisp(cigaretteTip(player), 1);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        };

        try {
            // The first puff runs with no delay and then repeats every interval ticks. If
            // scheduling throws, nothing is recorded and the player does not count as smoking.
            BukkitTask task = runnable.runTaskTimer(plugin, 0L, interval);
            smoking.put(player.getUniqueId(), task);
        } catch (Throwable ignored) {
        }
    }

    public void stop(Player player) {
        if (player == null) {
            return;
        }
        BukkitTask task = smoking.remove(player.getUniqueId());
        if (task != null) {
            try {
                task.cancel();
            } catch (Throwable ignored) {
            }
        }
    }

    public void stopAll() {
        // Iterating over a copy of the keys avoids changing the map while its own key set is being
        // walked.
        for (UUID id : new ArrayList<>(smoking.keySet())) {
            BukkitTask task = smoking.remove(id);
            if (task != null) {
                try {
                    task.cancel();
                } catch (Throwable ignored) {
                }
            }
        }
        smoking.clear();
    }

    /** A point held just in front of the player's mouth. */
    private static Location mouth(Player player) {
        Location eye = player.getEyeLocation();
        Vector dir = eye.getDirection();
        // Normalizing a near-zero vector would divide by zero, so such a vector falls back to +X.
        if (dir.length() < 0.1) {
            dir = new Vector(1, 0, 0);
        }
        dir.normalize();
        // Only the horizontal parts of the direction are used, so pitch shortens the forward reach
        // while the drop stays a fixed 0.14.
        return eye.clone().add(dir.getX() * 0.34, -0.14, dir.getZ() * 0.34);
    }

    /** The lit tip of the cigarette, held out to the player's right of centre. */
    private static Location cigaretteTip(Player player) {
        Location eye = player.getEyeLocation();
        Vector dir = eye.getDirection();
        if (dir.length() < 0.1) {
            dir = new Vector(1, 0, 0);
        }
        dir.normalize();
        // A right-hand vector in the horizontal plane so the tip sits to one side of the view line.
        double rx = -dir.getZ() * 0.12;
        double rz = dir.getX() * 0.12;
        return eye.clone().add(dir.getX() * 0.52 + rx, -0.16, dir.getZ() * 0.52 + rz);
    }

    /** Localised label of the on/off state, for /smoke feedback. */
    public String label(boolean on) {
        return on ? Msg.raw("smoke-on", "&7You light a cigarette. &8(/smoke to put it out)")
                : Msg.raw("smoke-off", "&7You stub out the cigarette.");
    }
}
