/*
 * Sends a crystal-holding player a run of move events that swing the yaw between 0 and 120
 * degrees, and checks when staff are alerted. One test expects an alert after six swings; the
 * other shows that four moves leave no alert while the fifth raises one, because the first move
 * strikes nothing.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertFalse;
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
        Player cheater = placeCrystal(fixture);
        for (int i = 0; i < 6; i++) snap(fixture, cheater, i);

        // the alert names the cheater; the empty hidden format strings spread the name between the count digits
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }

    @Test
    void theFirstAlertComesOnTheStrikePastMaxViolations() throws Exception {
        PluginFixture fixture = new PluginFixture();
        Player cheater = placeCrystal(fixture);

        // the first move has no earlier aim to turn from, so it strikes nothing and must leave no count below zero
        for (int i = 0; i < 4; i++) snap(fixture, cheater, i);
        // Moves 0 to 3 give three strikes, which equals max-violations 3 and is not yet past it.
        assertFalse(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
        snap(fixture, cheater, 4); // strike 4, past max-violations 3
        assertTrue(fixture.alerted("Cheater"), fixture.staff.getMessages().toString());
    }

    /** A player who has just placed an end crystal and still holds one. */
    private static Player placeCrystal(PluginFixture fixture) {
        Player cheater = fixture.join("Cheater");
        fixture.server.tick(120);
        // The obsidian at 2, 63, 0 is the block the crystal is placed on.
        Block obsidian = cheater.getWorld().getBlockAt(2, 63, 0);
        obsidian.setType(Material.OBSIDIAN);
        ItemStack crystal = new ItemStack(Material.END_CRYSTAL);
        cheater.getInventory().setItemInMainHand(crystal);
        // The crystal is both held and placed with a right click, so the check sees a fresh
        // placement while a crystal is still in hand.
        fixture.call(new PlayerInteractEvent(cheater, Action.RIGHT_CLICK_BLOCK, crystal, obsidian, EquipmentSlot.HAND));
        return cheater;
    }

    /** Move {@code i} of turns of 120 degrees back and forth. */
    private static void snap(PluginFixture fixture, Player player, int i) {
        World world = player.getWorld();
        // For i = 0 the turn is 0 to 120 degrees and for i = 1 it is 120 back to 0, so every move
        // turns 120 degrees, one way and then the other.
        Location from = new Location(world, 0, 64, 0, i % 2 * 120f, 0);
        Location to = new Location(world, 0, 64, 0, (i + 1) % 2 * 120f, 0);
        fixture.call(new PlayerMoveEvent(player, from, to));
    }
}
