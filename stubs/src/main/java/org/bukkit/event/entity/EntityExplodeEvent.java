// Stand-in for Bukkit's org.bukkit.event.entity.EntityExplodeEvent: an entity exploded.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public EntityExplodeEvent(Entity entity, Location location) {
        // The location is dropped; Bukkit keeps it for getLocation.
        super(entity);
    }
}
