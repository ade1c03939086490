// Stand-in for PacketEvents' com.github.retrooper.packetevents.protocol.packettype.PacketType: a few play packet types.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {
    private PacketType() {
    }

    public static final class Play {
        private Play() {
        }

        /**
         * Only KEEP_ALIVE; PacketEvents' enum lists every play packet.
         */
        public enum Client implements PacketTypeCommon {
            KEEP_ALIVE
        }

        public enum Server implements PacketTypeCommon {
            KEEP_ALIVE
        }
    }
}
