// Stand-in for Bukkit's org.bukkit.Chunk: a 16x16 column of a world, giving the entities in it.
package org.bukkit;

import java.util.List;
import org.bukkit.entity.Entity;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public Entity[] getEntities() {
        List<Entity> in = world.getEntities();
        in.removeIf(e -> e.getLocation().getBlockX() >> 4 != x || e.getLocation().getBlockZ() >> 4 != z);
        return in.toArray(new Entity[0]);
    }
}
