// Stand-in for Bukkit's org.bukkit.attribute.Attribute: the attributes called, with their defaults.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MOVEMENT_SPEED(0.1);

    private final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
