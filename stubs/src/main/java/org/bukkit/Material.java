// Stand-in for Bukkit's org.bukkit.Material: the materials the plug-in and its tests name.
package org.bukkit;

public enum Material {
    AIR(false), BEDROCK(true), OBSIDIAN(true), GLOWSTONE(true),
    END_CRYSTAL(false), TOTEM_OF_UNDYING(false), ELYTRA(false), FIREWORK_ROCKET(false),
    LEATHER_CHESTPLATE(false), CHAINMAIL_CHESTPLATE(false), IRON_CHESTPLATE(false),
    GOLDEN_CHESTPLATE(false), DIAMOND_CHESTPLATE(false), NETHERITE_CHESTPLATE(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
