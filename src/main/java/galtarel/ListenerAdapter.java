/*
 * Receives every packet PacketEvents reports, of any type, and passes the player to PingCheck
 * without filtering anything. Outgoing packets start a check, and incoming packets clear that
 * player's pending state.
 */
package galtarel;

import com.github.retrooper.packetevents.event.PacketListenerAbstract;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;

/** Hands PacketEvents packets to PingCheck: a packet sent to a player checks it, a packet received from one clears it. */
public class ListenerAdapter extends PacketListenerAbstract {
    private final PingCheck pingCheck;

    public ListenerAdapter(PingCheck pingCheck) {
        this.pingCheck = pingCheck;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // Runs for every outgoing packet, so it is called very often.
        pingCheck.check(event.getPlayer());
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // Every incoming packet from the player counts as an answer.
        pingCheck.clear(event.getPlayer());
    }
}
