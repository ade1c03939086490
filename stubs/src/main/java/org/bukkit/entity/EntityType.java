// Stand-in for Bukkit's org.bukkit.entity.EntityType: the entity kinds of the stand-ins.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(Player.class), ENDER_CRYSTAL(EnderCrystal.class), SLIME(Slime.class), FIREWORK(Firework.class);

    private final Class<? extends Entity> type;

    EntityType(Class<? extends Entity> type) {
        this.type = type;
    }

    public Class<? extends Entity> getEntityClass() {
        return type;
    }
}
