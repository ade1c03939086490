/*
 * One static String, set to null at class load; fingerprint() returns it as is, so callers must
 * allow null.
 */
package galtarel;

/** Flow flag read by PlayerWatchTask; its value keeps the plain path. */
public class ClientInfo {
    private static String fingerprint;

    public static String fingerprint() {
        return fingerprint;
    }

    public static void setFingerprint(String value) {
        fingerprint = value;
    }

    static {
        ClientInfo.setFingerprint(null);
    }
}
