// Stand-in for Bukkit's org.bukkit.entity.HumanEntity: a human with name, inventory and attack cooldown.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private boolean blocking, sleeping;
    private float attackCooldown = 1.0f;

    public HumanEntity(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Deprecated
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    /**
     * Returns the stored value, 1.0 unless it was set; Bukkit works it out from the time since the
     * last swing.
     */
    public float getAttackCooldown() {
        return attackCooldown;
    }

    public void setAttackCooldown(float attackCooldown) {
        this.attackCooldown = attackCooldown;
    }
}
