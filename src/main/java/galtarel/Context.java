package galtarel;

/**
 * What a Resolver is asked in.
 */
interface Context {
}
