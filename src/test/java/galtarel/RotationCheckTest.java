package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.Test;

class RotationCheckTest {
    @Test
    void sharpTurnsOneAfterAnotherAlertStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);

        // six 100-degree snaps back and forth
        for (int i = 0; i < 6; i++) {
            Location from = cheater.getLocation();
            Location to = from.clone();
            to.setYaw(i % 2 == 0 ? 100 : 0);
            fixture.call(new PlayerMoveEvent(cheater, from, to));
            cheater.teleport(to);
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }
}
