package galtarel;

/**
 * The parameter type of ReflectionAccess's package-private constructor.
 */
final class ConstructorToken {
}
