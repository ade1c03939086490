/*
 * Runs the elytra rocket pattern for four players and expects an alert for the only one with no
 * gate in the way, since the others may fly, hold the bypass permission or have a 300 ms ping. A
 * second fixture, whose config asks for 25 ticks a second while the server makes 20, must send no
 * alert at all.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.junit.jupiter.api.Test;

/** The gates every check passes before it counts: exemption, bypass permission, ping and tick rate. */
class CheckGatesTest {
    @Test
    void exemptBypassingLaggingPlayersAndASlowServerRaiseNoAlert() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        Player flyer = fixture.join("Flyer");
        // Being allowed to fly is the exemption this player stands for.
        flyer.setAllowFlight(true);
        Player bypasser = fixture.join("Bypasser");
        bypasser.setPermission("", true); // the bypass permission's name is an empty hidden string
        Player lagger = fixture.join("Lagger");
        lagger.setPing(300); // max-ping
        fixture.server.tick(120);
        // All four players run the same pattern, so any difference in alerts comes from the gates
        // alone.
        for (Player player : List.of(cheater, flyer, bypasser, lagger)) boost(fixture, player);
        List<String> alerts = fixture.staff.getMessages();
        assertTrue(fixture.alerted("Cheater"), alerts.toString());
        assertFalse(fixture.alerted("Flyer") || fixture.alerted("Bypasser") || fixture.alerted("Lagger"), alerts.toString());

        // checks that want 25 ticks a second, on a server making 20
        PluginFixture slow = new PluginFixture("checks:\n  '':\n    min-tps: 25\n");
        Player slowCheater = slow.join("Cheater");
        slow.server.tick(120);
        boost(slow, slowCheater);
        // The empty message list shows that the tick-rate gate stops the check before it counts
        // anything.
        assertTrue(slow.staff.getMessages().isEmpty(), slow.staff.getMessages().toString());
    }

    /** Four rockets at once while gliding, the pattern ElytraBoostListener reports. */
    private static void boost(PluginFixture fixture, Player player) {
        // Gliding is set before the rockets, because the pattern counts only while the player
        // glides.
        player.setGliding(true);
        for (int i = 0; i < 4; i++) {
            // Each rocket is spawned with the player as shooter, so its launch is tied to that
            // player.
            Firework rocket = player.getWorld().spawn(player.getLocation(), Firework.class, f -> f.setShooter(player));
            fixture.call(new ProjectileLaunchEvent(rocket));
        }
    }
}
