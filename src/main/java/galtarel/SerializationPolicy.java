/*
 * Rejects doubles that JSON cannot represent.
 */
package galtarel;

/**
 * JSON has no NaN or infinity.
 */
final class SerializationPolicy {
    private SerializationPolicy() {
    }

    static void checkValid(double value) {
        // NaN, positive infinity and negative infinity throw; every finite value, including -0.0,
        // passes.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new IllegalArgumentException(value + " is not a valid double value as per JSON specification.");
        }
    }
}
