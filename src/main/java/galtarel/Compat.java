/*
 * Gives checks one interface for player, block and world state so that server-version guards live
 * in one place. BukkitCompat answers with false, null, 0 or a full attack charge where a feature
 * does not exist on the running server.
 */
package galtarel;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** The server calls whose availability depends on the server version; BukkitCompat implements them. */
public interface Compat {
    float getAttackCooldown(Player player);

    /**
     * BukkitCompat reads x and z as block coordinates and converts them to chunk coordinates.
     */
    boolean isChunkLoaded(World world, int x, int z);

    Material getType(Block block);

    /**
     * BukkitCompat returns the entities of the chunk containing the block.
     */
    Entity[] getEntities(World world, int x, int z);

    boolean isWaterlogged(Block block);

    boolean isDead(Player player);

    boolean isSleeping(Player player);

    boolean isGliding(Player player);

    boolean isInsideVehicle(Player player);

    boolean isRiptiding(Player player);

    boolean isBlocking(Player player);

    boolean isSneaking(Player player);

    ItemStack getItemInHand(Player player);

    /**
     * BukkitCompat returns null on servers without an off hand.
     */
    ItemStack getItemInOffHand(Player player);

    float getWalkSpeed(Player player);

    float getMovementSpeed(Player player);

    boolean getAllowFlight(Player player);

    boolean isFlying(Player player);

    float getFallDistance(Player player);
}
