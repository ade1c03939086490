/*
 * Expects a staff alert after ten rounds of placing an end crystal on obsidian and hitting the
 * crystal in the same tick.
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EndCrystalHitGuardTest {
    @Test
    void hittingEachCrystalRightAfterPlacingItAlertsStaff() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);

        // ten crystals, each placed on obsidian and hit at once
        World world = cheater.getWorld();
        Block obsidian = world.getBlockAt(2, 63, 0);
        obsidian.setType(Material.OBSIDIAN);
        // A crystal stays in the main hand for all ten rounds, while each interact event gets its
        // own new crystal stack.
        cheater.getInventory().setItemInMainHand(new ItemStack(Material.END_CRYSTAL));
        for (int i = 0; i < 10; i++) {
            fixture.call(new PlayerInteractEvent(cheater, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.END_CRYSTAL), obsidian, EquipmentSlot.HAND));
            // Unlike CrystalGuardTest, no spawn event is called, so only the placement click and
            // the hit reach the plugin.
            EnderCrystal crystal = world.spawn(new Location(world, 2.5, 64, 0.5), EnderCrystal.class);
            fixture.call(new EntityDamageByEntityEvent(cheater, crystal, DamageCause.ENTITY_ATTACK, 1));
        }

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }
}
