/*
 * Expects a staff alert when a player, four times over, places an end crystal on obsidian and
 * already holds obsidian when the crystal's spawn event fires.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
import org.junit.jupiter.api.Test;

class CrystalPlacementGuardTest {
    @Test
    void switchingToObsidianAsTheCrystalSpawnsAlertsStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater"); // staff stands beside the cheater, but only the cheater places crystals
        fixture.server.tick(120);

        // four times: place a crystal, and hold obsidian by the time it spawns
        World world = cheater.getWorld();
        Block obsidian = world.getBlockAt(2, 63, 0);
        obsidian.setType(Material.OBSIDIAN);
        for (int i = 0; i < 4; i++) {
            ItemStack crystalItem = new ItemStack(Material.END_CRYSTAL);
            // The crystal goes into the main hand before the click, so the interact event and the
            // held item agree.
            cheater.getInventory().setItemInMainHand(crystalItem);
            fixture.call(new PlayerInteractEvent(cheater, Action.RIGHT_CLICK_BLOCK, crystalItem, obsidian, EquipmentSlot.HAND));
            // The order is the click with the crystal, then the swap, then the spawn, so the item
            // held when the crystal spawns differs from the one that was placed.
            cheater.getInventory().setItemInMainHand(new ItemStack(Material.OBSIDIAN));
            fixture.call(new EntitySpawnEvent(world.spawn(new Location(world, 2.5, 64, 0.5), EnderCrystal.class)));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }
}
