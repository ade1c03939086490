// Stand-in for Bukkit's org.bukkit.event.inventory.ClickType: how a slot was clicked.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, SHIFT_RIGHT, NUMBER_KEY, SWAP_OFFHAND;

    public boolean isShiftClick() {
        return this == SHIFT_LEFT || this == SHIFT_RIGHT;
    }
}
