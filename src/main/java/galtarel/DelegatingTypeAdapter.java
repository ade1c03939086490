/*
 * Marks an adapter that passes its work to another adapter, reachable through unwrap().
 */
package galtarel;

/**
 * An adapter that writes through another one, which unwrap() gives.
 */
abstract class DelegatingTypeAdapter<T> extends TypeAdapter<T> {
    abstract TypeAdapter<T> unwrap();
}
