// Stand-in runtime: Paper's entity scheduler on the server's tick queue.
package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

public class StandInEntityScheduler implements EntityScheduler {
    private final Entity entity;

    public StandInEntityScheduler(Entity entity) {
        this.entity = entity;
    }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return runDelayed(plugin, task, retired, 1);
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        // A task is returned here even for an entity already gone, where Paper's runDelayed
        // returns null.
        ScheduledTask scheduled = new ScheduledTask() {
        };
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (entity.isValid()) task.accept(scheduled);
            else if (retired != null) retired.run();
        }, delayTicks);
        return scheduled;
    }
}
