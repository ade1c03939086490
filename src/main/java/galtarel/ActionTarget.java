/*
 * The int from apply is a result code; CommandEntry always returns 1.
 */
package galtarel;

import org.bukkit.entity.Player;

/** Applies itself to a player and tells the result. */
public interface ActionTarget {

    int apply(Player player);
}
