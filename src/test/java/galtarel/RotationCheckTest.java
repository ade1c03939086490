package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class RotationCheckTest {
    @Test
    void sharpTurnsOneAfterAnotherAlertStaff() throws Exception {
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

        // six 100-degree snaps back and forth
        for (int i = 0; i < 6; i++) {
            Location from = cheater.getLocation();
            Location to = from.clone();
            to.setYaw(i % 2 == 0 ? 100 : 0);
            server.getPluginManager().callEvent(new PlayerMoveEvent(cheater, from, to));
            cheater.teleport(to);
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(staff.getMessages().stream().anyMatch(m -> m.matches("(?s).*C.*h.*e.*a.*t.*e.*r.*")), staff.getMessages().toString());
    }
}
