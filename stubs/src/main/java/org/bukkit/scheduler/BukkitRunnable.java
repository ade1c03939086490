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

    public BukkitTask runTask(Plugin plugin) {
        return set(Bukkit.getScheduler().runTask(plugin, this));
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin) {
        return set(Bukkit.getScheduler().runTaskAsynchronously(plugin, this));
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return set(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period));
    }

    public void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    public boolean isCancelled() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task.isCancelled();
    }

    public int getTaskId() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task.getTaskId();
    }
}
