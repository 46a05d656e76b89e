// Stand-in (stubs/): the scheduler; time moves only with the console's tick.
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class Scheduler implements BukkitScheduler {

    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<Task>();
    private long now;

    Scheduler(StandInServer server) { this.server = server; }

    private static final class Task implements BukkitTask {

        final Runnable runnable;
        final long period;
        long due;
        boolean cancelled;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        // The plugin argument goes unused here; Bukkit throws IllegalArgumentException for a null
        // plugin and IllegalPluginAccessException for a disabled one.
        return add(runnable, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        // A negative period also repeats every tick here, whereas Bukkit runs such a task only
        // once.
        return add(runnable, delay, Math.max(1, period));
    }

    /** A delay of 0 runs on the next tick, as a server does. */
    private BukkitTask add(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, now + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Runs, in the order they were scheduled, the tasks due on the next tick. */
    void tick() {
        now++;
        for (Task task : new ArrayList<Task>(tasks)) {
            if (task.cancelled || task.due > now) continue;
            if (task.period > 0) {
                task.due = now + task.period;
            } else {
                task.cancelled = true;
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                server.print("[server] A task failed: " + e);
            }
        }
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().cancelled) it.remove();
        }
    }

    void cancelAll() {
        for (Task task : tasks) task.cancel();
        tasks.clear();
    }
}
