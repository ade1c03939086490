/*
 * Checks that BukkitCompat gates each feature on the reported Bukkit version, using one player who
 * glides with a 0.5 attack cooldown and one waterlogged block. Gliding is off at 1.8.8,
 * waterlogging only from 1.13, and the real cooldown only at 1.16.5, with 1.0 returned before
 * that.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class BukkitCompatTest {
    @Test
    void versionGatesFollowTheServerVersion() {
        StandInServer server = new StandInServer();
        Player player = server.addPlayer("Glider");
        player.setGliding(true);
        player.setAttackCooldown(0.5f);
        Block wet = player.getWorld().getBlockAt(0, 63, 0);
        Waterlogged water = new Waterlogged();
        water.setWaterlogged(true);
        wet.setBlockData(water);
        Block dry = player.getWorld().getBlockAt(1, 63, 0);
        Compat compat = new BukkitCompat();

        // One Compat instance serves every version, so the version must be read on each call and
        // not fixed when the instance is built.
        server.setBukkitVersion("1.8.8-R0.1-SNAPSHOT");
        assertFalse(compat.isGliding(player));
        assertFalse(compat.isWaterlogged(wet));
        assertEquals(1.0f, compat.getAttackCooldown(player));

        server.setBukkitVersion("1.12.2-R0.1-SNAPSHOT");
        assertTrue(compat.isGliding(player));
        assertFalse(compat.isWaterlogged(wet));

        server.setBukkitVersion("1.13-R0.1-SNAPSHOT");
        assertTrue(compat.isWaterlogged(wet));
        assertFalse(compat.isWaterlogged(dry));
        assertEquals(1.0f, compat.getAttackCooldown(player));

        server.setBukkitVersion("1.16.5-R0.1-SNAPSHOT");
        assertEquals(0.5f, compat.getAttackCooldown(player));
        // Clearing the flag on the same block data shows that at 1.16.5 the block's current state
        // is read, not the version alone.
        water.setWaterlogged(false);
        assertFalse(compat.isWaterlogged(wet));
    }
}
