// Stand-in for PacketEvents' com.github.retrooper.packetevents.PacketEvents: holds the API instance.
package com.github.retrooper.packetevents;

public class PacketEvents {
    /**
     * Preset here; PacketEvents leaves it null until setAPI.
     */
    private static PacketEventsAPI api = new PacketEventsAPI();

    public static PacketEventsAPI getAPI() {
        return api;
    }

    public static void setAPI(PacketEventsAPI instance) {
        api = instance;
    }
}
