// Stand-in for Bukkit's org.bukkit.util.BlockIterator: the blocks a ray passes through, in order.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.bukkit.World;
import org.bukkit.block.Block;

public class BlockIterator implements Iterator<Block> {
    private final Iterator<Block> blocks;

    /** Steps along the ray in tenths of a block and keeps each new block, up to maxDistance. */
    public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
        List<Block> list = new ArrayList<>();
        double len = direction.length();
        // Tenth-of-a-block steps can miss a block the ray only grazes, unlike Bukkit's exact walk;
        // maxDistance 0 gives only the start block here, where Bukkit means no limit.
        for (int i = 0; len > 0 && i <= maxDistance * 10; i++) {
            double t = i / 10.0 / len;
            Block b = world.getBlockAt((int) Math.floor(start.getX() + direction.getX() * t),
                    (int) Math.floor(start.getY() + yOffset + direction.getY() * t), (int) Math.floor(start.getZ() + direction.getZ() * t));
            if (list.isEmpty() || list.get(list.size() - 1) != b) list.add(b);
        }
        blocks = list.iterator();
    }

    @Override
    public boolean hasNext() {
        return blocks.hasNext();
    }

    @Override
    public Block next() {
        return blocks.next();
    }
}
