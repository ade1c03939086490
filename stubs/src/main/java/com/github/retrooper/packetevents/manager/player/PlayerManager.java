// Stand-in for PacketEvents' com.github.retrooper.packetevents.manager.player.PlayerManager: the client version of each player.
package com.github.retrooper.packetevents.manager.player;

import com.github.retrooper.packetevents.protocol.player.ClientVersion;
import java.util.Map;
import java.util.WeakHashMap;

public class PlayerManager {
    private final Map<Object, ClientVersion> versions = new WeakHashMap<>();

    /** The version set for the player; V_1_20_3 until one is set. */
    public ClientVersion getClientVersion(Object player) {
        return versions.getOrDefault(player, ClientVersion.V_1_20_3);
    }

    public void setClientVersion(Object player, ClientVersion version) {
        versions.put(player, version);
    }
}
