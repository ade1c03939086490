// Stand-in for Bukkit's org.bukkit.entity.Projectile: an entity with a shooter.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private ProjectileSource shooter;

    public ProjectileSource getShooter() {
        return shooter;
    }

    public void setShooter(ProjectileSource shooter) {
        this.shooter = shooter;
    }
}
