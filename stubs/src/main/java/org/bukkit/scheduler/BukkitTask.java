// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
