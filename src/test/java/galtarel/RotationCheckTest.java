/*
 * Tests the rotation check with PlayerMoveEvents that change only the yaw. Repeated 100-degree
 * snaps must bring a staff alert naming the player. A small turn made first must not push the
 * strike count below zero, so the alert comes exactly at the fourth snap.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertFalse;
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
        for (int i = 0; i < 6; i++) turn(fixture, cheater, i % 2 == 0 ? 100 : -100);

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }

    @Test
    void aSmallTurnLeavesNoCountBelowZeroSoTheFourthStrikeAlerts() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);

        turn(fixture, cheater, 10); // no strike: a player with no count keeps none
        for (int i = 0; i < 3; i++) turn(fixture, cheater, i % 2 == 0 ? 100 : -100);
        assertFalse(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
        turn(fixture, cheater, 100); // strike 4, past max-violations 3
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }

    /**
     * Fires a move that changes only the yaw by degrees, then teleports the player there. The
     * teleport makes the next turn start from the new yaw; without it every turn would start from
     * the same yaw and the back-and-forth snaps would not alternate.
     */
    private static void turn(PluginFixture fixture, Player player, float degrees) {
        Location from = player.getLocation();
        Location to = from.clone();
        to.setYaw(from.getYaw() + degrees);
        fixture.call(new PlayerMoveEvent(player, from, to));
        player.teleport(to);
    }
}
