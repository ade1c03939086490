/*
 * Pairs a cached value with an absolute expiry time in epoch milliseconds.
 */
package galtarel;

/** A cached value and the time it expires at. */
public class TimedEntry {
    private final CachedValue value;
    private final long expiresAt;

    public TimedEntry(CachedValue value, long expiresAt) {
        this.value = value;
        this.expiresAt = expiresAt;
    }

    public CachedValue value() {
        return value;
    }

    public boolean isExpired() {
        // Expired only once the clock is strictly past expiresAt; at exactly expiresAt the entry
        // is still valid. Comparing the difference with zero, rather than the two times directly,
        // also stays correct if the sum that produced expiresAt overflowed.
        return System.currentTimeMillis() - expiresAt > 0;
    }
}
