// Stand-in for Paper's io.papermc.paper.threadedregions.scheduler.ScheduledTask: a task of a Folia/Paper scheduler.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
}
