/*
 * Keeps one static FlowToken array, set to null when the class loads; tokens() returns the very
 * reference setTokens last stored, and both methods are public and unsynchronized.
 */
package galtarel;

/** Flow flag read by PlayerAlertSender; its value keeps the plain path. */
public class FlowGuard {
    private static FlowToken[] tokens;

    public static FlowToken[] tokens() {
        return tokens;
    }

    public static void setTokens(FlowToken[] value) {
        tokens = value;
    }

    static {
        FlowGuard.setTokens(null);
    }
}
