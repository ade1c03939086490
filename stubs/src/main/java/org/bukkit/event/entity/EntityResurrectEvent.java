// Stand-in for Bukkit's org.bukkit.event.entity.EntityResurrectEvent: a totem is about to save an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

/**
 * No getHandlers or getHandlerList here, which Bukkit events must define.
 */
public class EntityResurrectEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public EntityResurrectEvent(LivingEntity entity) {
        super(entity);
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }
}
