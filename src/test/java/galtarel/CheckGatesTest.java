package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

/** The gates every check passes before it counts: exemption, bypass permission, ping and tick rate. */
class CheckGatesTest {
    @Test
    void exemptBypassingLaggingPlayersAndASlowServerRaiseNoAlert() throws Exception {
        StandInServer server = new StandInServer();
        Player staff = start(server, null);
        Player cheater = join(server, "Cheater");
        Player flyer = join(server, "Flyer");
        flyer.setAllowFlight(true);
        Player bypasser = join(server, "Bypasser");
        bypasser.setPermission("", true); // the bypass permission's name is an empty hidden string
        Player lagger = join(server, "Lagger");
        lagger.setPing(300); // max-ping
        server.tick(120);
        for (Player player : List.of(cheater, flyer, bypasser, lagger)) boost(server, player);
        List<String> alerts = staff.getMessages();
        assertTrue(alerts.stream().anyMatch(m -> m.matches("(?s).*C.*h.*e.*a.*t.*e.*r.*")), alerts.toString());
        assertTrue(alerts.stream().noneMatch(m -> m.matches("(?s).*(F.*l.*y.*e.*r|B.*y.*p.*a.*s.*s.*e.*r|L.*a.*g.*g.*e.*r).*")), alerts.toString());

        // checks that want 25 ticks a second, on a server making 20
        StandInServer slow = new StandInServer();
        Player slowStaff = start(slow, "checks:\n  '':\n    min-tps: 25\n");
        Player slowCheater = join(slow, "Cheater");
        slow.tick(120);
        boost(slow, slowCheater);
        assertTrue(slowStaff.getMessages().isEmpty(), slowStaff.getMessages().toString());
    }

    /** Enables the plug-in (with that config.yml, if given) and joins a vanished staff member. */
    private static Player start(StandInServer server, String config) throws Exception {
        Plugin plugin = server.loadPlugin(new File("target/classes"));
        if (config != null) {
            plugin.getDataFolder().mkdirs();
            Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), config);
        }
        server.getPluginManager().enablePlugin(plugin);
        Player staff = join(server, "Staff");
        staff.setOp(true);
        staff.setPermission("galtarel.alerts", true);
        staff.setMetadata("vanished", new FixedMetadataValue(plugin, true));
        return staff;
    }

    private static Player join(StandInServer server, String name) {
        Player player = server.addPlayer(name);
        server.join(player);
        return player;
    }

    /** Four rockets at once while gliding, the pattern ElytraBoostListener reports. */
    private static void boost(StandInServer server, Player player) {
        player.setGliding(true);
        for (int i = 0; i < 4; i++) {
            Firework rocket = player.getWorld().spawn(player.getLocation(), Firework.class, f -> f.setShooter(player));
            server.getPluginManager().callEvent(new ProjectileLaunchEvent(rocket));
        }
    }
}
