package anticheat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import galtarel.PluginFixture;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.junit.jupiter.api.Test;

class ResurrectionCheckTest {
    @Test
    void handSwapsRightAfterAPopAlertStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);

        // a pop, then three off-hand swaps within the window
        fixture.call(new EntityResurrectEvent(cheater));
        for (int i = 0; i < 3; i++) {
            fixture.call(new PlayerSwapHandItemsEvent(cheater, null, null));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }
}
