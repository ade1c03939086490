/*
 * Keeps one static String, set to an empty string when the class loads and changed only through
 * setCurrent.
 */
package galtarel;

/** Flow flag read by Expiry; its value keeps the plain path. */
public class StatusSource {
    private static String current;

    public static String current() {
        return current;
    }

    public static void setCurrent(String value) {
        current = value;
    }

    static {
        StatusSource.setCurrent("");
    }
}
