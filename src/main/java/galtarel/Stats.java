/*
 * Keeps one ViolationCounter per player UUID, updated on each broadcast alert and read for a
 * placeholder.
 */
package galtarel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/** Counts the alerts broadcast about each player. */
public class Stats {
    /**
     * A concurrent map, so updates may come from several threads without corrupting it.
     */
    private final Map<UUID, ViolationCounter> counters = new ConcurrentHashMap<>();

    public void recordBroadcast(Player player, String check, int current, int max) {
        // The counter is made on a player's first broadcast.
        ViolationCounter counter = counters.computeIfAbsent(player.getUniqueId(), id -> new ViolationCounter());
        // The old current value moves to previous before the new one is stored, and the violation
        // count goes up by exactly one per call.
        counter.setPrevious(counter.getCurrent());
        counter.setCurrent(current);
        counter.setViolations(counter.getViolations() + 1);
    }

    public String getPlayerPlaceholder(Player player) {
        ViolationCounter counter = counters.get(player.getUniqueId());
        // A player with no counter yet reads as "0".
        return String.valueOf(counter != null ? counter.getViolations() : 0);
    }
}
