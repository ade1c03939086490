// Stand-in for Bukkit's org.bukkit.scheduler.BukkitRunnable: a Runnable that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    private BukkitTask set(BukkitTask t) {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        return task = t;
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        // This stub checks for an earlier schedule only after scheduling again, while Bukkit
        // checks before it schedules.
        return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }
}
