// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketListenerAbstract: the base of packet listeners.
package com.github.retrooper.packetevents.event;

public abstract class PacketListenerAbstract {
    public void onPacketSend(PacketSendEvent event) {
    }

    public void onPacketReceive(PacketReceiveEvent event) {
    }
}
