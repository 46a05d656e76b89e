/*
 * Runs a repeating effect for one player on the Bukkit scheduler, passing a subclass's step a
 * 1-based run count until the player goes offline, the run limit is reached, or a step throws.
 * start schedules the timer and registers it with the plugin's manager under the player and type.
 * finish cancels it and asks the manager to stop that entry.
 */
package com.ixvilix.funkytrolly.util;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.troll.TrollType;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public abstract class TrollTask extends BukkitRunnable
{
    protected final FunkyTrolly plugin;
    protected final Player player;
    protected final TrollType type;
    /**
     * Zero or negative means unlimited; with 3, steps 1 to 3 run and the fourth tick finishes the
     * task.
     */
    private final int maxRuns;
    private int runs = 0;
    private boolean finished = false;

    public TrollTask(FunkyTrolly plugin, Player player, TrollType type, int maxRuns)
    {
        this.plugin = plugin;
        this.player = player;
        this.type = type;
        this.maxRuns = maxRuns;
    }

    @Override
    public final void run()
    {
        // Set by finish, so any later tick does nothing.
        if (finished) return;

        if (!player.isOnline() || (maxRuns > 0 && runs >= maxRuns))
        {
            finish();
            return;
        }

        runs++;
        try
        {
            step(runs);
        }
        catch (Throwable t)
        {
            // If something throws, always stop
            finish();
        }
    }

    protected abstract void step(int step);

    protected int getMaxRuns()
    {
        return maxRuns;
    }

    /**
     * Exceptions from scheduling or registration are swallowed, so the returned task may be
     * neither running nor tracked by the manager.
     */
    public TrollTask start(long delayTicks, long periodTicks)
    {
        try
        {
            BukkitTask task = this.runTaskTimer(plugin, delayTicks, periodTicks);
            plugin.getManager().add(player, type, task);
        }
        catch (Throwable ignored)
        {
        }
        return this;
    }

    private void finish()
    {
        // Set before cancelling, so a tick that still arrives returns early instead of stepping
        // again.
        finished = true;
        try { this.cancel(); } catch (Throwable ignored) {}
        try { plugin.getManager().stopOne(player, type); } catch (Throwable ignored) {}
    }
}
