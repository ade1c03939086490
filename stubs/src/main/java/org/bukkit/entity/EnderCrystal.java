// Stand-in for Bukkit's org.bukkit.entity.EnderCrystal: an end crystal entity.
package org.bukkit.entity;

public class EnderCrystal extends Entity {
}
