// Stand-in for Bukkit's org.bukkit.entity.LivingEntity: health, movement states, attributes, sight.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity implements ProjectileSource {
    private double health = 20;
    private boolean gliding, swimming, riptiding, invisible, collidable = true, ai = true;
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);

    public void setHealth(double health) {
        // Any value is stored here; Bukkit throws IllegalArgumentException for health below zero
        // or above the maximum.
        this.health = health;
    }

    /** Removed, or health at zero. */
    @Override
    public boolean isDead() {
        return super.isDead() || health <= 0;
    }

    public boolean isGliding() {
        return gliding;
    }

    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isRiptiding() {
        return riptiding;
    }

    public void setRiptiding(boolean riptiding) {
        this.riptiding = riptiding;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public boolean hasAI() {
        return ai;
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public double getEyeHeight() {
        // Fixed at 1.62 here for every living entity, slimes included; in Bukkit it depends on the
        // entity type and pose.
        return 1.62;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    /** No solid block between this entity's eyes and the other's. */
    public boolean hasLineOfSight(Entity other) {
        if (getWorld() != other.getWorld()) return false;
        Location from = getEyeLocation();
        Location to = other instanceof LivingEntity l ? l.getEyeLocation() : other.getLocation();
        Vector dir = new Vector(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
        BlockIterator it = new BlockIterator(getWorld(), from.toVector(), dir, 0, (int) Math.ceil(dir.length()));
        while (it.hasNext()) {
            Block b = it.next();
            if (b.getType().isSolid()) return false;
        }
        return true;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a.getDefaultValue()));
    }
}
