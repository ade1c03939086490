/*
 * Looks the class up by name on every call: true when it loads, false on ClassNotFoundException;
 * nothing is cached.
 */
package galtarel;

/** Tells whether the server is Folia. */
public class FoliaUtil {

    public static boolean isFolia() {
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
