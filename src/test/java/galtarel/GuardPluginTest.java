/*
 * Exercises the plugin's main services on a fixture with one staff player and a joined cheater:
 * alerts, punishment commands and actions, the DataStore cache and per-key throttling, and the
 * handler registry that another plugin would use. Each test gets a new fixture and 100 ticks, and
 * the plugin is disabled after each test.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class GuardPluginTest {
    private StandInServer server;
    private GuardPlugin plugin;
    private Player staff;
    private Player cheater;

    @BeforeEach
    void start() throws Exception {
        PluginFixture fixture = new PluginFixture();
        server = fixture.server;
        plugin = fixture.plugin;
        staff = fixture.staff;
        cheater = fixture.join("Cheater");
        server.tick(100);
    }

    @AfterEach
    void stop() {
        server.getPluginManager().disablePlugin(plugin);
    }

    @Test
    void alertReachesVisibleStaffAndConsole() {
        Player hidden = server.addPlayer("Hidden");
        hidden.setPermission("galtarel.alerts", true);
        // This is the metadata key VanishHook reads, so this staff member is expected to get no
        // alert even with the alerts permission.
        hidden.setMetadata("vanished", new FixedMetadataValue(plugin, true));
        server.join(hidden);
        // The counts are taken after the join, so messages from joining do not change the deltas
        // checked below.
        int console = server.getConsoleMessages().size();
        int seen = staff.getMessages().size();

        // One alert for the check Reach carries the numbers 1 and 5 and a detail component.
        new BroadcastManager(plugin).broadcastMessage(cheater, "Reach", 1, 5, Component.text("3.4 blocks"));

        assertEquals(seen + 1, staff.getMessages().size());
        assertTrue(staff.getMessages().get(seen).contains("/"), staff.getMessages().get(seen)); // count and punish level set apart
        assertTrue(hidden.getMessages().isEmpty());
        assertTrue(cheater.getMessages().isEmpty());
        assertEquals(console + 1, server.getConsoleMessages().size());
        // After this single alert the cheater's stats placeholder reads 1.
        assertEquals("1", plugin.getStats().getPlayerPlaceholder(cheater));
    }

    @Test
    void punishmentCommandsAreDispatchedAndActionsRun() {
        List<String> ran = new ArrayList<>();
        int seen = staff.getMessages().size();
        ActionManager actions = plugin.getActionManager();
        // It is registered as Freeze and run as freeze below, and the recorded label is freeze, so
        // action names are matched without regard to case.
        actions.register("Freeze", (player, label) -> ran.add(player.getName() + " " + label));

        // The two command names lead to two dispatched commands, and executing the unknown action
        // adds nothing to ran.
        actions.runCommands(cheater, "reach", List.of("kick", "ban"), true);
        actions.execute(cheater, "freeze");
        actions.execute(cheater, "missing");

        assertEquals(2, server.getDispatchedCommands().size());
        assertEquals(List.of("Cheater freeze"), ran);
        // Together these calls add two staff messages and none for the cheater.
        assertEquals(seen + 2, staff.getMessages().size());
        assertTrue(cheater.getMessages().isEmpty());
    }

    @Test
    void dataStoreKeepsEntriesUntilRemovedAndThrottlesAfterTenHits() {
        DataStore store = plugin.getStore();
        // An empty anonymous subclass is enough to serve as a stored value.
        CachedValue value = new CachedValue() { };
        store.put("profile", "Cheater", value);
        assertSame(value, store.get("profile", "Cheater"));
        assertEquals(0, store.stats().getExpiredCount());
        // Removal by the prefix profile clears the entry stored under profile and Cheater.
        store.removeByPrefix("profile");
        assertNull(store.get("profile", "Cheater"));

        // Calls 0 to 9 pass, the eleventh call is throttled, and reset frees the key at once.
        for (int i = 0; i < 10; i++) {
            assertFalse(store.isThrottled("lookup"), "call " + i);
        }
        assertTrue(store.isThrottled("lookup"));
        store.reset("lookup");
        assertFalse(store.isThrottled("lookup"));
    }

    @Test
    void aThrottledKeyIsReleasedOnceItsMinuteHasPassed() throws Exception {
        DataStore store = plugin.getStore();
        for (int i = 0; i < 10; i++) store.isThrottled("lookup");
        assertTrue(store.isThrottled("lookup"));

        // as if the minute had gone by: the key is free again, and its new window throttles after ten hits
        Field counters = DataStore.class.getDeclaredField("counters");
        Field windowStart = CounterEntry.class.getDeclaredField("windowStart");
        counters.setAccessible(true);
        windowStart.setAccessible(true);
        Object counter = ((Map<?, ?>) counters.get(store)).get("lookup");
        // The private window start is moved back by counterWindow plus one more second, so the
        // key's window counts as elapsed.
        windowStart.setLong(counter, windowStart.getLong(counter) - DataStore.counterWindow - 1000);
        for (int i = 0; i < 9; i++) assertFalse(store.isThrottled("lookup"), "hit " + (i + 1));
        assertTrue(store.isThrottled("lookup"));
    }

    @Test
    void anotherPluginRegistersAHandlerAndDispatchesToIt() {
        // The plugin is found by its name, GaltaRel, through the plugin manager, as another plugin
        // would find it, and is used only as an ActionRegistry.
        ActionRegistry api = ((GuardPlugin) server.getPluginManager().getPlugin("GaltaRel")).getActionManager();
        List<String> ran = new ArrayList<>();
        api.register("warn", (player, label) -> ran.add(player.getName()));
        ActionHandler handler = api.createHandler("warner", "warn");
        api.registerHandler(handler);

        assertSame(handler, plugin.findTarget("warner"));
        // The dispatch returns 1 for the registered name and 0 for an unknown one, and only the
        // first call runs the warn action.
        assertEquals(1, api.dispatch(cheater, "warner"));
        assertEquals(0, api.dispatch(cheater, "nobody"));
        assertEquals(List.of("Cheater"), ran);
        // The registry exposes the same DataStore instance that the plugin holds.
        assertSame(plugin.getStore(), api.getStore());
    }
}
