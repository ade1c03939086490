// Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageEvent: an entity takes damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private final DamageCause cause;
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        // The damage argument is not stored; Bukkit keeps it for getDamage.
        this.cause = cause;
    }

    public DamageCause getCause() {
        return cause;
    }

    public enum DamageCause {
        ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, PROJECTILE, FALL, FIRE
    }
}
