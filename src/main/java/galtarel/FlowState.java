/*
 * Keeps one static int, set to 1 when the class loads and changed only through setValue.
 */
package galtarel;

/** Flow flag read by BooleanTypeAdapter; its value keeps the plain path. */
public class FlowState {
    private static int value;

    public static int value() {
        return value;
    }

    public static void setValue(int n) {
        value = n;
    }

    static {
        FlowState.setValue(1);
    }
}
