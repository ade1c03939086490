// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryAction: what a click does.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, PLACE_ALL, SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, HOTBAR_SWAP
}
