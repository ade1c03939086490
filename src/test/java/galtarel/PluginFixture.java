/*
 * Enables GuardPlugin on a StandInServer and joins a staff op with galtarel.alerts. Tests then
 * join suspects, fire Bukkit events through the plug-in manager and search the staff member's
 * received messages for alerts.
 */
package galtarel;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import standin.StandInServer;

/** A stand-in server with the plug-in enabled and a staff member who gets the alerts. */
public class PluginFixture {
    public final StandInServer server = new StandInServer();
    public final GuardPlugin plugin;
    public final Player staff;

    public PluginFixture() throws Exception {
        this(null);
    }

    /** Enables the plug-in (with that config.yml, if given) and joins an op with the alert permission. */
    public PluginFixture(String config) throws Exception {
        // The plug-in is loaded first so that getDataFolder is known. Any config.yml is written
        // before enablePlugin, so the file already exists when the plug-in starts.
        plugin = (GuardPlugin) server.loadPlugin(new File("target/classes"));
        if (config != null) {
            plugin.getDataFolder().mkdirs();
            Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), config);
        }
        server.getPluginManager().enablePlugin(plugin);
        staff = server.addPlayer("Staff");
        staff.setOp(true);
        staff.setPermission("galtarel.alerts", true);
        server.join(staff);
    }

    public Player join(String name) {
        Player player = server.addPlayer(name);
        server.join(player);
        return player;
    }

    public void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    public boolean alerted(String name) {
        return alerted(name, 0);
    }

    /**
     * Whether a staff message, past the first {@code skip}, names the player: the empty hidden format strings
     * spread the name between the count digits, so only its letters in order are looked for.
     */
    public boolean alerted(String name, int skip) {
        // For "Ab" the pattern is (?s).*, quoted A, .*, quoted b, .*, so "A12b" still matches.
        // (?s) lets .* cross line breaks, and matches() must cover the whole message.
        StringBuilder regex = new StringBuilder("(?s).*");
        for (char letter : name.toCharArray()) regex.append(Pattern.quote(String.valueOf(letter))).append(".*");
        return staff.getMessages().stream().skip(skip).anyMatch(m -> m.matches(regex.toString()));
    }
}
