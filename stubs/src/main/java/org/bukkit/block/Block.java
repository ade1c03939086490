// Stand-in for Bukkit's org.bukkit.block.Block: a block of a world with its type and data.
package org.bukkit.block;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.VoxelShape;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private BlockData data = new BlockData();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        // Keeps the old BlockData; Bukkit resets it to the new type's default.
        this.type = type;
    }

    public BlockData getBlockData() {
        return data;
    }

    public void setBlockData(BlockData data) {
        this.data = data;
    }

    /** A full cube for a solid type, nothing otherwise. */
    public VoxelShape getCollisionShape() {
        return new VoxelShape(type.isSolid() ? List.of(new BoundingBox(0, 0, 0, 1, 1, 1)) : List.of());
    }
}
