/*
 * Keeps one static boolean, set to false when the class loads and changed only through setActive.
 */
package galtarel;

/** Flow flag read by PlayerAlertSender; either value keeps the plain path. */
public class FlowToken {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    static {
        FlowToken.setActive(false);
    }
}
