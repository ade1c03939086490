/*
 * Treats a player as vanished when any value stored under the vanished metadata key reads true,
 * whichever plugin set it.
 */
package galtarel;

import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

/** Reads the {@code vanished} metadata that vanish plugins set on a player. */
public class VanishHook {

    public boolean isVanished(Player player) {
        for (MetadataValue value : player.getMetadata("vanished")) {
            if (value.asBoolean()) {
                return true;
            }
        }
        // With no such metadata the loop never runs, so the player counts as visible.
        return false;
    }
}
