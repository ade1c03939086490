package galtarel;

/** A handler made by the action manager. */
public interface ActionCommand extends ActionHandler {
}
