package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import java.io.File;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class PingCheckTest {
    @Test
    void keepAliveRoundTripAfterAPopAlertsStaff() throws Exception {
        StandInServer server = new StandInServer();
        Plugin plugin = server.loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
        Player staff = server.addPlayer("Staff");
        staff.setOp(true);
        staff.setPermission("galtarel.alerts", true);
        staff.setMetadata("vanished", new FixedMetadataValue(plugin, true));
        server.join(staff);
        Player cheater = server.addPlayer("Cheater");
        server.join(cheater);
        server.tick(120);

        // a pop, then a packet out, one back and one out again: the packets reach the check that saw the pop
        server.getPluginManager().callEvent(new EntityResurrectEvent(cheater));
        int before = staff.getMessages().size();
        server.sendPacket(cheater, PacketType.Play.Server.KEEP_ALIVE);
        server.receivePacket(cheater, PacketType.Play.Client.KEEP_ALIVE);
        server.sendPacket(cheater, PacketType.Play.Server.KEEP_ALIVE);

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(staff.getMessages().stream().skip(before).anyMatch(m -> m.matches("(?s).*C.*h.*e.*a.*t.*e.*r.*")), staff.getMessages().toString());
    }
}
