/*
 * Expects a new staff alert after a totem pop followed by a keep-alive sent to the player, the
 * reply and a second keep-alive. The count is taken after the pop, so only alerts from the packet
 * exchange count.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.junit.jupiter.api.Test;

class PingCheckTest {
    @Test
    void keepAliveRoundTripAfterAPopAlertsStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);

        // a pop, then a packet out, one back and one out again: the packets reach the check that saw the pop
        fixture.call(new EntityResurrectEvent(cheater));
        int before = fixture.staff.getMessages().size();
        // Server and client packet types alternate, as in a real keep-alive exchange.
        fixture.server.sendPacket(cheater, PacketType.Play.Server.KEEP_ALIVE);
        fixture.server.receivePacket(cheater, PacketType.Play.Client.KEEP_ALIVE);
        fixture.server.sendPacket(cheater, PacketType.Play.Server.KEEP_ALIVE);

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater", before), fixture.staff.getMessages().toString());
    }
}
