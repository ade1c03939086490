// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketReceiveEvent: a packet the server receives from a player.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

public class PacketReceiveEvent extends ProtocolPacketEvent {
    public PacketReceiveEvent(Object player, PacketTypeCommon packetType) {
        super(player, packetType);
    }
}
