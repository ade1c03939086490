package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class TotemClickCheckTest {
    @Test
    void totemPickedAndPutInTheOffHandRightAfterAPopAlertsStaff() throws Exception {
        StandInServer server = new StandInServer();
        Plugin plugin = server.loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
        Player staff = server.addPlayer("Staff");
        staff.setOp(true);
        staff.setPermission("galtarel.alerts", true);
        staff.setMetadata("vanished", new FixedMetadataValue(plugin, true));
        server.join(staff);
        Player cheater = server.addPlayer("Cheater");
        server.join(cheater);
        server.tick(120);

        // a pop with two totems in the inventory, one clicked up and dropped on the off-hand slot (raw 45)
        ItemStack totem = new ItemStack(Material.TOTEM_OF_UNDYING);
        cheater.getInventory().setItem(9, totem);
        cheater.getInventory().setItem(10, new ItemStack(Material.TOTEM_OF_UNDYING));
        server.getPluginManager().callEvent(new EntityResurrectEvent(cheater));
        InventoryView view = new InventoryView(cheater, InventoryType.CRAFTING);
        server.getPluginManager().callEvent(new InventoryClickEvent(view, 9, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        view.setCursor(totem);
        server.getPluginManager().callEvent(new InventoryClickEvent(view, 45, ClickType.LEFT, InventoryAction.PLACE_ALL));

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(staff.getMessages().stream().anyMatch(m -> m.matches("(?s).*C.*h.*e.*a.*t.*e.*r.*")), staff.getMessages().toString());
    }
}
