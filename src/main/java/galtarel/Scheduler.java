/*
 * Small static wrappers around Bukkit's scheduler, so callers pass only the plugin and the task.
 */
package galtarel;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/** Runs tasks on the server's scheduler. */
public class Scheduler {

    public static BukkitTask runTask(Plugin plugin, Runnable task) {
        // The task runs on the main thread at the next server tick.
        return Bukkit.getScheduler().runTask(plugin, task);
    }

    public static BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // delay and period are in server ticks; GuardPlugin passes 1 and 1 for a task that runs
        // every tick.
        return Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period);
    }

    public static BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        // Same as runTaskTimer with the same arguments.
        return runTaskTimer(plugin, task, delay, period);
    }
}
