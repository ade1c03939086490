/*
 * Flags players from the timing of a three-step sequence that begins when a player is resurrected.
 * onResurrect stores the resurrection time in a per-UUID ScanState. The externally called check
 * and clear then move its phase counter: check advances phases 0 and 2, clear advances phase 1. At
 * phase 3, check derives several intervals and flags the player when the derived latency lands
 * within tolerance of the configured expectation, then resets the state. Each entry point skips
 * players with a bypass permission or exemption, players whose ping is at or above maxPing, and
 * times when server FPS is not above minFps.
 */
package galtarel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PingCheck extends Check implements Listener {
  /**
   * Target value for the derived latency, read from config in the constructor and compared in
   * withinTolerance.
   */
  private final long expectedLatency;
  /**
   * Largest allowed absolute gap between the derived latency and expectedLatency that still counts
   * as a match.
   */
  private final long tolerance;
  /**
   * Sequence state per player UUID, created lazily by computeIfAbsent and removed on join or
   * through clearPlayerData.
   */
  private final Map<UUID, ScanState> playerStates = new HashMap<>();

  private static String flowKey;
  /**
   * Encoded string entries filled once by the static initializer; decodeString reads them by slot.
   */
  private static final String[] strings;
  /**
   * Decoded strings per slot, filled on first use by decodeString and then returned as they are.
   */
  private static final String[] stringCache;
  /**
   * Encoded long entries built by the static initializer; decodeLong XORs one with its key.
   */
  private static final long[] longTable;
  /**
   * Boxed decoded longs per slot, where null marks a slot not yet decoded.
   */
  private static final Long[] longCache;

  // Decodes the string and long tables used by decodeString and decodeLong
  static {
    try {
      String[] decoded = new String[17];
      int count = 0;
      // Resets the static flowKey before the tables are built.
      setFlowKey(null);
      String[] chunks = {"", ""};
      int[] chunkKeys = {88, 89};
      for (int chunk = 0; chunk < chunks.length; chunk++) {
        String data = chunks[chunk];
        int key = chunkKeys[chunk];
        // the first segment is 9 chars long, every later one is prefixed by its length
        int segmentLength = 9;
        int pos = 0;
        while (data.length() > 0) {
          char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
          int index = 0;
          do {
            // The per-character mask cycles with period 7 and is XORed with the chunk key, so the
            // same character value decodes differently by position.
            int mix = switch (index % 7) {
              case 0 -> 49;
              case 1 -> 50;
              case 2 -> 95;
              case 3 -> 11;
              case 4 -> 54;
              case 5 -> 94;
              default -> 61;
            };
            chars[index] = (char) (chars[index] ^ (key ^ mix));
            index++;
          } while (index < chars.length);
          // Each segment becomes the next table entry in order, so a segment's position across all
          // chunks is its slot number.
          decoded[count++] = new String(chars).intern();
          pos += segmentLength;
          if (pos >= data.length()) {
            break;
          }
          // After the first segment, the character at pos gives the next segment's length, and pos
          // then skips past it.
          segmentLength = data.charAt(pos);
          pos++;
        }
      }
      strings = decoded;
      stringCache = new String[17];
      long longKey = 8144464042288599474L;
      long[] values = new long[3];
      int valueCount = 0;
      String packed = "";
      int packedLength = packed.length();
      int offset = 0;
      // Consumes the packed data eight characters at a time, so each group yields exactly one
      // long.
      while (offset < packedLength) {
        int start = offset;
        offset += 8;
        byte[] bytes = packed.substring(start, offset).getBytes("");
        // Bytes are combined big-endian, with byte 0 as the most significant, and the result is
        // XORed with longKey.
        values[valueCount++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48
            | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32
            | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
            | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ longKey;
      }
      longTable = values;
      longCache = new Long[3];
    } catch (Throwable t) {
      // Rethrows any failure, including checked exceptions, from the initializer without wrapping
      // it. The class then fails to load.
      throw sneakyThrow(t);
    }
  }

  public PingCheck(GuardPlugin plugin, BroadcastManager broadcastManager) {
    // The two decoded strings passed to the Check superclass are read from table slots through
    // decodeString.
    super(decodeString(-2884, -22395), decodeString(-2882, 31735), plugin, broadcastManager);
    // Both settings are read under the inherited configPrefix. If a key is missing, the decoded
    // long is used as the default.
    expectedLatency = plugin.getConfig().getLong(configPrefix + decodeString(-2892, -27408), decodeLong(19405, 2727943207698784367L));
    tolerance = plugin.getConfig().getLong(configPrefix + decodeString(-2883, -11777), decodeLong(15757, 8603807070124873262L));
  }

  /**
   * With ignoreCancelled set, a resurrection cancelled by another listener never starts a
   * sequence.
   */
  @EventHandler(ignoreCancelled = true)
  public void onResurrect(EntityResurrectEvent event) {
    if (!enabled) return;
    LivingEntity entity = event.getEntity();
    if (!(entity instanceof Player player)) return;
    if (hasPermission(player, decodeString(-2886, 12407)) || isExempt(player)) return;
    if (player.getPing() >= maxPing) return;
    // The stamp is written only when FPS is above minFps, matching the FPS guard in check and
    // clear. A later resurrection overwrites resurrectedAt but leaves the phase unchanged.
    if (FpsCounter.getFps() > minFps) {
      UUID uuid = player.getUniqueId();
      ScanState state = playerStates.computeIfAbsent(uuid, k -> new ScanState());
      state.resurrectedAt = System.currentTimeMillis();
    }
  }

  @Override
  protected void clearPlayerData(UUID uuid) {
    // Removes this check's sequence state and the inherited playerData, so both are reset
    // together.
    playerStates.remove(uuid);
    playerData.remove(uuid);
  }

  final void check(Player player) {
    // All guards must pass before any state is touched. A guarded-out call neither advances nor
    // resets the sequence.
    if (player == null) return;
    if (!enabled) return;
    if (hasPermission(player, decodeString(-2891, -5669))) return;
    if (isExempt(player)) return;
    if (player.getPing() >= maxPing) return;
    if (FpsCounter.getFps() <= minFps) return;
    UUID uuid = player.getUniqueId();
    // This may create an empty state even when the next guard returns because no resurrection was
    // recorded.
    ScanState state = playerStates.computeIfAbsent(uuid, k -> new ScanState());
    long now = System.currentTimeMillis();
    if (state.resurrectedAt == null) return;
    // phases 0 and 2 advance here, phase 1 advances in clear()
    if (state.phase == 0 || state.phase == 2) {
      state.phase++;
      state.checkTime = now;
      // markTime is set only on the 0 to 1 step. On the 2 to 3 step only checkTime changes.
      if (state.phase == 1) {
        state.markTime = now;
      }
    }
    // This runs in the same call that moves phase 2 to 3. Example: resurrectedAt 1000, check at
    // 1050 (markTime 1050), clear at 1120 (startTime 1120, pingTotal 70), check at 1200. Then
    // jarLatency is 200, gamemodePing is 50, netlichPing is 70 and errorMs is 80.
    if (state.phase == 3) {
      long jarLatency = now - state.resurrectedAt;
      // realLatency is jarLatency divided, with integer division, by a constant taken from the
      // long table.
      long realLatency = jarLatency / decodeLong(2575, 623901361402159534L);
      long gamemodePing = state.markTime - state.resurrectedAt;
      long netlichPing = state.pingTotal;
      long errorMs = now - state.startTime;
      if (withinTolerance(realLatency)) {
        flag(player, buildMessage(player, jarLatency, realLatency, gamemodePing, netlichPing, errorMs));
      }
      // The state is replaced whether or not the player was flagged, so each completed sequence is
      // judged exactly once and a new one needs a fresh start.
      playerStates.put(uuid, new ScanState());
    }
  }

  final void clear(Player player) {
    if (!enabled) return;
    if (hasPermission(player, decodeString(-2886, 12407))) return;
    if (isExempt(player)) return;
    if (player.getPing() >= maxPing) return;
    if (FpsCounter.getFps() <= minFps) return;
    UUID uuid = player.getUniqueId();
    ScanState state = playerStates.computeIfAbsent(uuid, k -> new ScanState());
    long now = System.currentTimeMillis();
    // clear only acts between the first and second check, which makes the order check, clear,
    // check.
    if (state.phase != 1) return;
    if (state.resurrectedAt == null) return;
    state.phase++;
    state.startTime = now;
    // pingTotal is the gap from the first check to this clear, and startTime is the point errorMs
    // is later measured from.
    state.pingTotal = now - state.markTime;
  }

  private boolean withinTolerance(long realLatency) {
    // Example: with expectedLatency 100 and tolerance 10, a realLatency of 95 gives a gap of 5 and
    // matches, while 115 gives 15 and does not.
    return Math.abs(realLatency - expectedLatency) <= tolerance;
  }

  /**
   * Builds the flag text as grey labels followed by aqua values joined with newlines. A final
   * modifiers line is added only when the player is sprinting, sneaking or blocking.
   */
  private Component buildMessage(Player player, long jarLatency, long realLatency, long gamemodePing, long netlichPing, long errorMs) {
    StringBuilder modifiersBuilder = new StringBuilder();
    if (player.isSprinting()) modifiersBuilder.append(decodeString(-2881, -14909));
    if (player.isSneaking()) modifiersBuilder.append(decodeString(-2895, 25689));
    if (player.isBlocking()) modifiersBuilder.append(decodeString(-2890, 27357));
    // With no modifiers the method returns here, so the trim below only runs after at least one
    // modifier was appended.
    if (modifiersBuilder.isEmpty()) {
      return Component.text()
          .append(Component.text(decodeString(-2907, 61), NamedTextColor.GRAY))
          .append(Component.text(jarLatency + decodeString(-2887, 4880), NamedTextColor.AQUA))
          .append(Component.newline())
          .append(Component.text(decodeString(-2896, 32224), NamedTextColor.GRAY))
          .append(Component.text(realLatency + decodeString(-2894, 19193), NamedTextColor.AQUA))
          .append(Component.newline())
          .append(Component.text(decodeString(-2885, 23657), NamedTextColor.GRAY))
          .append(Component.text(gamemodePing + decodeString(-2894, 19193), NamedTextColor.AQUA))
          .append(Component.newline())
          .append(Component.text(decodeString(-2889, 8145), NamedTextColor.GRAY))
          .append(Component.text(netlichPing + decodeString(-2894, 19193), NamedTextColor.AQUA))
          .append(Component.newline())
          .append(Component.text(decodeString(-2888, 2442), NamedTextColor.GRAY))
          .append(Component.text(errorMs + decodeString(-2894, 19193), NamedTextColor.AQUA))
          .build();
    }
    // drop the trailing separator of the last modifier
    modifiersBuilder.setLength(modifiersBuilder.length() - 2);
    return Component.text()
        .append(Component.text(decodeString(-2907, 61), NamedTextColor.GRAY))
        .append(Component.text(jarLatency + decodeString(-2887, 4880), NamedTextColor.AQUA))
        .append(Component.newline())
        .append(Component.text(decodeString(-2896, 32224), NamedTextColor.GRAY))
        .append(Component.text(realLatency + decodeString(-2894, 19193), NamedTextColor.AQUA))
        .append(Component.newline())
        .append(Component.text(decodeString(-2885, 23657), NamedTextColor.GRAY))
        .append(Component.text(gamemodePing + decodeString(-2894, 19193), NamedTextColor.AQUA))
        .append(Component.newline())
        .append(Component.text(decodeString(-2889, 8145), NamedTextColor.GRAY))
        .append(Component.text(netlichPing + decodeString(-2894, 19193), NamedTextColor.AQUA))
        .append(Component.newline())
        .append(Component.text(decodeString(-2888, 2442), NamedTextColor.GRAY))
        .append(Component.text(errorMs + decodeString(-2894, 19193), NamedTextColor.AQUA))
        .append(Component.newline())
        .append(Component.text(decodeString(-2893, -20949), NamedTextColor.GRAY))
        .append(Component.text(modifiersBuilder.toString(), NamedTextColor.AQUA))
        .build();
  }

  @EventHandler
  private void onJoin(PlayerJoinEvent event) {
    // Removes state left from an earlier session, so a rejoining player starts with no pending
    // sequence.
    clearPlayerData(event.getPlayer().getUniqueId());
  }

  /**
   * Stores a process-wide value with no synchronization. The static initializer sets it to null.
   */
  public static void setFlowKey(String key) {
    flowKey = key;
  }

  public static String getFlowKey() {
    return flowKey;
  }

  // Decodes and caches an entry of the string table
  private static String decodeString(int index, int key) {
    // Maps the caller's index to a table slot. For example, -2884 XOR 0xFFFFF4B5 masked to 16 bits
    // gives slot 9.
    int mask = (index ^ 0xFFFFF4B5) & 0xFFFF;
    // A slot with no table entry decodes to the empty string and is not cached.
    if (strings[mask] == null) return "";
    if (stringCache[mask] == null) {
      char[] chars = strings[mask].toCharArray();
      // The starting seed comes from a fixed 256-entry substitution on the low byte of the entry's
      // first stored character.
      int seed = switch (chars[0] & 0xFF) {
        case 0 -> 22;
        case 1 -> 17;
        case 2 -> 214;
        case 3 -> 190;
        case 4 -> 194;
        case 5 -> 44;
        case 6 -> 159;
        case 7 -> 199;
        case 8 -> 221;
        case 9 -> 148;
        case 10 -> 11;
        case 11 -> 79;
        case 12 -> 151;
        case 13 -> 45;
        case 14 -> 169;
        case 15 -> 41;
        case 16 -> 218;
        case 17 -> 58;
        case 18 -> 141;
        case 19 -> 253;
        case 20 -> 33;
        case 21 -> 206;
        case 22 -> 139;
        case 23 -> 156;
        case 24 -> 8;
        case 25 -> 201;
        case 26 -> 147;
        case 27 -> 233;
        case 28 -> 80;
        case 29 -> 92;
        case 30 -> 116;
        case 31 -> 99;
        case 32 -> 234;
        case 33 -> 63;
        case 34 -> 12;
        case 35 -> 124;
        case 36 -> 15;
        case 37 -> 83;
        case 38 -> 76;
        case 39 -> 97;
        case 40 -> 4;
        case 41 -> 75;
        case 42 -> 27;
        case 43 -> 20;
        case 44 -> 19;
        case 45 -> 52;
        case 46 -> 144;
        case 47 -> 1;
        case 48 -> 192;
        case 49 -> 87;
        case 50 -> 96;
        case 51 -> 150;
        case 52 -> 110;
        case 53 -> 249;
        case 54 -> 94;
        case 55 -> 98;
        case 56 -> 81;
        case 57 -> 178;
        case 58 -> 49;
        case 59 -> 86;
        case 60 -> 215;
        case 61 -> 180;
        case 62 -> 211;
        case 63 -> 135;
        case 64 -> 72;
        case 65 -> 85;
        case 66 -> 231;
        case 67 -> 100;
        case 68 -> 252;
        case 69 -> 205;
        case 70 -> 31;
        case 71 -> 143;
        case 72 -> 113;
        case 73 -> 146;
        case 74 -> 220;
        case 75 -> 77;
        case 76 -> 120;
        case 77 -> 74;
        case 78 -> 209;
        case 79 -> 219;
        case 80 -> 223;
        case 81 -> 171;
        case 82 -> 244;
        case 83 -> 165;
        case 84 -> 217;
        case 85 -> 56;
        case 86 -> 29;
        case 87 -> 13;
        case 88 -> 255;
        case 89 -> 187;
        case 90 -> 114;
        case 91 -> 185;
        case 92 -> 210;
        case 93 -> 43;
        case 94 -> 71;
        case 95 -> 105;
        case 96 -> 21;
        case 97 -> 239;
        case 98 -> 115;
        case 99 -> 240;
        case 100 -> 213;
        case 101 -> 14;
        case 102 -> 182;
        case 103 -> 241;
        case 104 -> 48;
        case 105 -> 237;
        case 106 -> 3;
        case 107 -> 236;
        case 108 -> 50;
        case 109 -> 55;
        case 110 -> 189;
        case 111 -> 53;
        case 112 -> 191;
        case 113 -> 126;
        case 114 -> 203;
        case 115 -> 132;
        case 116 -> 153;
        case 117 -> 243;
        case 118 -> 177;
        case 119 -> 225;
        case 120 -> 129;
        case 121 -> 154;
        case 122 -> 230;
        case 123 -> 65;
        case 124 -> 186;
        case 125 -> 193;
        case 126 -> 42;
        case 127 -> 18;
        case 128 -> 195;
        case 129 -> 251;
        case 130 -> 66;
        case 131 -> 216;
        case 132 -> 235;
        case 133 -> 160;
        case 134 -> 24;
        case 135 -> 90;
        case 136 -> 179;
        case 137 -> 247;
        case 138 -> 104;
        case 139 -> 227;
        case 140 -> 9;
        case 141 -> 7;
        case 142 -> 232;
        case 143 -> 202;
        case 144 -> 140;
        case 145 -> 34;
        case 146 -> 68;
        case 147 -> 212;
        case 148 -> 183;
        case 149 -> 149;
        case 150 -> 137;
        case 151 -> 254;
        case 152 -> 23;
        case 153 -> 158;
        case 154 -> 166;
        case 155 -> 222;
        case 156 -> 62;
        case 157 -> 172;
        case 158 -> 176;
        case 159 -> 246;
        case 160 -> 57;
        case 161 -> 245;
        case 162 -> 32;
        case 163 -> 161;
        case 164 -> 40;
        case 165 -> 51;
        case 166 -> 36;
        case 167 -> 60;
        case 168 -> 238;
        case 169 -> 228;
        case 170 -> 5;
        case 171 -> 35;
        case 172 -> 73;
        case 173 -> 198;
        case 174 -> 69;
        case 175 -> 91;
        case 176 -> 133;
        case 177 -> 136;
        case 178 -> 130;
        case 179 -> 123;
        case 180 -> 170;
        case 181 -> 118;
        case 182 -> 122;
        case 183 -> 196;
        case 184 -> 174;
        case 185 -> 127;
        case 186 -> 138;
        case 187 -> 37;
        case 188 -> 28;
        case 189 -> 64;
        case 190 -> 61;
        case 191 -> 59;
        case 192 -> 101;
        case 193 -> 152;
        case 194 -> 106;
        case 195 -> 2;
        case 196 -> 142;
        case 197 -> 38;
        case 198 -> 95;
        case 199 -> 107;
        case 200 -> 131;
        case 201 -> 67;
        case 202 -> 155;
        case 203 -> 47;
        case 204 -> 204;
        case 205 -> 89;
        case 206 -> 181;
        case 207 -> 78;
        case 208 -> 226;
        case 209 -> 145;
        case 210 -> 103;
        case 211 -> 162;
        case 212 -> 128;
        case 213 -> 88;
        case 214 -> 119;
        case 215 -> 224;
        case 216 -> 248;
        case 217 -> 173;
        case 218 -> 242;
        case 219 -> 167;
        case 220 -> 39;
        case 221 -> 30;
        case 222 -> 121;
        case 223 -> 84;
        case 224 -> 112;
        case 225 -> 102;
        case 226 -> 207;
        case 227 -> 200;
        case 228 -> 134;
        case 229 -> 197;
        case 230 -> 46;
        case 231 -> 16;
        case 232 -> 117;
        case 233 -> 109;
        case 234 -> 168;
        case 235 -> 108;
        case 236 -> 164;
        case 237 -> 82;
        case 238 -> 25;
        case 239 -> 157;
        case 240 -> 208;
        case 241 -> 0;
        case 242 -> 184;
        case 243 -> 26;
        case 244 -> 10;
        case 245 -> 54;
        case 246 -> 250;
        case 247 -> 163;
        case 248 -> 6;
        case 249 -> 175;
        case 250 -> 70;
        case 251 -> 188;
        case 252 -> 111;
        case 253 -> 125;
        case 254 -> 93;
        default -> 229;
      };
      // The low byte of key minus the seed, wrapped into 0 to 255. For example, key 61 with seed
      // 22 gives 39.
      int seed1 = (key & 0xFF) - seed;
      if (seed1 < 0) {
        seed1 += 256;
      }
      // Uses bits 8 to 15 of key the same way. With key 61 those bits are 0, so a seed of 22 gives
      // 234.
      int seed2 = ((key & 0xFFFF) >>> 8) - seed;
      if (seed2 < 0) {
        seed2 += 256;
      }
      // Even positions use seed1 and odd positions use seed2, so the two halves of the string form
      // independent streams.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ seed1);
          // An 8-bit rotate left by 5, XORed with the character just decoded. Each output
          // character therefore changes the mask for the next one in its stream.
          seed1 = (seed1 << 5 | seed1 >>> 3) ^ chars[i];
          seed1 &= 0xFF;
        } else {
          chars[i] = (char) (chars[i] ^ seed2);
          seed2 = (seed2 << 5 | seed2 >>> 3) ^ chars[i];
          seed2 &= 0xFF;
        }
      }
      // The interned result is cached, so later calls for this slot skip the seed and XOR work
      // entirely.
      stringCache[mask] = new String(chars).intern();
    }
    return stringCache[mask];
  }

  // Decodes and caches an entry of the long table
  private static long decodeLong(int index, long key) {
    // Only the low 32 bits of key take part in choosing the slot. The slot must fall inside the
    // three-entry table.
    int slot = (index ^ (int) key ^ 0x2BA3) & 0x7FFF;
    if (longCache[slot] == null) {
      // Decoded once per slot. After that the cached boxed value is unboxed on return.
      longCache[slot] = longTable[slot] ^ key;
    }
    return longCache[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
