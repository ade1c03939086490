// Stand-in for Bukkit's org.bukkit.inventory.Inventory: numbered slots of items.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;

    public Inventory(int size) {
        items = new ItemStack[size];
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** At least amount items similar to item, over all slots. */
    public boolean containsAtLeast(ItemStack item, int amount) {
        int n = 0;
        for (ItemStack i : items) {
            if (i != null && i.isSimilar(item)) n += i.getAmount();
        }
        return n >= amount;
    }
}
