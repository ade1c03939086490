/*
 * Other plugins register actions by label and handlers by name, run them on a player, set a
 * prefix, and reach the shared DataStore and owning plugin through this interface.
 */
package galtarel;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** The actions API that other plugins use. */
public interface ActionRegistry {

    void register(String label, Action action);

    void execute(Player player, String label);

    void registerHandler(ActionHandler handler);

    int dispatch(Player player, String name);

    void setPrefix(String prefix);

    DataStore getStore();

    Plugin getPlugin();

    ActionHandler createHandler(String label, String kind);
}
