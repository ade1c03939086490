// Stand-in for Bukkit's org.bukkit.inventory.InventoryView: an open inventory screen (top inventory, the player's below) and the cursor.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
    private final HumanEntity player;
    private final InventoryType type;
    private final Inventory top;
    private ItemStack cursor;

    public InventoryView(HumanEntity player, InventoryType type) {
        this.player = player;
        this.type = type;
        this.top = new Inventory(type.getDefaultSize());
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryType getType() {
        return type;
    }

    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack cursor) {
        this.cursor = cursor;
    }

    public Inventory getInventory(int rawSlot) {
        return rawSlot < 0 ? null : rawSlot < top.getSize() ? top : getBottomInventory();
    }

    /** The slot in getInventory(rawSlot): for the player's own view 5-8 are armour, 9-35 main, 36-44 hotbar, 45 off hand. */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        if (type == InventoryType.CRAFTING) {
            if (rawSlot <= 8) return 39 - (rawSlot - 5);
            if (rawSlot == 45) return 40;
        }
        int slot = rawSlot - top.getSize() - (type == InventoryType.CRAFTING ? 4 : 0);
        return slot >= 27 ? slot - 27 : slot + 9;
    }
}
