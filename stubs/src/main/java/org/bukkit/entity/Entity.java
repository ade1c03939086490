// Stand-in for Bukkit's org.bukkit.entity.Entity: an entity with id, location, metadata and Paper's scheduler.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import standin.StandInEntityScheduler;

public class Entity {
    private UUID uniqueId = UUID.randomUUID();
    private Location location;
    private boolean removed;
    private Entity vehicle;
    private float fallDistance;
    private int fireTicks;
    private boolean silent, visualFire;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public EntityType getType() {
        for (EntityType t : EntityType.values()) {
            // Only an exact class match counts, so a plain Entity, LivingEntity or HumanEntity
            // gets null here, unlike Bukkit, where every entity has a type.
            if (t.getEntityClass() == getClass()) return t;
        }
        return null;
    }

    public String getName() {
        return String.valueOf(getType());
    }

    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    public org.bukkit.World getWorld() {
        return location == null ? null : location.getWorld();
    }

    /** Moves the entity, into the location's world if it was elsewhere. */
    public boolean teleport(Location to) {
        if (location != null && location.getWorld() != to.getWorld() && location.getWorld() != null) location.getWorld().removeEntity(this);
        location = to.clone();
        if (to.getWorld() != null) to.getWorld().addEntity(this);
        // Always true here, and no teleport event is fired; Bukkit returns false when the teleport
        // fails or is cancelled.
        return true;
    }

    public void remove() {
        removed = true;
        if (getWorld() != null) getWorld().removeEntity(this);
    }

    public boolean isDead() {
        return removed;
    }

    public boolean isValid() {
        return !isDead();
    }

    public void setVehicle(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setVisualFire(boolean visualFire) {
        this.visualFire = visualFire;
    }

    public boolean isVisualFire() {
        return visualFire;
    }

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, List.of()).isEmpty();
    }

    public void removeMetadata(String key, Plugin plugin) {
        metadata.getOrDefault(key, new ArrayList<>()).removeIf(v -> v.getOwningPlugin() == plugin);
    }

    /** Paper's per-entity scheduler, run on the server's tick queue. */
    public EntityScheduler getScheduler() {
        return new StandInEntityScheduler(this);
    }
}
