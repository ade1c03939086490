/*
 * Fires a totem pop, then three off-hand swap-key clicks on the hotbar totem. It expects a staff
 * alert naming the player.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class TotemPopTracker2Test {
    @Test
    void offhandSwapKeyOnATotemRightAfterAPopAlertsStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);

        // a pop, then the off-hand swap key (F) pressed on the hotbar totem, three times within the window
        cheater.getInventory().setItem(0, new ItemStack(Material.TOTEM_OF_UNDYING));
        fixture.call(new EntityResurrectEvent(cheater));
        InventoryView view = new InventoryView(cheater, InventoryType.CRAFTING);
        for (int i = 0; i < 3; i++) {
            // In the crafting view, raw slot 36 is hotbar slot 0, where the totem was put. 40 is
            // the hotbar button Bukkit reports for the off-hand swap key.
            fixture.call(new InventoryClickEvent(view, 36, ClickType.SWAP_OFFHAND, InventoryAction.HOTBAR_SWAP, 40));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }
}
