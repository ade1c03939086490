// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler: a tick queue; tasks run when the server is ticked.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;

/**
 * A class in this stub, where Bukkit's BukkitScheduler is an interface; tasks here run only when
 * tick is called, on the caller's thread, not on the server's main-thread heartbeat.
 */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Runnable body;
        final long period;
        long due;
        boolean cancelled;

        Task(Plugin owner, Runnable body, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.due = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** period < 0: runs once. */
    public synchronized BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(plugin, task, delay, period);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.forEach(t -> t.cancelled |= t.owner == plugin);
    }

    /** Advances one tick and runs the tasks due, in the order they were scheduled; a task's exception is logged. */
    public void tick() {
        List<Task> due;
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.cancelled);
            due = tasks.stream().filter(t -> t.due <= currentTick).toList();
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            try {
                t.body.run();
            } catch (RuntimeException | Error e) {
                t.owner.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
            }
            synchronized (this) {
                if (t.period < 0) t.cancelled = true;
                else t.due = currentTick + Math.max(1, t.period);
            }
        }
    }
}
