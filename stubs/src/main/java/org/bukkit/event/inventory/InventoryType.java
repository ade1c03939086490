// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryType: kinds of inventory screens with their top sizes.
package org.bukkit.event.inventory;

public enum InventoryType {
    CRAFTING(5);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() {
        return size;
    }
}
