package anticheat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class ResurrectionCheckTest {
    @Test
    void handSwapsRightAfterAPopAlertStaff() throws Exception {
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

        // a pop, then three off-hand swaps within the window
        server.getPluginManager().callEvent(new EntityResurrectEvent(cheater));
        for (int i = 0; i < 3; i++) {
            server.getPluginManager().callEvent(new PlayerSwapHandItemsEvent(cheater, null, null));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(staff.getMessages().stream().anyMatch(m -> m.matches("(?s).*C.*h.*e.*a.*t.*e.*r.*")), staff.getMessages().toString());
    }
}
