/*
 * Expects a staff message naming the player after a shift-left click on an elytra in the main
 * inventory while a diamond chestplate is worn.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ElytraChestplateCheckTest {
    @Test
    void shiftClickingAnElytraWhileWearingAChestplateAlertsStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        // Unlike the other check tests, no ticks run before the click.
        Player cheater = fixture.join("Cheater");

        // a diamond chestplate worn, an elytra shift-clicked from the main inventory (raw slot 9)
        cheater.getInventory().setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
        cheater.getInventory().setItem(9, new ItemStack(Material.ELYTRA));
        InventoryView view = new InventoryView(cheater, InventoryType.CRAFTING);
        // MOVE_TO_OTHER_INVENTORY from raw slot 9 of a crafting view is the shift-click that sends
        // the elytra towards the chest slot, which the chestplate already fills.
        fixture.call(new InventoryClickEvent(view, 9, ClickType.SHIFT_LEFT, InventoryAction.MOVE_TO_OTHER_INVENTORY));

        // Any staff message that contains the name passes here.
        assertTrue(fixture.staff.getMessages().stream().anyMatch(m -> m.contains("Cheater")), fixture.staff.getMessages().toString());
    }
}
