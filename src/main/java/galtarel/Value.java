package galtarel;

/**
 * A value a Resolver gives.
 */
interface Value {
}
