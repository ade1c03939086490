/*
 * Links a handler name to an action kind: getName reports label, while apply runs registry.execute
 * with kind and always reports 1, whatever the action does.
 */
package galtarel;

import org.bukkit.entity.Player;

/** The handler named {@code label} that runs action {@code kind} through the registry. */
public class CommandEntry implements ActionCommand {
    private final String label;
    private final String kind;
    private final ActionRegistry registry;

    public CommandEntry(ActionManager manager, String label, String kind, BroadcastManager broadcastManager, ActionRegistry registry) {
        this.label = label;
        this.kind = kind;
        this.registry = registry;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public int apply(Player player) {
        // apply runs kind, not label, so the handler's name and the action it runs can differ.
        registry.execute(player, kind);
        return 1;
    }
}
