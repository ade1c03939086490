/*
 * Two static booleans, both set to false at class load; shouldReset and getFlag return them, and
 * the setters replace them without synchronisation.
 */
package galtarel;

/** Flow flags read by ReachCheck; either value keeps the plain path. */
public class CheckState {
    private static boolean reset;
    private static boolean flag;

    public static boolean shouldReset() {
        return reset;
    }

    public static void setReset(boolean value) {
        reset = value;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    static {
        CheckState.setReset(false);
        CheckState.setFlag(false);
    }
}
