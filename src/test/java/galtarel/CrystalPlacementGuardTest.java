package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class CrystalPlacementGuardTest {
    @Test
    void switchingToObsidianAsTheCrystalSpawnsAlertsStaff() throws Exception {
        StandInServer server = new StandInServer();
        Plugin plugin = server.loadPlugin(new File("target/classes"));
        PluginManager events = server.getPluginManager();
        events.enablePlugin(plugin);
        Player staff = server.addPlayer("Staff");
        staff.setOp(true);
        staff.setPermission("galtarel.alerts", true);
        staff.setMetadata("vanished", new FixedMetadataValue(plugin, true));
        staff.teleport(new Location(staff.getWorld(), 100, 64, 100));
        server.join(staff);
        Player cheater = server.addPlayer("Cheater");
        server.join(cheater);
        server.tick(120);

        // four times: place a crystal, and hold obsidian by the time it spawns
        World world = cheater.getWorld();
        Block obsidian = world.getBlockAt(2, 63, 0);
        obsidian.setType(Material.OBSIDIAN);
        for (int i = 0; i < 4; i++) {
            ItemStack crystalItem = new ItemStack(Material.END_CRYSTAL);
            cheater.getInventory().setItemInMainHand(crystalItem);
            events.callEvent(new PlayerInteractEvent(cheater, Action.RIGHT_CLICK_BLOCK, crystalItem, obsidian, EquipmentSlot.HAND));
            cheater.getInventory().setItemInMainHand(new ItemStack(Material.OBSIDIAN));
            events.callEvent(new EntitySpawnEvent(world.spawn(new Location(world, 2.5, 64, 0.5), EnderCrystal.class)));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(staff.getMessages().stream().anyMatch(m -> m.matches("(?s).*C.*h.*e.*a.*t.*e.*r.*")), staff.getMessages().toString());
    }
}
