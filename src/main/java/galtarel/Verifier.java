/*
 * Holds one static flag behind a getter and a setter, and the static initializer sets it to true
 * as soon as the class loads.
 */
package galtarel;

/** Flow flag read by IntegrityChecker; its value keeps the plain path. */
public class Verifier {
    private static boolean verified;

    public static boolean verify() {
        return verified;
    }

    public static void setVerified(boolean value) {
        verified = value;
    }

    static {
        Verifier.setVerified(true);
    }
}
