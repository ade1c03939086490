/*
 * Tracks a fixed-window hit count. touch rolls the window over once it has expired and then
 * counts; reset only rolls it over. isIdle measures time since the last touch, not since the
 * window began.
 */
package galtarel;

/** Counts hits within a window of {@link DataStore#counterWindow}. */
public class CounterEntry {
    private int hits;
    private long windowStart = System.currentTimeMillis();
    private long lastTouch = windowStart;

    /** Counts a hit, in a new window once the current one has passed. */
    public void touch() {
        // Rolling over first makes a hit after expiry count in the new window. With a 1000 ms
        // window, touches at 200 and 900 give 2 hits, and a touch at 1100 gives 1.
        reset();
        hits++;
        lastTouch = System.currentTimeMillis();
    }

    public int hits() {
        return hits;
    }

    /** Starts a new window once the current one has passed. */
    public void reset() {
        long now = System.currentTimeMillis();
        if (now - windowStart >= DataStore.counterWindow) {
            hits = 0;
            windowStart = now;
        }
    }

    public void clear() {
        hits = 0;
        windowStart = System.currentTimeMillis();
    }

    /**
     * clear does not update lastTouch, so a cleared entry can still be idle.
     */
    public boolean isIdle() {
        return System.currentTimeMillis() - lastTouch >= DataStore.counterWindow;
    }
}
