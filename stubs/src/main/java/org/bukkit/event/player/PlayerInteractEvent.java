// Stand-in for Bukkit's org.bukkit.event.player.PlayerInteractEvent: a player clicked, maybe on a block, maybe with an item.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;
    private final EquipmentSlot hand;
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        // Only a flag here; Bukkit turns cancelling into denying both block use and item use.
        cancelled = cancel;
    }

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock, EquipmentSlot hand) {
        super(player);
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
        this.hand = hand;
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean hasItem() {
        return item != null;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    public boolean hasBlock() {
        return clickedBlock != null;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
