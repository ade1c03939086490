/*
 * Gives a player's client release name through the static PacketEvents API.
 */
package galtarel;

import com.github.retrooper.packetevents.PacketEvents;

import org.bukkit.entity.Player;

/** The player's client version name, from PacketEvents' player manager. */
public class Placeholders {

    /**
     * The argument is not kept; the lookup below uses PacketEvents.getAPI().
     */
    public Placeholders(PacketEvents packetEvents) {
    }

    public String getPlaceholder(Player player) {
        // Looks up the client version PacketEvents recorded for the player and returns its release
        // name.
        return PacketEvents.getAPI().getPlayerManager().getClientVersion(player).getReleaseName();
    }
}
