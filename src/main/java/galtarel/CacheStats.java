/*
 * A plain mutable holder of three counts, each 0 until set. The setters store any value, negatives
 * included, without checks.
 */
package galtarel;

/** Sizes of the data store. */
public class CacheStats {
    private int cacheSize;
    private int counterSize;
    private int expiredCount;

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getCounterSize() {
        return counterSize;
    }

    public void setCounterSize(int counterSize) {
        this.counterSize = counterSize;
    }

    public int getExpiredCount() {
        return expiredCount;
    }

    public void setExpiredCount(int expiredCount) {
        this.expiredCount = expiredCount;
    }
}
