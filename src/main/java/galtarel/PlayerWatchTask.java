package galtarel;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class PlayerWatchTask extends BukkitRunnable {
  private final SessionTracker tracker;
  private final Player player;
  private final long startTime;

  private static final long timeoutMillis = 4_000L;

  private static final String expected;

  static {
    var chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= 124 ^ switch (i % 7) {
        case 0 -> 49;
        case 1 -> 3;
        case 2 -> 116;
        case 3 -> 118;
        case 4 -> 113;
        case 5 -> 22;
        default -> 120;
      };
    }
    expected = new String(chars).intern();

  }

  PlayerWatchTask(SessionTracker tracker, Player player, long startTime) {
    this.player = player;
    this.startTime = startTime;
    this.tracker = tracker;
  }

  @Override
  public void run() {
    String fingerprint = ClientInfo.fingerprint();
    if (fingerprint == null && !player.isOnline()) {
      cancel();
      return;
    }
    String id = tracker.resolve(player);
    if (fingerprint == null) {
      // Keep watching while the id still matches and the timeout has not passed
      if (!id.equals(expected) || System.currentTimeMillis() - startTime > timeoutMillis) {
        tracker.untrack(player);
      } else {
        return;
      }
    }

    cancel();
  }
}
