/*
 * Two static booleans with plain unsynchronised getters and setters; when the class loads, the
 * static block sets lenient to true and special floating-point output to false.
 */
package galtarel;

/** Flow flags read by DoubleTypeAdapter; their values keep the plain path. */
public class AdapterFlags {
    private static boolean lenient;
    private static boolean serializeSpecialFloatingPointValues;

    public static boolean isLenient() {
        return lenient;
    }

    public static void setLenient(boolean value) {
        lenient = value;
    }

    public static boolean isSerializeSpecialFloatingPointValues() {
        return serializeSpecialFloatingPointValues;
    }

    public static void setSerializeSpecialFloatingPointValues(boolean value) {
        serializeSpecialFloatingPointValues = value;
    }

    static {
        AdapterFlags.setLenient(true);
        AdapterFlags.setSerializeSpecialFloatingPointValues(false);
    }
}
