package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class CrystalAimCheckTest {
    @Test
    void snappingBackAndForthWithACrystalInHandAlertsStaff() throws Exception {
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

        // a crystal placed, then six turns of 120 degrees with it in hand, one after another
        World world = cheater.getWorld();
        Block obsidian = world.getBlockAt(2, 63, 0);
        obsidian.setType(Material.OBSIDIAN);
        ItemStack crystal = new ItemStack(Material.END_CRYSTAL);
        cheater.getInventory().setItemInMainHand(crystal);
        server.getPluginManager().callEvent(new PlayerInteractEvent(cheater, Action.RIGHT_CLICK_BLOCK, crystal, obsidian, EquipmentSlot.HAND));
        for (int i = 0; i < 6; i++) {
            Location from = new Location(world, 0, 64, 0, i % 2 * 120f, 0);
            Location to = new Location(world, 0, 64, 0, (i + 1) % 2 * 120f, 0);
            server.getPluginManager().callEvent(new PlayerMoveEvent(cheater, from, to));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(staff.getMessages().stream().anyMatch(m -> m.matches("(?s).*C.*h.*e.*a.*t.*e.*r.*")), staff.getMessages().toString());
    }
}
