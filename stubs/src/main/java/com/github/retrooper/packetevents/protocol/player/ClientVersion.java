// Stand-in for PacketEvents' com.github.retrooper.packetevents.protocol.player.ClientVersion: some client versions.
package com.github.retrooper.packetevents.protocol.player;

public enum ClientVersion {
    V_1_20_3, UNKNOWN;

    /** "1.20.3" for V_1_20_3. */
    public String getReleaseName() {
        return this == UNKNOWN ? "Unknown" : name().substring(2).replace('_', '.');
    }
}
