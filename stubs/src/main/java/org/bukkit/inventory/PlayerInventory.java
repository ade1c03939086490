// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory: slots 0-8 hotbar, 9-35 main, 36-39 boots..helmet, 40 off hand.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    /**
     * Stays 0 with no setHeldItemSlot, so the main hand is always slot 0, unlike Bukkit.
     */
    private int heldItemSlot;

    public PlayerInventory(HumanEntity holder) {
        super(41);
    }

    private ItemStack orAir(int slot) {
        ItemStack item = getItem(slot);
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }

    public ItemStack getItemInMainHand() {
        return orAir(heldItemSlot);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return orAir(40);
    }

    public ItemStack getChestplate() {
        return getItem(38);
    }

    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }
}
