/*
 * Maps a player to a String and stops tracking a player.
 */
package galtarel;

import org.bukkit.entity.Player;

/** Tracks the sessions PlayerWatchTask watches; nothing in the project makes one. */
interface SessionTracker {
    String resolve(Player player);

    void untrack(Player player);
}
