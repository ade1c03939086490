/*
 * Keeps one static boolean, set to false when the class loads and changed only through
 * setShuttingDown.
 */
package galtarel;

/** Flow flag read by ElytraChestplateCheck; its value keeps the plain path. */
public class ServerState {
    private static boolean shuttingDown;

    public static boolean isShuttingDown() {
        return shuttingDown;
    }

    public static void setShuttingDown(boolean value) {
        shuttingDown = value;
    }

    static {
        ServerState.setShuttingDown(false);
    }
}
