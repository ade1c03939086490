// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryClickEvent: a click on a slot of an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action) {
        this(view, rawSlot, click, action, -1);
    }

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action, int hotbarKey) {
        // hotbarKey is dropped; Bukkit keeps it for getHotbarButton, which gives -1 when no number
        // key was pressed.
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return view.convertSlot(rawSlot);
    }

    public Inventory getClickedInventory() {
        return view.getInventory(rawSlot);
    }

    public ItemStack getCurrentItem() {
        Inventory inv = getClickedInventory();
        return inv == null ? null : inv.getItem(getSlot());
    }

    public ItemStack getCursor() {
        return view.getCursor();
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public InventoryAction getAction() {
        return action;
    }
}
