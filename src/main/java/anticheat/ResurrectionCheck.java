/*
 * Flags players whose totem of undying is back in the off hand after a resurrection with
 * suspiciously regular timing. onResurrect stores the resurrection time and arms the player when a
 * totem sits in the off hand. A later hotbar change or hand swap then queues checkTotem one tick
 * later, and pendingSwap keeps it to one queued check at a time. checkTotem turns the time since
 * resurrection into a short history and flags when recent gaps are short on average, tightly
 * clustered and near built-in reference times. onSwap separately counts hand swaps that land
 * within windowMs of a resurrection.
 */
package anticheat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;

import galtarel.BroadcastManager;
import galtarel.Check;
import galtarel.FpsCounter;
import galtarel.GuardPlugin;

public class ResurrectionCheck extends Check implements Listener {

    /**
     * Elapsed milliseconds from resurrection to a confirmed totem in the off hand, oldest first;
     * checkTotem trims it to the five most recent entries.
     */
    private final Map<UUID, List<Long>> swapHistory = new HashMap<>();
    /**
     * Time of the player's last counted resurrection; it is set even when the off hand holds no
     * totem, so onSwap can time swaps against it.
     */
    private final Map<UUID, Long> lastTotemMillis = new HashMap<>();
    /**
     * True once a resurrection was seen with a totem in the off hand; the hotbar and swap handlers
     * only queue checkTotem while this is set, and checkTotem clears it after each measurement.
     */
    private final Map<UUID, Boolean> totemEquipped = new HashMap<>();
    /**
     * True while a checkTotem task is queued, so a burst of key presses before it runs queues only
     * one check; onResurrect resets it to false.
     */
    private final Map<UUID, Boolean> pendingSwap = new HashMap<>();
    private final Map cooldowns = new HashMap<>();
    private final Map tracked = new HashMap<>();

    /**
     * Upper bound on the integer average of the recorded gaps for a flag, read once in loadConfig.
     */
    private long avgThresholdMs;
    /**
     * Largest allowed difference between the highest and lowest of the last three gaps.
     */
    private long spreadLimitMs;
    /**
     * Gaps shorter than this are discarded and reset the player's cycle instead of being recorded.
     */
    private long minGapMs;
    /**
     * How soon after a resurrection a hand swap counts toward onSwap's violation total.
     */
    private long windowMs;

    private static final String[] stringTable;
    private static final String[] decodedStrings;
    private static final long[] longTable;
    private static final Long[] decodedLongs;

    // Decodes the string and long tables read by decryptString and decryptLong.
    static {
        // Each pass takes a chunk whose length comes from the character that follows the previous
        // chunk. It XORs every character with the running key combined with one of seven masks
        // chosen by position modulo 7, then stores the interned result. When the first blob ends,
        // a second one is read with its own starting chunk length (12 instead of 16) and key.
        try {
            String[] strings = new String[15];
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            char chunkLength = '\u0010';
            // pos starts at -1 so the increment at the top of each pass lands on index 0; on later
            // passes the same increment steps over the length character read at the end of the
            // previous chunk.
            int pos = -1;
            int key = 70;
            boolean lastBlob = false;
            while (blobLength > 0) {
                pos++;
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0: mask = 12; break;
                        case 1: mask = 100; break;
                        case 2: mask = 109; break;
                        case 3: mask = 7; break;
                        case 4: mask = 88; break;
                        case 5: mask = 111; break;
                        default: mask = 92; break;
                    }
                    // Example: key 70 with mask 12 gives 70 ^ 12 = 74, so the first character of a
                    // chunk is XORed with 74; the mask cycle restarts every seven characters.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                if ((pos += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(pos);
                    continue;
                }
                if (lastBlob) break;
                blob = "";
                blobLength = "".length();
                chunkLength = '\f';
                pos = -1;
                key = 39;
                lastBlob = true;
            }
            stringTable = strings;
            // Cache filled lazily by decryptString; slots stay null until first requested.
            decodedStrings = new String[15];
            // Each eight-byte group of the long blob is read big-endian and XORed with this fixed
            // key to give one entry of longTable.
            long longKey = 6557635512693389356L;
            long[] longs = new long[10];
            int longCount = 0;
            String longBlob = "";
            int longBlobLength = "".length();
            int offset = 0;
            boolean lastLongBlob = false;
            while (longBlobLength > 0) {
                byte[] bytes = longBlob.substring(offset, offset + 8).getBytes("");
                offset += 8;
                // Example: bytes 00 00 00 00 00 00 01 02 pack to 0x0102 = 258 before the XOR.
                long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                longs[longCount++] = packed ^ longKey;
                // When the current blob is used up, the loop switches to the second blob once and
                // stops after that one ends.
                if (offset >= longBlobLength) {
                    if (lastLongBlob) break;
                    longBlob = "";
                    longBlobLength = "".length();
                    offset = 0;
                    lastLongBlob = true;
                }
            }
            longTable = longs;
            // Lazily filled cache for decryptLong, with ten slots matching longTable.
            decodedLongs = new Long[10];
        } catch (Throwable thrown) {
            // Rethrows anything raised while building the tables without wrapping it, including
            // the checked exception that getBytes(String) declares.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes two decoded strings to Check first, then reads the four thresholds; class
     * initialization has built the static tables before any constructor runs.
     */
    public ResurrectionCheck(GuardPlugin plugin, BroadcastManager broadcastManager) {
        super(decryptString(-306, -2573), decryptString(-317, 30940), plugin, broadcastManager);
        loadConfig();
    }

    /**
     * Each threshold is read under configPrefix plus a decoded key suffix and falls back to a
     * decoded built-in default when the key is absent; nothing in this class reads them again.
     */
    private void loadConfig() {
        avgThresholdMs = plugin.getConfig().getLong(configPrefix + decryptString(-316, 7732), decryptLong(30115, 2293938505084674935L));
        spreadLimitMs = plugin.getConfig().getLong(configPrefix + decryptString(-308, -13124), decryptLong(4653, 991543048965833980L));
        minGapMs = plugin.getConfig().getLong(configPrefix + decryptString(-309, 4174), decryptLong(31018, 3303744343877758968L));
        windowMs = plugin.getConfig().getLong(configPrefix + decryptString(-307, -23164), decryptLong(5882, 329206520831918127L));
    }

    @Override
    protected void clearPlayerData(UUID uuid) {
        swapHistory.remove(uuid);
        lastTotemMillis.remove(uuid);
        totemEquipped.remove(uuid);
        pendingSwap.remove(uuid);
        cooldowns.remove(uuid);
        tracked.remove(uuid);
        playerData.remove(uuid);
    }

    /**
     * ignoreCancelled keeps resurrections that are already cancelled from being timed.
     */
    @EventHandler(ignoreCancelled = true)
    public void onResurrect(EntityResurrectEvent event) {
        // The same gate runs in every handler here: a disabled check, the bypass permission, an
        // exemption, ping at or above maxPing, or server FPS at or below minFps all skip
        // processing.
        if (!isEnabled()) return;
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Player player)) return;
        if (hasPermission(player, decryptString(-314, -30454))) return;
        if (isExempt(player)) return;
        if (player.getPing() >= maxPing) return;
        if (FpsCounter.getFps() <= minFps) return;
        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        // The timestamp is stored before the off-hand test, so onSwap's window also opens after
        // resurrections where the off hand held no totem.
        lastTotemMillis.put(uuid, now);
        ItemStack offhand = player.getInventory().getItemInOffHand();
        if (offhand == null || offhand.getType() != Material.TOTEM_OF_UNDYING) return;
        // Arms the cycle and clears any stale pending flag so the next hotbar or swap event can
        // queue a fresh check.
        totemEquipped.put(uuid, true);
        pendingSwap.put(uuid, false);
    }

    @EventHandler
    public void onHotbarKey(PlayerItemHeldEvent event) {
        if (!isEnabled()) return;
        Player player = event.getPlayer();
        if (hasPermission(player, decryptString(-314, -30454))) return;
        if (isExempt(player)) return;
        if (player.getPing() >= maxPing) return;
        if (FpsCounter.getFps() <= minFps) return;
        UUID uuid = player.getUniqueId();
        // Only an armed player with no queued check gets a new one; the one-tick delay lets the
        // held-slot change be applied before checkTotem reads the off hand.
        if (!totemEquipped.getOrDefault(uuid, false)) return;
        if (pendingSwap.getOrDefault(uuid, false)) return;
        pendingSwap.put(uuid, true);
        Bukkit.getScheduler().runTaskLater(plugin, () -> checkTotem(player), 1L);
    }

    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent event) {
        UUID uuid;
        if (!isEnabled()) return;
        Player player = event.getPlayer();
        uuid = player.getUniqueId();
        if (hasPermission(player, decryptString(-314, -30454))) return;
        if (isExempt(player)) return;
        if (player.getPing() >= maxPing) return;
        if (FpsCounter.getFps() <= minFps) return;
        long now = System.currentTimeMillis();
        // Each swap within windowMs of the last resurrection adds a violation. Example: windowMs
        // 200, a resurrection at 1000 ms and a swap at 1150 ms give timeSince 150 and add one. The
        // count is never lowered here, so after maxViolations is reached every further counted
        // swap flags again.
        if (lastTotemMillis.containsKey(uuid)) {
            long timeSince = now - lastTotemMillis.getOrDefault(uuid, now);
            if (timeSince <= windowMs) {
                int count = violations.getOrDefault(uuid, 0) + 1;
                violations.put(uuid, count);
                if (count >= maxViolations) {
                    flag(player, Component.text().append(Component.text(decryptString(-315, 31369), NamedTextColor.GRAY))
                            .append(Component.text(count + decryptString(-312, -24512), NamedTextColor.RED))
                            .append(Component.text(windowMs + decryptString(-313, 4603), NamedTextColor.RED)).build());
                }
            }
        }
        // After the timing count, a swap follows the same queueing rule as a hotbar change.
        if (!totemEquipped.getOrDefault(uuid, false)) return;
        if (pendingSwap.getOrDefault(uuid, false)) return;
        pendingSwap.put(uuid, true);
        Bukkit.getScheduler().runTaskLater(plugin, () -> checkTotem(player), 1L);
    }

    /**
     * Runs one tick after a hotbar change or swap and turns the time since the last resurrection
     * into one history sample.
     */
    private void checkTotem(Player player) {
        if (!isEnabled()) return;
        UUID uuid = player.getUniqueId();
        // The bypass permission here comes from table slot 2, while the handlers use slot 11.
        if (hasPermission(player, decryptString(-305, -16732))) return;
        if (isExempt(player)) return;
        if (player.getPing() >= maxPing) return;
        if (FpsCounter.getFps() <= minFps) return;
        ItemStack offhand = player.getInventory().getItemInOffHand();
        // With no totem in the off hand only the pending flag is released; the player stays armed
        // with the same resurrection time, so a later key press can measure again.
        if (offhand == null || offhand.getType() != Material.TOTEM_OF_UNDYING) {
            pendingSwap.remove(uuid);
            return;
        }
        long now = System.currentTimeMillis();
        // Without a stored resurrection time the default makes elapsed 0, which falls under any
        // positive minGapMs and resets the cycle.
        long elapsed = now - lastTotemMillis.getOrDefault(uuid, now);
        if (elapsed < minGapMs) {
            totemEquipped.remove(uuid);
            lastTotemMillis.remove(uuid);
            pendingSwap.remove(uuid);
            return;
        }
        // The new gap is appended and the oldest dropped past five, so once the list is long
        // enough to judge it holds the latest three to five gaps.
        swapHistory.computeIfAbsent(uuid, x -> new ArrayList<>()).add(elapsed);
        List<Long> history = swapHistory.get(uuid);
        if (history.size() > 5) history.remove(0);
        // Fewer than three samples cannot be judged; the cycle is reset but the sample is kept.
        if (history.size() < 3) {
            totemEquipped.remove(uuid);
            lastTotemMillis.remove(uuid);
            pendingSwap.remove(uuid);
            return;
        }
        // Integer mean over the whole history, while the spread uses only the last three. Example:
        // [100, 101, 101] averages 302 / 3 = 100 and spreads 1.
        long average = history.stream().mapToLong(Long::longValue).sum() / history.size();
        List<Long> lastThree = history.subList(history.size() - 3, history.size());
        long max = Collections.max(lastThree);
        long min = Collections.min(lastThree);
        boolean tightWindow = (max - min) <= spreadLimitMs;
        // A signature match needs any stored gap to lie within a built-in tolerance of any of
        // three built-in reference times, all read through decryptLong.
        boolean matchesSignature = history.stream().anyMatch(l -> Math.abs(l - decryptLong(7109, 5274670476723014933L)) <= decryptLong(16725, 2639591620387477382L)
                || Math.abs(l - decryptLong(30249, 1487814533984657655L)) <= decryptLong(13287, 8426621537732977976L)
                || Math.abs(l - decryptLong(26675, 9184298969668894437L)) <= decryptLong(25627, 4419672668024910540L));
        // A flag needs all three conditions. The message compares the newest gap with the middle
        // one of the last three and gives their absolute difference.
        if (tightWindow && average <= avgThresholdMs) {
            if (matchesSignature) flag(player, buildMessage(elapsed, lastThree.get(1), Math.abs(elapsed - lastThree.get(1))));
        }
        // Once a sample is recorded the player is disarmed on every path, so each armed
        // resurrection adds at most one sample.
        totemEquipped.remove(uuid);
        lastTotemMillis.remove(uuid);
        pendingSwap.remove(uuid);
    }

    /**
     * Builds a three-line report with gray labels: the newest gap in aqua, the reference gap in
     * yellow and their difference in red, each followed by the same decoded suffix.
     */
    private Component buildMessage(long elapsed, long ref, long diff) {
        return Component.text().append(Component.text(decryptString(-311, -19885), NamedTextColor.GRAY))
                .append(Component.text(elapsed + decryptString(-310, 20208), NamedTextColor.AQUA)).append(Component.newline())
                .append(Component.text(decryptString(-319, 12308), NamedTextColor.GRAY))
                .append(Component.text(ref + decryptString(-310, 20208), NamedTextColor.YELLOW)).append(Component.newline())
                .append(Component.text(decryptString(-320, -611), NamedTextColor.GRAY))
                .append(Component.text(diff + decryptString(-310, 20208), NamedTextColor.RED)).build();
    }

    @EventHandler
    private void onJoin(PlayerJoinEvent event) {
        // Clearing on join keeps data left from an earlier session out of a new history.
        clearPlayerData(event.getPlayer().getUniqueId());
    }

    /**
     * Maps the call-site key to a table slot and decodes that slot once, caching the interned
     * result. Example: -306 XOR 0xfffffecd leaves 3, so slot 3 is used; -320 gives 13.
     */
    private static String decryptString(int key, int salt) {
        int decKey = (key ^ 0xfffffecd) & 0xffff;
        // A slot that static initialization never filled yields an empty string instead of an
        // error.
        if (stringTable[decKey] == null) return "";
        if (decodedStrings[decKey] == null) {
            char[] chars = stringTable[decKey].toCharArray();
            int r = -1;
            // The first encoded character, masked to a byte, selects a shift r from this fixed
            // permutation of 0 to 255.
            switch (chars[0] & 255) {
                case 0: r = 255; break;
                case 1: r = 193; break;
                case 2: r = 33; break;
                case 3: r = 240; break;
                case 4: r = 81; break;
                case 5: r = 122; break;
                case 6: r = 3; break;
                case 7: r = 225; break;
                case 8: r = 120; break;
                case 9: r = 137; break;
                case 10: r = 205; break;
                case 11: r = 51; break;
                case 12: r = 164; break;
                case 13: r = 19; break;
                case 14: r = 203; break;
                case 15: r = 54; break;
                case 16: r = 248; break;
                case 17: r = 163; break;
                case 18: r = 161; break;
                case 19: r = 24; break;
                case 20: r = 35; break;
                case 21: r = 58; break;
                case 22: r = 195; break;
                case 23: r = 52; break;
                case 24: r = 32; break;
                case 25: r = 108; break;
                case 26: r = 65; break;
                case 27: r = 242; break;
                case 28: r = 147; break;
                case 29: r = 183; break;
                case 30: r = 86; break;
                case 31: r = 7; break;
                case 32: r = 215; break;
                case 33: r = 76; break;
                case 34: r = 85; break;
                case 35: r = 99; break;
                case 36: r = 145; break;
                case 37: r = 162; break;
                case 38: r = 103; break;
                case 39: r = 71; break;
                case 40: r = 221; break;
                case 41: r = 15; break;
                case 42: r = 28; break;
                case 43: r = 10; break;
                case 44: r = 43; break;
                case 45: r = 151; break;
                case 46: r = 56; break;
                case 47: r = 97; break;
                case 48: r = 101; break;
                case 49: r = 142; break;
                case 50: r = 131; break;
                case 51: r = 199; break;
                case 52: r = 2; break;
                case 53: r = 96; break;
                case 54: r = 186; break;
                case 55: r = 176; break;
                case 56: r = 253; break;
                case 57: r = 211; break;
                case 58: r = 158; break;
                case 59: r = 198; break;
                case 60: r = 5; break;
                case 61: r = 196; break;
                case 62: r = 74; break;
                case 63: r = 152; break;
                case 64: r = 17; break;
                case 65: r = 98; break;
                case 66: r = 44; break;
                case 67: r = 84; break;
                case 68: r = 249; break;
                case 69: r = 38; break;
                case 70: r = 68; break;
                case 71: r = 40; break;
                case 72: r = 118; break;
                case 73: r = 57; break;
                case 74: r = 150; break;
                case 75: r = 70; break;
                case 76: r = 217; break;
                case 77: r = 16; break;
                case 78: r = 246; break;
                case 79: r = 121; break;
                case 80: r = 117; break;
                case 81: r = 115; break;
                case 82: r = 80; break;
                case 83: r = 222; break;
                case 84: r = 250; break;
                case 85: r = 219; break;
                case 86: r = 208; break;
                case 87: r = 21; break;
                case 88: r = 154; break;
                case 89: r = 230; break;
                case 90: r = 90; break;
                case 91: r = 170; break;
                case 92: r = 201; break;
                case 93: r = 31; break;
                case 94: r = 218; break;
                case 95: r = 22; break;
                case 96: r = 127; break;
                case 97: r = 47; break;
                case 98: r = 191; break;
                case 99: r = 8; break;
                case 100: r = 50; break;
                case 101: r = 140; break;
                case 102: r = 157; break;
                case 103: r = 123; break;
                case 104: r = 48; break;
                case 105: r = 210; break;
                case 106: r = 82; break;
                case 107: r = 34; break;
                case 108: r = 238; break;
                case 109: r = 223; break;
                case 110: r = 227; break;
                case 111: r = 14; break;
                case 112: r = 138; break;
                case 113: r = 214; break;
                case 114: r = 187; break;
                case 115: r = 180; break;
                case 116: r = 135; break;
                case 117: r = 6; break;
                case 118: r = 229; break;
                case 119: r = 125; break;
                case 120: r = 59; break;
                case 121: r = 244; break;
                case 122: r = 92; break;
                case 123: r = 49; break;
                case 124: r = 220; break;
                case 125: r = 116; break;
                case 126: r = 126; break;
                case 127: r = 12; break;
                case 128: r = 72; break;
                case 129: r = 216; break;
                case 130: r = 171; break;
                case 131: r = 110; break;
                case 132: r = 252; break;
                case 133: r = 212; break;
                case 134: r = 184; break;
                case 135: r = 83; break;
                case 136: r = 153; break;
                case 137: r = 160; break;
                case 138: r = 77; break;
                case 139: r = 245; break;
                case 140: r = 169; break;
                case 141: r = 185; break;
                case 142: r = 107; break;
                case 143: r = 25; break;
                case 144: r = 254; break;
                case 145: r = 23; break;
                case 146: r = 95; break;
                case 147: r = 247; break;
                case 148: r = 237; break;
                case 149: r = 63; break;
                case 150: r = 53; break;
                case 151: r = 4; break;
                case 152: r = 141; break;
                case 153: r = 143; break;
                case 154: r = 87; break;
                case 155: r = 233; break;
                case 156: r = 144; break;
                case 157: r = 241; break;
                case 158: r = 105; break;
                case 159: r = 202; break;
                case 160: r = 111; break;
                case 161: r = 113; break;
                case 162: r = 149; break;
                case 163: r = 67; break;
                case 164: r = 93; break;
                case 165: r = 188; break;
                case 166: r = 112; break;
                case 167: r = 235; break;
                case 168: r = 119; break;
                case 169: r = 213; break;
                case 170: r = 148; break;
                case 171: r = 206; break;
                case 172: r = 155; break;
                case 173: r = 194; break;
                case 174: r = 182; break;
                case 175: r = 46; break;
                case 176: r = 60; break;
                case 177: r = 102; break;
                case 178: r = 114; break;
                case 179: r = 106; break;
                case 180: r = 204; break;
                case 181: r = 168; break;
                case 182: r = 45; break;
                case 183: r = 64; break;
                case 184: r = 173; break;
                case 185: r = 243; break;
                case 186: r = 37; break;
                case 187: r = 159; break;
                case 188: r = 100; break;
                case 189: r = 91; break;
                case 190: r = 9; break;
                case 191: r = 104; break;
                case 192: r = 174; break;
                case 193: r = 134; break;
                case 194: r = 231; break;
                case 195: r = 129; break;
                case 196: r = 165; break;
                case 197: r = 29; break;
                case 198: r = 190; break;
                case 199: r = 89; break;
                case 200: r = 146; break;
                case 201: r = 18; break;
                case 202: r = 177; break;
                case 203: r = 178; break;
                case 204: r = 73; break;
                case 205: r = 42; break;
                case 206: r = 88; break;
                case 207: r = 26; break;
                case 208: r = 62; break;
                case 209: r = 69; break;
                case 210: r = 128; break;
                case 211: r = 197; break;
                case 212: r = 226; break;
                case 213: r = 30; break;
                case 214: r = 78; break;
                case 215: r = 124; break;
                case 216: r = 228; break;
                case 217: r = 167; break;
                case 218: r = 61; break;
                case 219: r = 11; break;
                case 220: r = 55; break;
                case 221: r = 175; break;
                case 222: r = 209; break;
                case 223: r = 1; break;
                case 224: r = 189; break;
                case 225: r = 109; break;
                case 226: r = 75; break;
                case 227: r = 0; break;
                case 228: r = 136; break;
                case 229: r = 207; break;
                case 230: r = 133; break;
                case 231: r = 94; break;
                case 232: r = 172; break;
                case 233: r = 79; break;
                case 234: r = 41; break;
                case 235: r = 20; break;
                case 236: r = 234; break;
                case 237: r = 156; break;
                case 238: r = 236; break;
                case 239: r = 224; break;
                case 240: r = 13; break;
                case 241: r = 251; break;
                case 242: r = 130; break;
                case 243: r = 139; break;
                case 244: r = 232; break;
                case 245: r = 192; break;
                case 246: r = 132; break;
                case 247: r = 181; break;
                case 248: r = 39; break;
                case 249: r = 66; break;
                case 250: r = 239; break;
                case 251: r = 179; break;
                case 252: r = 36; break;
                case 253: r = 200; break;
                case 254: r = 27; break;
                default: r = 166; break;
            }
            int shift = r;
            // The salt's low and high bytes, each minus r and wrapped into 0..255, seed separate
            // keys for even and odd positions. Example: salt 20208 is 0x4EF0, so with r = 100
            // evenKey is 240 - 100 = 140 and oddKey is 78 - 100 + 256 = 234.
            int evenKey = (salt & 255) - shift;
            if (evenKey < 0) evenKey += 256;
            int oddKey = ((salt & 65535) >>> 8) - shift;
            if (oddKey < 0) oddKey += 256;
            for (int index = 0; index < chars.length; index++) {
                if (index % 2 == 0) {
                    chars[index] = (char) (chars[index] ^ evenKey);
                    // After each use the key is rotated right by three within eight bits and mixed
                    // with the character just decoded, so each output depends on all earlier
                    // characters of the same parity.
                    evenKey = ((evenKey >>> 3) | (evenKey << 5)) ^ chars[index];
                    evenKey &= 255;
                } else {
                    chars[index] = (char) (chars[index] ^ oddKey);
                    oddKey = ((oddKey >>> 3) | (oddKey << 5)) ^ chars[index];
                    oddKey &= 255;
                }
            }
            decodedStrings[decKey] = new String(chars).intern();
        }
        return decodedStrings[decKey];
    }

    /**
     * Folds the salt and the key's low 32 bits into a slot index, then XORs the stored value with
     * the same key; the result is cached so later calls skip the XOR.
     */
    private static long decryptLong(int salt, long key) {
        int decKey = ((salt ^ (int)key) ^ 0x56d6) & 0x7FFF;
        if (decodedLongs[decKey] == null) {
            decodedLongs[decKey] = longTable[decKey] ^ key;
        }
        return decodedLongs[decKey];
    }

    /**
     * Casting to the inferred type parameter lets a checked exception leave without being
     * declared; the RuntimeException return type only lets callers write throw sneakyThrow(...),
     * since the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
