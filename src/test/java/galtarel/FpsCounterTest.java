/*
 * Loads the plugin from the compiled classes into a StandInServer and checks that FpsCounter
 * follows how fast the server ticks.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class FpsCounterTest {
    @Test
    void tickRateFollowsTheServerTicks() throws Exception {
        StandInServer server = new StandInServer();
        Plugin plugin = server.loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);

        // Ticks faster than 20 a second are capped at 20.
        server.tick(100);
        assertEquals(20.0, FpsCounter.getFps());

        // Half the last hundred ticks 110 ms apart: about 55 ms a tick on average, some 18 a second.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(110);
            // Each tick after a 110 ms sleep adds a slow tick among the fast ones, so the rate
            // falls below 20 but stays above 10.
            server.tick();
        }
        double fps = FpsCounter.getFps();
        assertTrue(fps > 10.0 && fps < 20.0, "fps " + fps);
        // The plugin is disabled at the end so its tick work stops with the test.
        server.getPluginManager().disablePlugin(plugin);
    }
}
