/*
 * One static boolean, set to true at class load; check() only returns it and changes nothing.
 */
package galtarel;

/** Flow flag read by CrystalAimCheck; either value keeps the plain path. */
public class Checks {
    private static boolean checked;

    public static boolean check() {
        return checked;
    }

    public static void setChecked(boolean value) {
        checked = value;
    }

    static {
        Checks.setChecked(true);
    }
}
