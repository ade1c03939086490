/*
 * Returns a fixed permission node string on every call.
 */
package galtarel;

/** The permission that lets a player receive alerts. */
public class Permissions {

    public static String getPermission() {
        return "galtarel.alerts";
    }
}
