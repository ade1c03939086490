/*
 * ActionRegistry.register pairs a label with an Action, and ActionRegistry.execute takes the same
 * player and label.
 */
package galtarel;

import org.bukkit.entity.Player;

/** Something the action manager runs on a player under a label. */
public interface Action {

    void execute(Player player, String label);
}
