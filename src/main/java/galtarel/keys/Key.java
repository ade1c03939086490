package galtarel.keys;

/**
 * A key a Resolver binds; keys are compared with equals.
 */
public interface Key {
}
