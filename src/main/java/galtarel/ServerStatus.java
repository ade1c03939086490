/*
 * Keeps one static String, set to an empty string when the class loads and changed only through
 * setServerStatus.
 */
package galtarel;

/** Flow flag read by CrystalPlacementGuard; its value keeps the plain path. */
public class ServerStatus {
    private static String serverStatus;

    public static String getServerStatus() {
        return serverStatus;
    }

    public static void setServerStatus(String value) {
        serverStatus = value;
    }

    static {
        ServerStatus.setServerStatus("");
    }
}
