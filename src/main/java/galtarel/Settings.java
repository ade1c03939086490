/*
 * Keeps one static boolean, set to true when the class loads and changed only through setActive.
 */
package galtarel;

/** Flow flag read by ElytraBoostListener; either value keeps the plain path. */
public class Settings {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    static {
        Settings.setActive(true);
    }
}
