/*
 * Keeps an in-memory cache of values keyed by a type plus an id, where each entry expires a fixed
 * time after it is stored. It also keeps hit counters for each query type, which are used to
 * throttle repeated queries. get drops expired entries as it meets them. A repeating task, started
 * by the constructor and stopped by cancelTask, removes expired entries and idle counters in bulk.
 */
package galtarel;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class DataStore {

  private final Plugin plugin;

  private final ConcurrentHashMap<String, TimedEntry> cache = new ConcurrentHashMap<>();
  private final ConcurrentHashMap<String, CounterEntry> counters = new ConcurrentHashMap<>();

  private BukkitTask cleanupTask;

  static {
	  // flag has no initializer at its declaration, so the value set here is kept.
	  if (getFlag() == null) {
		  setFlag("");
	  }
  }

  private static final String decryptedStrings = decryptStrings();

  private static final long[] encryptedStrings = decodeTable();

  private static final Long[] stringTable = new Long[3];

  /**
   * This must stay below encryptedStrings and stringTable, because static fields initialize in
   * textual order and decodeLong reads both.
   */
  private static final long entryTtl = TimeUnit.MINUTES.toMillis(decodeLong(29043, 548228531685471292L));
  static final long counterWindow = TimeUnit.MINUTES.toMillis(1);

  public DataStore(Plugin plugin) {
    this.plugin = plugin;
    startCleanupTask();
  }

	public CachedValue get(String type, String id) {
  	  String currentFlag = getFlag();
      String key = buildKey(type, id);

      TimedEntry entry = cache.get(key);

      if (currentFlag == null) {
          return null;
      }

      // An expired entry counts as absent and is removed here, without waiting for the cleanup
      // task.
      if (entry != null && !entry.isExpired()) {
          return entry.value();
      }

      if (entry != null) {
          cache.remove(key);
      }

      return null;
  }

  public void put(String type, String id, CachedValue value) {
      String key = buildKey(type, id);
      // Putting the same key again replaces the entry and restarts its lifetime.
      TimedEntry entry = new TimedEntry(value, System.currentTimeMillis() + entryTtl);
      cache.put(key, entry);
  }

  public boolean isThrottled(String queryType) {
	  String currentFlag = getFlag();
      CounterEntry counter = counters.get(queryType);

      if (currentFlag != null) {
          // The first query of a type only creates its counter and is never throttled.
          if (counter == null) {
              counter = new CounterEntry();
              counters.put(queryType, counter);
              return false;
          }
          counter.touch();
      }

      int hits = counter.hits();

      if (currentFlag == null) {
          return (hits & 1) != 0;
      }
      // Ten or more hits throttle the query; below that the counter is reset and the query goes
      // through.
      if (hits >= 10) {
          return true;
      }

      counter.reset();
      return false;
  }

  public void reset(String queryType) {
	  String currentFlag = getFlag();
      CounterEntry counter = counters.get(queryType);
      if (currentFlag != null && counter == null) {
          return;
      }
      counter.clear();
  }

  public void clear() {
      cache.clear();
      counters.clear();
  }

  public void removeByPrefix(String prefix) {
  	// Keys are the type followed directly by the id, so passing a type removes every id under it;
  	// counters are untouched.
  	cache.entrySet().removeIf(entry -> entry.getKey().startsWith(prefix + ""));
  }

  public CacheStats stats() {
      String currentFlag = getFlag();
  	  CacheStats stats = new CacheStats();
      stats.setCacheSize(cache.size());
      stats.setCounterSize(counters.size());

      int expired = 0;
      for (TimedEntry entry : cache.values()) {
          if (currentFlag == null) {
              return stats;
          }
          // Counts entries past expiry that nothing has removed yet.
          if (entry.isExpired()) expired++;
      }

      stats.setExpiredCount(expired);

      return stats;
  }

  private String buildKey(String type, String id) {
  	String flag = getFlag();
      String suffix = id;
      if (flag != null) {
          // A null id is replaced by the decoded string constant.
          suffix = suffix != null ? id : decryptedStrings;
      }
      // No separator is added, so type "user" with id "42" gives the key "user42".
      return type + "" + suffix;
  }

  private void startCleanupTask() {
      cleanupTask = Scheduler.schedule(plugin, () -> {
          // Removes expired cache entries and counters that report themselves idle.
          cache.entrySet().removeIf(entry -> entry.getValue().isExpired());
          counters.entrySet().removeIf(entry -> entry.getValue().isIdle());
      }, decodeLong(1658, 1337785709400441652L), decodeLong(10351, 4327486914284121378L));
  }

  public void cancelTask() {
  	String currentFlag = getFlag();
      if (currentFlag != null) {
          // Returns quietly when the task was never created or is already cancelled.
          if (cleanupTask == null) return;
          if (cleanupTask.isCancelled()) return;
      }
      cleanupTask.cancel();
  }

	public static void setFlag(String flag) {
		DataStore.flag = flag;
	}
	public static String getFlag() {
		return flag;
	}
	private static String flag;

	private static String decryptStrings() {
		char[] c = "".toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Each char is XORed with 116 and a key picked by its position modulo 7.
			c[i] ^= 116 ^ switch (i % 7) {
				case 0 -> 113;
				case 1 -> 61;
				case 2 -> 115;
				case 3 -> 84;
				case 4 -> 82;
				case 5 -> 25;
				default -> 19;
			};
		}
		return new String(c).intern();
	}

	// Unpacks the encoded constant table, eight bytes per entry
	private static long[] decodeTable() {
		long key = 1412189165303361529L;
		long[] table = new long[3];
		int index = 0;
		String packed = "";
		int length = "".length();
		int offset = 0;
		try {
			while (offset < length) {
				int start = offset;
				offset += 8;
				// Each eight-char slice is packed big-endian into one long and then XORed with the
				// key.
				byte[] bytes = packed.substring(start, offset).getBytes("");
				table[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
						| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
			}
		} catch (UnsupportedEncodingException e) {
			// Because this runs during static initialization, the exception makes class loading
			// fail.
			throw new IllegalStateException(e);
		}
		return table;
	}

	// Decodes a table entry on first use and caches it
	private static long decodeLong(int index, long key) {
		// The index must fall within the three-slot tables.
		int idx = (index ^ (int) key ^ 0x454f) & 0x7FFF;

		if (stringTable[idx] == null) {
			// Each slot is decoded only once and then served from stringTable.
			stringTable[idx] = encryptedStrings[idx] ^ key;
		}

		return stringTable[idx];
	}
}
