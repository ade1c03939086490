// Stand-in for Bukkit's org.bukkit.entity.Firework: a firework rocket projectile.
package org.bukkit.entity;

public class Firework extends Projectile {
}
