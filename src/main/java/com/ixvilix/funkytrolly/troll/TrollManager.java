package com.ixvilix.funkytrolly.troll;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.util.Compat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tracks, per victim, every effect currently running against them, so
 * they can all be undone cleanly. Each troll hands its tasks and its
 * restore logic here.
 */
public class TrollManager {

    /** Everything one victim currently has in play. */
    public static class Session {

        /**
         * Both maps are keyed by TrollType id. Insertion order is kept so activeIds can report the
         * order trolls were applied in.
         */
        private final Map<String, List<BukkitTask>> tasks = new LinkedHashMap<String, List<BukkitTask>>();
        private final Map<String, Runnable> cleanups = new LinkedHashMap<String, Runnable>();
        private boolean frozen;
        private volatile boolean muted;
        private long fallProofUntil;
        private Location anchor;

        public boolean isFrozen() {
            return frozen;
        }

        public boolean isMuted() {
            return muted;
        }

        public Location getAnchor() {
            return anchor;
        }

        public boolean isFallProtected() {
            // fallProofUntil starts at 0, so a fresh session is never protected.
            return System.currentTimeMillis() < fallProofUntil;
        }

    }

    private final FunkyTrolly plugin;
    private final Map<UUID, Session> sessions = new ConcurrentHashMap<UUID, Session>();
    /** Entities spawned for tricks, flagged as harmless. */
    private final Set<UUID> harmlessEntities = new HashSet<UUID>();

    public TrollManager(FunkyTrolly plugin) {
        this.plugin = plugin;
    }

    // ----------------------------------------------------------------------
    // Sessions.
    // ----------------------------------------------------------------------

    public Session session(Player player) {
        // This creates a session on first access, so calling it only to set or read a flag still
        // adds an entry that trolledCount and trolled include. Use peek to read without creating
        // one.
        UUID uuid = player.getUniqueId();
        Session session = sessions.get(uuid);
        if (session == null) {
            session = new Session();
            sessions.put(uuid, session);
        }
        return session;
    }

    public Session peek(UUID uuid) {
        return sessions.get(uuid);
    }

    public boolean isActive(Player player, TrollType type) {
        Session session = sessions.get(player.getUniqueId());
        // A troll counts as active with only tasks, only a cleanup, or both.
        return session != null
                && (session.tasks.containsKey(type.getId()) || session.cleanups.containsKey(type.getId()));
    }

    /** Active troll ids for this player, in the order they were applied. */
    public List<String> activeIds(Player player) {
        List<String> ids = new ArrayList<String>();
        Session session = sessions.get(player.getUniqueId());
        if (session == null) {
            return ids;
        }
        // Task ids come first, then ids that only have a cleanup, with duplicates skipped. A
        // LinkedHashMap keeps a re-added id at its first insertion position.
        for (String key : session.tasks.keySet()) {
            if (!ids.contains(key)) {
                ids.add(key);
            }
        }
        for (String key : session.cleanups.keySet()) {
            if (!ids.contains(key)) {
                ids.add(key);
            }
        }
        return ids;
    }

    /** How many players currently have at least one effect in play. */
    public int trolledCount() {
        return sessions.size();
    }

    /** Every victim that currently has an active effect in play. */
    public List<UUID> trolled() {
        return new ArrayList<UUID>(sessions.keySet());
    }

    // ----------------------------------------------------------------------
    // Recording tasks and cleanups.
    // ----------------------------------------------------------------------

    public void add(Player player, TrollType type, BukkitTask task) {
        // A null task is ignored without creating a session.
        if (task == null) {
            return;
        }
        Session session = session(player);
        List<BukkitTask> list = session.tasks.get(type.getId());
        if (list == null) {
            list = new ArrayList<BukkitTask>();
            session.tasks.put(type.getId(), list);
        }
        list.add(task);
    }

    // Adds an extra cleanup for `type` without discarding any existing one:
    // both run on undo, the newest first.
    public void cleanup(Player player, TrollType type, Runnable action) {
        if (action == null) {
            return;
        }
        Session session = session(player);
        final Runnable existing = session.cleanups.get(type.getId());
        if (existing == null) {
            session.cleanups.put(type.getId(), action);
        } else {
            // Each wrapped step goes through safeRun, so a failing newer cleanup still lets the
            // older ones run. A third call wraps this wrapper, building a chain.
            session.cleanups.put(type.getId(), new Runnable() {
                @Override
                public void run() {
                    safeRun(action);
                    safeRun(existing);
                }
            });
        }
    }

    /** Schedules a trick effect and tracks it under the troll that owns it. */
    public void later(Player player, TrollType type, long delay, Runnable runnable) {
        // If scheduling throws, nothing is recorded and no exception reaches the caller.
        try {
            add(player, type, plugin.getServer().getScheduler().runTaskLater(plugin, runnable, delay));
        } catch (Throwable ignored) {
        }
    }

    /** Removes one troll's effects after a number of seconds. */
    public void expire(Player player, TrollType type, int seconds) {
        // The delay is in server ticks at 20 per second, so 15 seconds becomes 300 ticks. This
        // task is itself tracked under `type`, so stopping the troll early also cancels the
        // pending expiry.
        later(player, type, seconds * 20L, new Runnable() {
            @Override
            public void run() {
                stopOne(player, type);
            }
        });
    }

    // ----------------------------------------------------------------------
    // Shared flags read by individual trolls.
    // ----------------------------------------------------------------------

    public void setFrozen(Player player, boolean frozen) {
        Session session = session(player);
        session.frozen = frozen;
        // The anchor is the position at freeze time. Unfreezing clears it.
        session.anchor = frozen ? player.getLocation().clone() : null;
    }

    public void setMuted(Player player, boolean muted) {
        session(player).muted = muted;
    }

    public void protectFall(Player player, long millis) {
        Session session = session(player);
        long until = System.currentTimeMillis() + millis;
        // Protection is only ever extended. For example, 10000 ms at t=0 ends at 10000. A later
        // 3000 ms call at t=2000 would end at 5000, so it is ignored.
        if (until > session.fallProofUntil) {
            session.fallProofUntil = until;
        }
    }

    public void markHarmless(Entity entity) {
        if (entity != null) {
            harmlessEntities.add(entity.getUniqueId());
        }
    }

    public boolean isHarmless(UUID uuid) {
        return uuid != null && harmlessEntities.contains(uuid);
    }

    public void forgetHarmless(Entity entity) {
        if (entity != null) {
            harmlessEntities.remove(entity.getUniqueId());
        }
    }

    // ----------------------------------------------------------------------
    // Stopping.
    // ----------------------------------------------------------------------

    /** Undoes a single troll running against `player`, leaving the rest alone. */
    public void stopOne(Player player, TrollType type) {
        Session session = sessions.get(player.getUniqueId());
        if (session == null) {
            return;
        }
        // Tasks are cancelled before the cleanup runs, so a repeating task cannot reapply an
        // effect after it has been undone.
        List<BukkitTask> tasks = session.tasks.remove(type.getId());
        if (tasks != null) {
            for (BukkitTask task : tasks) {
                try {
                    task.cancel();
                } catch (Throwable ignored) {
                }
            }
        }
        safeRun(session.cleanups.remove(type.getId()));
        // Dropping the session also drops its frozen, muted, anchor and fall-protection state,
        // even if one of those is still set.
        if (session.tasks.isEmpty() && session.cleanups.isEmpty()) {
            sessions.remove(player.getUniqueId());
        }
    }

    /** Undoes everything running against `player`, in the order it was applied. */
    public void stop(Player player) {
        Session session = sessions.get(player.getUniqueId());
        if (session == null) {
            return;
        }
        // stopOne can remove the session part-way through, and iterating over a separate id list
        // keeps the loop unaffected.
        for (String id : new ArrayList<String>(activeIds(player))) {
            TrollType type = TrollType.byId(id);
            if (type != null) {
                stopOne(player, type);
            }
        }
        sessions.remove(player.getUniqueId());
    }

    /** Undoes every troll that is active across the whole server. */
    public void stopAll() {
        // Sessions whose player is online go through stop(). Sessions of
        // players who are no longer online still get their cleanups run and
        // their tasks cancelled here.
        for (UUID uuid : new ArrayList<UUID>(sessions.keySet())) {
            Player online = null;
            // This is a linear scan over the online players, repeated for every session.
            for (Player player : Compat.onlinePlayers()) {
                if (player.getUniqueId().equals(uuid)) {
                    online = player;
                    break;
                }
            }
            if (online != null) {
                stop(online);
                continue;
            }
            Session session = sessions.remove(uuid);
            if (session == null) {
                continue;
            }
            for (Runnable cleanup : new ArrayList<Runnable>(session.cleanups.values())) {
                safeRun(cleanup);
            }
            for (List<BukkitTask> tasks : session.tasks.values()) {
                for (BukkitTask task : tasks) {
                    try {
                        task.cancel();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // A cleanup may call setFrozen or setMuted, which go through session() and recreate an
        // entry. Clearing after the loop drops any such entry.
        sessions.clear();
        harmlessEntities.clear();
    }

    /**
     * Null is a no-op, so a map removal result can be passed straight in.
     */
    private static void safeRun(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            runnable.run();
        } catch (Throwable ignored) {
            // A restore step failing must not stop the rest of the undo.
        }
    }

}
