// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketSendEvent: a packet the server sends to a player.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

public class PacketSendEvent extends ProtocolPacketEvent {
    public PacketSendEvent(Object player, PacketTypeCommon packetType) {
        super(player, packetType);
    }
}
