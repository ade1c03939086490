// Stand-in for Bukkit's org.bukkit.event.entity.EntityExplodeEvent: an entity exploded.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private final Location location;
    private final List<Block> blocks = new ArrayList<>();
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
        super(entity);
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
