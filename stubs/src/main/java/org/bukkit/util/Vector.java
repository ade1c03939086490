// Stand-in for Bukkit's org.bukkit.util.Vector: a 3D vector.
package org.bukkit.util;

/**
 * Immutable here; Bukkit's Vector is mutable with in-place arithmetic.
 */
public class Vector {
    private final double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
