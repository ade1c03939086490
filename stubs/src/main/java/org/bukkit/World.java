// Stand-in for Bukkit's org.bukkit.World: a world keeping its entities, blocks and unloaded chunks.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final Set<List<Integer>> unloadedChunks = new HashSet<>();
    private final List<Location> explosions = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Every entity in this world (players included). */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        return new ArrayList<>(entities);
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity e : getEntities()) {
            if (e instanceof Player p && p.isOnline()) players.add(p);
        }
        return players;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : getEntities()) {
            if (e.getUniqueId().equals(id)) return e;
        }
        return null;
    }

    public Collection<Entity> getNearbyEntities(Location loc, double dx, double dy, double dz) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - loc.getX()) <= dx && Math.abs(l.getY() - loc.getY()) <= dy && Math.abs(l.getZ() - loc.getZ()) <= dz) near.add(e);
        }
        return near;
    }

    /** Adds an entity (or moves one here); called by Entity.teleport. */
    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        T entity;
        try {
            // Bukkit spawns entity interfaces such as Zombie.class; here type needs an accessible
            // no-argument constructor, else IllegalArgumentException.
            entity = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type, e);
        }
        // The entity is placed before function runs; Bukkit runs function before adding the entity
        // to the world.
        entity.teleport(location);
        if (function != null) function.accept(entity);
        return entity;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        return spawn(location, type, null);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        // Chunks count as loaded unless setChunkLoaded marked them, not by what the server holds,
        // as in Bukkit.
        return !unloadedChunks.contains(List.of(chunkX, chunkZ));
    }

    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) unloadedChunks.remove(List.of(chunkX, chunkZ));
        else unloadedChunks.add(List.of(chunkX, chunkZ));
    }

    public Chunk getChunkAt(int chunkX, int chunkZ) {
        return new Chunk(this, chunkX, chunkZ);
    }

    /** Records the explosion; nothing is simulated. */
    public boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks, Entity source) {
        explosions.add(loc.clone());
        return true;
    }

    public List<Location> getExplosions() {
        return explosions;
    }
}
