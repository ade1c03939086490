// Stand-in for PacketEvents' com.github.retrooper.packetevents.PacketEventsAPI: its event and player managers.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;
import com.github.retrooper.packetevents.manager.player.PlayerManager;

/**
 * Concrete here, creating its own managers; PacketEvents' API class is abstract.
 */
public class PacketEventsAPI {
    private final EventManager eventManager = new EventManager();
    private final PlayerManager playerManager = new PlayerManager();

    public EventManager getEventManager() {
        return eventManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }
}
