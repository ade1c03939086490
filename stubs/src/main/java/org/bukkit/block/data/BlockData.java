// Stand-in for Bukkit's org.bukkit.block.data.BlockData: a block's data (plain; see Waterlogged).
package org.bukkit.block.data;

public class BlockData {
}
