package galtarel.support;

/**
 * Makes a new instance on each call.
 */
public interface Holder {
    Object construct();
}
