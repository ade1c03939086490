/*
 * Expects a staff alert when a gliding player launches four rockets in the same tick.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.junit.jupiter.api.Test;

class ElytraBoostListenerTest {
    @Test
    void rocketsFiredInQuickSuccessionWhileGlidingAlertStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);

        // four rockets at once while gliding, none of them held in the main hand
        cheater.setGliding(true);
        for (int i = 0; i < 4; i++) {
            // The lambda sets the shooter as the rocket spawns, before the launch event is called,
            // so the listener can tie each rocket to the player.
            Firework rocket = cheater.getWorld().spawn(cheater.getLocation(), Firework.class, f -> f.setShooter(cheater));
            fixture.call(new ProjectileLaunchEvent(rocket));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }
}
