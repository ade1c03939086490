/*
 * Fires a totem pop for a player holding totems in slots 9 and 10. It then fires a left-click
 * pickup from slot 9 and a place onto raw slot 45, and expects the plug-in to alert staff about
 * that player.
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

class TotemClickCheckTest {
    @Test
    void totemPickedAndPutInTheOffHandRightAfterAPopAlertsStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);

        // a pop with two totems in the inventory, one clicked up and dropped on the off-hand slot (raw 45)
        ItemStack totem = new ItemStack(Material.TOTEM_OF_UNDYING);
        cheater.getInventory().setItem(9, totem);
        cheater.getInventory().setItem(10, new ItemStack(Material.TOTEM_OF_UNDYING));
        fixture.call(new EntityResurrectEvent(cheater));
        // A CRAFTING view is the player's own inventory, where raw slot 45 is the off-hand slot.
        InventoryView view = new InventoryView(cheater, InventoryType.CRAFTING);
        fixture.call(new InventoryClickEvent(view, 9, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        // Firing click events moves no items, so the cursor is set by hand to the picked totem
        // before the place click.
        view.setCursor(totem);
        fixture.call(new InventoryClickEvent(view, 45, ClickType.LEFT, InventoryAction.PLACE_ALL));

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }
}
