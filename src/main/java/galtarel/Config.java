/*
 * Static settings fixed at class load by the block below; the getters and setters are plain and
 * unsynchronised.
 */
package galtarel;

/** Flow flags read by NumberTypeAdapter and ViolationTracker; their values keep the plain path. */
public class Config {
    private static int mode;
    private static String token;

    // Age in milliseconds after which ViolationTracker drops a stamp
    public static final long OFFSET;

    public static int mode() {
        return mode;
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static String token() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    static {
        Config.setMode(0);
        Config.setToken("");
        // 60000 ms is one minute, so ViolationTracker drops stamps older than a minute.
        OFFSET = 60000L;
    }
}
