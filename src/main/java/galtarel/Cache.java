/*
 * A single static boolean, false after class load, with a plain unsynchronised getter and setter.
 */
package galtarel;

/** Flow flag read by BroadcastManager; either value keeps the plain path. */
public class Cache {
    private static boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean value) {
        loaded = value;
    }

    static {
        Cache.setLoaded(false);
    }
}
