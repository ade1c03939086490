/*
 * Uses BungeeCord's ChatColor, so for example "&aHi" becomes the green colour code followed by Hi.
 */
package galtarel;

import net.md_5.bungee.api.ChatColor;

/** Turns {@code &} colour codes into colours. */
public class ColorUtil {

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
