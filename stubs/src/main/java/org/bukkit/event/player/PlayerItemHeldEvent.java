// Stand-in for Bukkit's org.bukkit.event.player.PlayerItemHeldEvent: a player changed the held hotbar slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public PlayerItemHeldEvent(Player player, int previous, int current) {
        // previous and current are dropped; Bukkit exposes both.
        super(player);
    }
}
