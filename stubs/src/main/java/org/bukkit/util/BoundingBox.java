// Stand-in for Bukkit's org.bukkit.util.BoundingBox: an axis-aligned box.
package org.bukkit.util;

public class BoundingBox {
    private final double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Corners are kept as given, so swapped ones give negative widths; Bukkit's BoundingBox
        // sorts each axis into min and max.
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public double getWidthX() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public double getWidthZ() {
        return maxZ - minZ;
    }
}
