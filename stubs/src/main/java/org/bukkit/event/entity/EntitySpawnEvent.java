// Stand-in for Bukkit's org.bukkit.event.entity.EntitySpawnEvent: an entity spawned.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Lacks the getLocation and HandlerList of Bukkit's EntitySpawnEvent.
 */
public class EntitySpawnEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public EntitySpawnEvent(Entity entity) {
        super(entity);
    }
}
