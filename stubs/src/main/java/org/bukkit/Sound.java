// Stand-in for Bukkit's org.bukkit.Sound: a few sounds, looked up with valueOf.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP
}
