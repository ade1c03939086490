/*
 * Records event times in two lists, primary and secondary, stamping each add with the current
 * wall-clock time. The count methods prune first; pruning removes stamps earlier than now minus
 * Config.OFFSET, but only while Config.token() is non-null and the last prune is at least WINDOW
 * old. isClear reads both lists without pruning.
 */
package galtarel;

import java.util.ArrayList;
import java.util.List;

class ViolationTracker {
  private final List<Long> primaryStamps = new ArrayList<>();
  private final List<Long> secondaryStamps = new ArrayList<>();
  /**
   * This starts at construction time, so when a token is present the first real prune waits 30
   * seconds after the tracker is created.
   */
  private long lastPrune = System.currentTimeMillis();
  // Minimum time in milliseconds between two prunes
  private static final long WINDOW;

  static {
    WINDOW = 30000L;
  }

  public void addPrimary() {
    primaryStamps.add(System.currentTimeMillis());
  }

  public void addSecondary() {
    secondaryStamps.add(System.currentTimeMillis());
  }

  public int primaryCount() {
    prune();
    return primaryStamps.size();
  }

  public int secondaryCount() {
    prune();
    return secondaryStamps.size();
  }

  public void prune() {
    String token = Config.token();
    long currentTime = System.currentTimeMillis();
    long cutoff = currentTime - Config.OFFSET;

    try {
      if (token != null) {
        // For example, with the last prune at 10000 and now at 35000, the gap of 25000 is under
        // WINDOW, so the method returns without updating lastPrune.
        if (Long.compare(currentTime - lastPrune, WINDOW) < 0) {
          return;
        }
        primaryStamps.removeIf(stamp -> {
          String s2 = Config.token();
          // With a token, cmp becomes 1 only for stamps before the cutoff: a cutoff of 70000
          // removes 60000 but keeps 70000 and 80000.
          int cmp = Long.compare(stamp.longValue(), cutoff);
          if (s2 != null) {
            cmp = cmp < 0 ? 1 : 0;
          }
          return (cmp & 1) != 0;
        });
        secondaryStamps.removeIf(stamp -> {
          String s2 = Config.token();
          int cmp = Long.compare(stamp.longValue(), cutoff);
          if (s2 != null) {
            cmp = cmp < 0 ? 1 : 0;
          }
          return (cmp & 1) != 0;
        });
      }
    } catch (RuntimeException runtimeException) {
      throw rethrow(runtimeException);
    }

    // This line is also reached when the token is null, which resets the window even though
    // nothing was removed.
    lastPrune = currentTime;
  }

  public boolean isClear() {
    String token = Config.token();
    long currentTime = System.currentTimeMillis();
    long cutoff = currentTime - Config.OFFSET;
    try {
      // This uses the same predicate as prune, and an empty list yields true.
      boolean allMatch = primaryStamps.stream().allMatch(stamp -> {
        String s2 = Config.token();
        int cmp = Long.compare(stamp.longValue(), cutoff);
        if (s2 != null) {
          cmp = cmp < 0 ? 1 : 0;
        }
        return (cmp & 1) != 0;
      });
      // Without a token, only the primary list decides the result.
      if (token == null) {
        return allMatch;
      }
      if (allMatch) {
        allMatch = secondaryStamps.stream().allMatch(stamp -> {
          String s2 = Config.token();
          int cmp = Long.compare(stamp.longValue(), cutoff);
          if (s2 != null) {
            cmp = cmp < 0 ? 1 : 0;
          }
          return (cmp & 1) != 0;
        });
      } else {
        allMatch = false;
      }

      return allMatch;
    } catch (RuntimeException runtimeException) {
      throw rethrow(runtimeException);
    }
  }

  private static RuntimeException rethrow(RuntimeException e) {
    return e;
  }
}
