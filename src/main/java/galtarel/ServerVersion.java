/*
 * Classifies the running server by the minor part of Bukkit's version string. get() picks the
 * newest constant whose minor is at most the server's, and comparisons use declaration order, so
 * the constants must stay oldest first.
 */
package galtarel;

import org.bukkit.Bukkit;

/**
 * The server versions BukkitCompat tells apart, oldest first. Each stands for every release from its
 * own minor version up to the next one listed.
 */
public enum ServerVersion {
    v1_8_R3(8),
    v1_9_R1(9),
    v1_13_R1(13),
    v1_16_R1(16);

    private final int minor;

    ServerVersion(int minor) {
        this.minor = minor;
    }

    /** The running server's version, from Bukkit's version such as "1.16.5-R0.1-SNAPSHOT". */
    public static ServerVersion get() {
        // The part before the first '-' is split on dots; for example "1.16.5" gives ["1", "16",
        // "5"], and the second part is parsed.
        String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        int minor = Integer.parseInt(parts[1]);
        ServerVersion[] versions = values();
        // Walks from newest to oldest. Minor 12 skips 16 and 13 and stops at v1_9_R1; minor 20
        // gives v1_16_R1 right away.
        for (int i = versions.length - 1; i > 0; i--) {
            if (minor >= versions[i].minor) {
                return versions[i];
            }
        }
        // The loop never tests index 0, so every minor below 9, such as 8 or 7, lands on the
        // oldest constant.
        return versions[0];
    }

    public boolean isAtLeast(ServerVersion other) {
        // Uses enum ordinals, so v1_13_R1.isAtLeast(v1_9_R1) is true.
        return compareTo(other) >= 0;
    }

    public boolean isNewerThan(ServerVersion other) {
        return compareTo(other) > 0;
    }
}
