// Stand-in for Bukkit's org.bukkit.event.player.PlayerSwapHandItemsEvent: a player swapped the items of the hands.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    /** mainHand and offHand are the items the hands will hold after the swap. */
    public PlayerSwapHandItemsEvent(Player player, ItemStack mainHand, ItemStack offHand) {
        // Both items are dropped; Bukkit exposes them through getMainHandItem and getOffHandItem.
        super(player);
    }
}
