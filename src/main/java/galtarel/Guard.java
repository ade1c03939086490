/*
 * Keeps one static boolean, set to true when the class loads and changed only through
 * setInitialized.
 */
package galtarel;

/** Flow flag read by RotationCheck; its value keeps the plain path. */
public class Guard {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    static {
        Guard.setInitialized(true);
    }
}
