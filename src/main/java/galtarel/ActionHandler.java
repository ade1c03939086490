/*
 * Adds a lookup name to ActionTarget, which ActionRegistry's registerHandler and dispatch work by.
 */
package galtarel;

/** An action target that the plugin keeps by name. */
public interface ActionHandler extends ActionTarget {

    String getName();
}
