/*
 * Drives ResurrectionCheck through PluginFixture with a totem pop followed by hand changes. One
 * test expects a staff alert after off-hand swaps; the other reads the check's private swapHistory
 * by reflection.
 */
package anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galtarel.BroadcastManager;
import galtarel.PluginFixture;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ResurrectionCheckTest {
    @Test
    void handSwapsRightAfterAPopAlertStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        // Runs 120 ticks before any event, as the other check tests do, so the server has a tick
        // history when the checks first look.
        fixture.server.tick(120);

        // a pop, then three off-hand swaps within the window
        fixture.call(new EntityResurrectEvent(cheater));
        for (int i = 0; i < 3; i++) {
            fixture.call(new PlayerSwapHandItemsEvent(cheater, null, null));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }

    @Test
    void hotbarKeysAfterOnePopGiveOneSampleNotThree() throws Exception {
        // sets the check's hidden time settings (their keys are empty) to 0, so no sample is thrown away as too quick
        PluginFixture fixture = new PluginFixture("checks:\n  '':\n    '': 0\n");
        // A second instance is built and registered so the test holds the very object whose
        // private state it inspects later.
        ResurrectionCheck check = new ResurrectionCheck(fixture.plugin, new BroadcastManager(fixture.plugin));
        fixture.plugin.register(check);
        Player player = fixture.join("Player");
        fixture.server.tick(120);
        // Slot 40 is the off-hand slot of a Bukkit player inventory, so the totem sits there for
        // the pop.
        player.getInventory().setItem(40, new ItemStack(Material.TOTEM_OF_UNDYING));

        fixture.call(new EntityResurrectEvent(player));
        // Three hotbar changes, from 0 to 1, from 1 to 2 and from 2 to 3, follow the single pop.
        for (int i = 0; i < 3; i++) fixture.call(new PlayerItemHeldEvent(player, i, i + 1));
        fixture.server.tick(2);

        Field swapHistory = ResurrectionCheck.class.getDeclaredField("swapHistory");
        swapHistory.setAccessible(true);
        // The map is keyed by player UUID, and a list with one entry means the three changes were
        // stored as one sample.
        List<?> samples = ((Map<UUID, List<?>>) swapHistory.get(check)).get(player.getUniqueId());
        assertEquals(1, samples.size(), samples.toString());
    }
}
