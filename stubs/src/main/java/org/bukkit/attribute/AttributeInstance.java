// Stand-in for Bukkit's org.bukkit.attribute.AttributeInstance: an entity's attribute value.
package org.bukkit.attribute;

public class AttributeInstance {
    private double value;

    public AttributeInstance(double value) {
        this.value = value;
    }

    /**
     * No modifiers: getValue is the base value.
     */
    public double getValue() {
        return value;
    }

    public void setBaseValue(double value) {
        this.value = value;
    }
}
