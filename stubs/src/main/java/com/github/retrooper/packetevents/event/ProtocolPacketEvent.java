// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.ProtocolPacketEvent: a packet to or from a player.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

public abstract class ProtocolPacketEvent {
    private final Object player;

    /**
     * packetType is ignored; there is no getPacketType, unlike PacketEvents.
     */
    protected ProtocolPacketEvent(Object player, PacketTypeCommon packetType) {
        this.player = player;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlayer() {
        return (T) player;
    }
}
