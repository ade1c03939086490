// Stand-in host's start example: the host's part only. It loads a plug-in jar by its plugin.yml, enables it,
// lets an operator with the alert permission and a player join, plays one short crystal-aim sequence,
// prints what each of them and the console received, then disables the plug-in.
package standin;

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
import org.bukkit.plugin.Plugin;

public class StartExample {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        Plugin plugin = server.loadPlugin(new File(args.length > 0 ? args[0] : "plugin/target/GaltaRel.jar"));
        server.getPluginManager().enablePlugin(plugin);
        System.out.println("== enabled " + plugin.getName() + ": " + plugin.isEnabled());

        Player staff = server.addPlayer("Staff");
        staff.setOp(true);
        staff.setPermission("galtarel.alerts", true);
        server.join(staff);
        Player player = server.addPlayer("Player");
        server.join(player);
        server.tick(100);

        // the player places a crystal, then snaps 120 degrees back and forth six times with it in hand
        World world = player.getWorld();
        Block obsidian = world.getBlockAt(2, 63, 0);
        obsidian.setType(Material.OBSIDIAN);
        ItemStack crystal = new ItemStack(Material.END_CRYSTAL);
        player.getInventory().setItemInMainHand(crystal);
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, crystal, obsidian, EquipmentSlot.HAND));
        for (int i = 0; i < 6; i++) {
            Location from = new Location(world, 0, 64, 0, i % 2 * 120f, 0);
            Location to = new Location(world, 0, 64, 0, (i + 1) % 2 * 120f, 0);
            server.getPluginManager().callEvent(new PlayerMoveEvent(player, from, to));
        }
        server.tick(20);

        System.out.println("== Staff received: " + staff.getMessages());
        System.out.println("== Player received: " + player.getMessages());
        System.out.println("== Console received: " + server.getConsoleMessages());
        server.getPluginManager().disablePlugin(plugin);
        System.out.println("== disabled " + plugin.getName() + ": " + !plugin.isEnabled());
    }
}
