// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask: a scheduled task.
package org.bukkit.scheduler;

/**
 * Bukkit's BukkitTask also declares getOwner and isSync, which this stub lacks.
 */
public interface BukkitTask {
    int getTaskId();

    boolean isCancelled();

    void cancel();
}
