package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class ElytraChestplateCheckTest {
    @Test
    void shiftClickingAnElytraWhileWearingAChestplateAlertsStaff() throws Exception {
        StandInServer server = new StandInServer();
        Plugin plugin = server.loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
        Player staff = server.addPlayer("Staff");
        staff.setOp(true);
        staff.setPermission("galtarel.alerts", true);
        server.join(staff);
        Player cheater = server.addPlayer("Cheater");
        server.join(cheater);

        // a diamond chestplate worn, an elytra shift-clicked from the main inventory (raw slot 9)
        cheater.getInventory().setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
        cheater.getInventory().setItem(9, new ItemStack(Material.ELYTRA));
        InventoryView view = new InventoryView(cheater, InventoryType.CRAFTING);
        server.getPluginManager().callEvent(new InventoryClickEvent(view, 9, ClickType.SHIFT_LEFT, InventoryAction.MOVE_TO_OTHER_INVENTORY));

        assertTrue(staff.getMessages().stream().anyMatch(m -> m.contains("Cheater")), staff.getMessages().toString());
    }
}
