// Stand-in for Bukkit's org.bukkit.block.data.Waterlogged: block data that may hold water.
package org.bukkit.block.data;

public class Waterlogged extends BlockData {
    private boolean waterlogged;

    public boolean isWaterlogged() {
        return waterlogged;
    }

    public void setWaterlogged(boolean waterlogged) {
        this.waterlogged = waterlogged;
    }
}
