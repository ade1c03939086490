// Stand-in for Bukkit's org.bukkit.inventory.EquipmentSlot: the hands.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
