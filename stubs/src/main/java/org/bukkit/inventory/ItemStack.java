// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: a material and an amount.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isSimilar(ItemStack other) {
        // Only the material is compared; Bukkit also compares item meta.
        return other != null && other.type == type;
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }
}
