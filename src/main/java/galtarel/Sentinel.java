/*
 * Keeps one static String, set to an empty string when the class loads and changed only through
 * setToken.
 */
package galtarel;

/** Flow flag read by IntegrityChecker; its value keeps the plain path, and a failed check ends in fail. */
public class Sentinel {
    private static String token;

    public static String token() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    /**
     * Never returns normally: every call throws an IllegalStateException carrying reason.
     */
    public static void fail(String reason) {
        throw new IllegalStateException(reason);
    }

    static {
        Sentinel.setToken("");
    }
}
