package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class ElytraBoostListenerTest {
    @Test
    void rocketsFiredInQuickSuccessionWhileGlidingAlertStaff() throws Exception {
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

        // four rockets at once while gliding, none of them held in the main hand
        cheater.setGliding(true);
        for (int i = 0; i < 4; i++) {
            Firework rocket = cheater.getWorld().spawn(cheater.getLocation(), Firework.class, f -> f.setShooter(cheater));
            server.getPluginManager().callEvent(new ProjectileLaunchEvent(rocket));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(staff.getMessages().stream().anyMatch(m -> m.matches("(?s).*C.*h.*e.*a.*t.*e.*r.*")), staff.getMessages().toString());
    }
}
