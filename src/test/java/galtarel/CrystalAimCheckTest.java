package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
import org.junit.jupiter.api.Test;

class CrystalAimCheckTest {
    @Test
    void snappingBackAndForthWithACrystalInHandAlertsStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);

        // a crystal placed, then six turns of 120 degrees with it in hand, one after another
        World world = cheater.getWorld();
        Block obsidian = world.getBlockAt(2, 63, 0);
        obsidian.setType(Material.OBSIDIAN);
        ItemStack crystal = new ItemStack(Material.END_CRYSTAL);
        cheater.getInventory().setItemInMainHand(crystal);
        fixture.call(new PlayerInteractEvent(cheater, Action.RIGHT_CLICK_BLOCK, crystal, obsidian, EquipmentSlot.HAND));
        for (int i = 0; i < 6; i++) {
            Location from = new Location(world, 0, 64, 0, i % 2 * 120f, 0);
            Location to = new Location(world, 0, 64, 0, (i + 1) % 2 * 120f, 0);
            fixture.call(new PlayerMoveEvent(cheater, from, to));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }
}
