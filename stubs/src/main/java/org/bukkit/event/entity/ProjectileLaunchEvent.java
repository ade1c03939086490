// Stand-in for Bukkit's org.bukkit.event.entity.ProjectileLaunchEvent: a projectile was launched.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;

public class ProjectileLaunchEvent extends EntitySpawnEvent {
    public ProjectileLaunchEvent(Projectile projectile) {
        super(projectile);
    }

    @Override
    public Projectile getEntity() {
        return (Projectile) entity;
    }
}
