/*
 * Keeps one static boolean, set to false when the class loads and changed only through setEnabled.
 */
package galtarel;

/** Flow flag read by PacketListenerRegistry; its value keeps the plain path. */
public class ListenerFlags {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    static {
        ListenerFlags.setEnabled(false);
    }
}
