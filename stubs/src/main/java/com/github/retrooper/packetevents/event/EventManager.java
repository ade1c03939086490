// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.EventManager: registered packet listeners and the calls to them.
package com.github.retrooper.packetevents.event;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    private final List<PacketListenerAbstract> listeners = new ArrayList<>();

    public PacketListenerAbstract registerListener(PacketListenerAbstract listener) {
        listeners.add(listener);
        return listener;
    }

    /** Hands the event to every listener, in the order registered. */
    public void callEvent(ProtocolPacketEvent event) {
        // No listener priorities: PacketEvents orders calls by priority, this stub by
        // registration.
        for (PacketListenerAbstract l : new ArrayList<>(listeners)) {
            if (event instanceof PacketSendEvent s) l.onPacketSend(s);
            else l.onPacketReceive((PacketReceiveEvent) event);
        }
    }
}
