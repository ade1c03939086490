// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.ProtocolPacketEvent: a packet to or from a player.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

public abstract class ProtocolPacketEvent {
    private final Object player;
    private final PacketTypeCommon packetType;
    private boolean cancelled;

    protected ProtocolPacketEvent(Object player, PacketTypeCommon packetType) {
        this.player = player;
        this.packetType = packetType;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlayer() {
        return (T) player;
    }

    public PacketTypeCommon getPacketType() {
        return packetType;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
