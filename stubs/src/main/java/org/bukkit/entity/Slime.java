// Stand-in for Bukkit's org.bukkit.entity.Slime: a slime with a size.
package org.bukkit.entity;

public class Slime extends LivingEntity {
    private int size = 1;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
