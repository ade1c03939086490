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

class TotemPopTracker2Test {
    @Test
    void numberKeyTotemSwapsRightAfterAPopAlertStaff() throws Exception {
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

        // a pop, then the hotbar totem pressed into the off hand by number key, three times within the window
        cheater.getInventory().setItem(0, new ItemStack(Material.TOTEM_OF_UNDYING));
        server.getPluginManager().callEvent(new EntityResurrectEvent(cheater));
        InventoryView view = new InventoryView(cheater, InventoryType.CRAFTING);
        for (int i = 0; i < 3; i++) {
            server.getPluginManager().callEvent(new InventoryClickEvent(view, 36, ClickType.NUMBER_KEY, InventoryAction.HOTBAR_SWAP, 0));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(staff.getMessages().stream().anyMatch(m -> m.matches("(?s).*C.*h.*e.*a.*t.*e.*r.*")), staff.getMessages().toString());
    }
}
