/*
 * Watches how soon a player puts a totem of undying back into the off hand after one saves them,
 * and flags players whose re-equip timings are fast, tightly grouped and spread across several
 * hotbar slots. onResurrect records the time of each pop and marks the player as active. A hotbar
 * swap of a totem in an inventory, a hand swap or a held-slot change then schedules one evaluate
 * call a tick later. pendingRecheck makes sure only one call is queued per pop. evaluate stores a
 * delay-and-slot sample, keeps the latest four, tests them against config limits, and then clears
 * the per-pop state; onJoin wipes all of a player's state.
 */
package galtarel;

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
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Registered as a listener; the inherited Check supplies isEnabled, permission and exemption
 * tests, ping and FPS limits, flag and the per-player playerData map.
 */
public class TotemPopTracker extends Check implements Listener {
    /**
     * Rolling window of at most four samples per player; it survives across pops and is removed
     * only by clearPlayerData.
     */
    private final Map<UUID, List<Sample>> samplesByPlayer = new HashMap();
    /**
     * Time in epoch milliseconds of the player's latest recorded totem pop; a later pop overwrites
     * it.
     */
    private final Map<UUID, Long> popTimes = new HashMap();
    /**
     * True from a recorded pop until evaluate finishes; the three re-equip handlers ignore players
     * without it.
     */
    private final Map<UUID, Boolean> activeTotem = new HashMap();
    /**
     * True once an evaluate task is queued for the current pop, so repeated events in the same
     * window do not queue more tasks.
     */
    private final Map<UUID, Boolean> pendingRecheck = new HashMap();
    /**
     * Largest allowed mean delay in milliseconds of the four samples for a flag; with spreadLimit
     * and minCount it is read once by loadConfig.
     */
    private long averageThreshold;
    /**
     * Largest allowed gap between the slowest and fastest sample delay.
     */
    private long spreadLimit;
    /**
     * Delays shorter than this are discarded before sampling.
     */
    private long delayMillis;
    /**
     * Number of distinct hotbar slots the sample window must cover before a flag.
     */
    private int minCount;
    /**
     * Encoded and decoded text tables indexed by decryptString; the decoded slots fill lazily.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;
    /**
     * Encoded and decoded number tables for decryptLong, also filled lazily.
     */
    private static final long[] encryptedLongs;
    private static final Long[] decryptedLongs;

    // Unpacks the encrypted string and number tables used by decryptString and decryptLong
    static {
        // Splits a packed string into chunks and XORs each char with the part key combined with a
        // mask that cycles every seven positions. The first chunk length is fixed, and each later
        // length is read from the char just after the previous chunk. That length char is then
        // skipped by the position increment.
        try {
            String[] strings = new String[14];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            int chunkLength = 7;
            int position = -1;
            int key = 32;
            boolean secondPart = false;
            while (packedLength > 0) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask = switch (index % 7) {
                        case 0 -> 68;
                        case 1 -> 56;
                        case 2 -> 15;
                        case 3 -> 24;
                        case 4 -> 43;
                        case 5 -> 60;
                        default -> 15;
                    };
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                // After the step, position points at the next length char, or past the end when
                // this part is finished.
                if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                // the second block of strings uses another key and first chunk length
                packed = "";
                packedLength = "".length();
                chunkLength = 15;
                position = -1;
                key = 104;
                secondPart = true;
            }
            encryptedStrings = strings;
            decryptedStrings = new String[14];

            long longKey = 7154938017767751163L;
            long[] longs = new long[3];
            int longCount = 0;
            String packedLongs = "";
            int packedLongsLength = "".length();
            int offset = 0;
            // Reads eight chars at a time as bytes in big-endian order into one long, which is
            // then XORed with longKey.
            while (offset < packedLongsLength) {
                int start = offset;
                offset += 8;
                byte[] bytes = packedLongs.substring(start, offset).getBytes("");
                longs[longCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ longKey;
            }
            encryptedLongs = longs;
            decryptedLongs = new Long[3];
        } catch (Throwable thrown) {
            // Rethrows any failure unchecked, so a decode error stops class initialisation.
            throw sneakyThrow(thrown);
        }
    }

    public TotemPopTracker(GuardPlugin plugin, BroadcastManager broadcastManager) {
        // Both texts handed to Check come from the string table; loadConfig runs afterwards
        // because it reads configPrefix from the inherited state.
        super(decryptString(-1713, -334), decryptString(-1717, -20373), plugin, broadcastManager);
        this.loadConfig();
    }

    private void loadConfig() {
        // Each key is configPrefix plus a decoded suffix. Missing keys fall back to decoded
        // numeric defaults, and minCount falls back to a literal 4.
        this.averageThreshold = this.plugin.getConfig().getLong(this.configPrefix + decryptString(-1718, 12458), decryptLong(24545, 3770132003611712084L));
        this.spreadLimit = this.plugin.getConfig().getLong(this.configPrefix + decryptString(-1724, -15799), decryptLong(8686, 228910077524862042L));
        this.delayMillis = this.plugin.getConfig().getLong(this.configPrefix + decryptString(-1726, -15694), decryptLong(29682, 7553914929785484869L));
        this.minCount = this.plugin.getConfig().getInt(this.configPrefix + decryptString(-1725, -31281), 4);
    }

    @Override
    protected void clearPlayerData(UUID uuid) {
        // Drops every per-player entry this check keeps, plus the inherited playerData entry, so
        // no samples or pending state carry over.
        this.samplesByPlayer.remove(uuid);
        this.popTimes.remove(uuid);
        this.activeTotem.remove(uuid);
        this.pendingRecheck.remove(uuid);
        this.playerData.remove(uuid);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Resetting on join keeps samples and pop times from an earlier session out of new
        // evaluations.
        this.clearPlayerData(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onResurrect(EntityResurrectEvent event) {
        // The same gate appears in every handler. The check must be enabled, and the player must
        // lack the bypass permission and not be exempt. Ping must be below maxPing and the server
        // FPS strictly above minFps.
        if (this.isEnabled()) {
            LivingEntity entity = event.getEntity();
            if (entity instanceof Player player) {
                if (!this.hasPermission(player, decryptString(-1715, -21108)) && !this.isExempt(player)) {
                    if (player.getPing() >= this.maxPing) {
                        return;
                    }
                    if (!(FpsCounter.getFps() > this.minFps)) {
                        return;
                    }
                    UUID uuid = player.getUniqueId();
                    long now = System.currentTimeMillis();
                    ItemStack offHand = player.getInventory().getItemInOffHand();
                    // A pop is only tracked when a totem is in the off hand as the event fires.
                    // pendingRecheck is reset to false so this pop can schedule its own evaluation
                    // even if an earlier one was left pending.
                    if (offHand != null && offHand.getType() == Material.TOTEM_OF_UNDYING) {
                        this.popTimes.put(uuid, now);
                        this.activeTotem.put(uuid, true);
                        this.pendingRecheck.put(uuid, false);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (this.isEnabled()) {
            HumanEntity clicker = event.getWhoClicked();
            if (clicker instanceof Player player) {
                if (!this.hasPermission(player, decryptString(-1714, -4303)) && !this.isExempt(player)) {
                    if (player.getPing() >= this.maxPing) {
                        return;
                    }
                    if (!(FpsCounter.getFps() > this.minFps)) {
                        return;
                    }
                    UUID uuid = player.getUniqueId();
                    // Only a number-key hotbar swap that moves a totem counts; other click actions
                    // and items are ignored.
                    if (this.activeTotem.getOrDefault(uuid, false)) {
                        if (event.getAction() == InventoryAction.HOTBAR_SWAP) {
                            ItemStack current = event.getCurrentItem();
                            if (current != null) {
                                if (current.getType() == Material.TOTEM_OF_UNDYING) {
                                    if (this.pendingRecheck.getOrDefault(uuid, false)) {
                                        return;
                                    }
                                    long now = System.currentTimeMillis();
                                    // The delay is measured at click time and captured for the
                                    // task. If no pop time is stored, the default of now gives a
                                    // delay of 0, which the next test rejects.
                                    final long delay = now - this.popTimes.getOrDefault(uuid, now);
                                    // A too-early swap returns without setting pendingRecheck, so
                                    // a later qualifying click in the same pop can still be
                                    // evaluated.
                                    if (delay < this.delayMillis) {
                                        return;
                                    }
                                    this.pendingRecheck.put(uuid, true);
                                    // Waiting one tick lets the click take effect, so evaluate
                                    // sees the resulting off-hand item. The slot is read from the
                                    // event when the task runs.
                                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                                        this.evaluate(player, event.getSlot(), delay);
                                    }, 1L);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (this.isEnabled()) {
            Player player = event.getPlayer();
            UUID uuid = player.getUniqueId();
            if (!this.hasPermission(player, decryptString(-1715, -21108)) && !this.isExempt(player)) {
                if (player.getPing() >= this.maxPing) {
                    return;
                }
                if (!(FpsCounter.getFps() > this.minFps)) {
                    return;
                }
                if (!this.activeTotem.getOrDefault(uuid, false)) {
                    return;
                }
                if (!this.pendingRecheck.getOrDefault(uuid, false)) {
                    this.pendingRecheck.put(uuid, true);
                    // The delay here is measured when the task runs, not when the swap happened.
                    // The slot is -1, so evaluate adds no sample from this path and only ends
                    // tracking of the current pop.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        this.evaluate(player, -1, System.currentTimeMillis() - this.popTimes.getOrDefault(uuid, System.currentTimeMillis()));
                    }, 1L);
                }
            }
        }
    }

    @EventHandler
    public void onHotbarKey(PlayerItemHeldEvent event) {
        if (this.isEnabled()) {
            Player player = event.getPlayer();
            UUID uuid = player.getUniqueId();
            if (!this.hasPermission(player, decryptString(-1715, -21108)) && !this.isExempt(player)) {
                if (player.getPing() >= this.maxPing) {
                    return;
                }
                if (!(FpsCounter.getFps() > this.minFps)) {
                    return;
                }
                if (!this.activeTotem.getOrDefault(uuid, false)) {
                    return;
                }
                if (!this.pendingRecheck.getOrDefault(uuid, false)) {
                    this.pendingRecheck.put(uuid, true);
                    // Same pattern as the hand swap: the slot of -1 means this path only closes
                    // the pop window without adding a sample.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        this.evaluate(player, -1, System.currentTimeMillis() - this.popTimes.getOrDefault(uuid, System.currentTimeMillis()));
                    }, 1L);
                }
            }
        }
    }

    private void evaluate(Player player, int slot, long delay) {
        // The gates are checked again because permission, ping or FPS may have changed during the
        // tick. An early return here skips the cleanup at the end, so the pop state stays until
        // the next resurrection or join.
        if (this.isEnabled()) {
            UUID uuid = player.getUniqueId();
            if (!this.hasPermission(player, decryptString(-1715, -21108)) && !this.isExempt(player)) {
                if (player.getPing() >= this.maxPing) {
                    return;
                }
                if (!(FpsCounter.getFps() > this.minFps)) {
                    return;
                }
                ItemStack offHand = player.getInventory().getItemInOffHand();
                // A sample is recorded only if a totem is now in the off hand, the delay reaches
                // delayMillis and a real slot was given.
                if (offHand != null && offHand.getType() == Material.TOTEM_OF_UNDYING
                        && delay >= this.delayMillis && slot >= 0) {
                    this.samplesByPlayer.computeIfAbsent(uuid, key -> new ArrayList<>()).add(new Sample(delay, slot));
                    List<Sample> samples = this.samplesByPlayer.get(uuid);
                    // only the most recent samples are kept
                    if (samples.size() > 4) {
                        samples.remove(0);
                    }

                    // After trimming, this means exactly four samples, ordered oldest first.
                    if (samples.size() >= 4) {
                        List<Long> delays = samples.stream().map(sample -> sample.delay).toList();
                        // Integer mean with truncation. For delays 120, 130, 110 and 125, the sum
                        // is 485 and the average is 121, and max minus min is 130 - 110 = 20. The
                        // window flags when 20 <= spreadLimit, 121 <= averageThreshold and four
                        // distinct slots >= minCount.
                        long average = delays.stream().mapToLong(Long::longValue).sum() / delays.size();
                        long max = Collections.max(delays);
                        long min = Collections.min(delays);
                        boolean withinSpread = max - min <= this.spreadLimit;

                        // With the default minCount of 4 and only four samples kept, all four
                        // swaps must come from different slots.
                        long distinctSlots = samples.stream().mapToInt(sample -> sample.slot).distinct().count();
                        if (withinSpread && average <= this.averageThreshold && distinctSlots >= this.minCount) {
                            // The report compares the current delay with the second-oldest delay
                            // in the window, the element at index 1, and gives their absolute
                            // difference.
                            this.flag(player, this.buildStatsMessage(delay, delays.get(1), Math.abs(delay - delays.get(1)), distinctSlots));
                        }
                    }
                }

                // Ends the current pop whether or not a sample was taken. A new resurrection is
                // needed before any handler schedules another evaluation.
                this.activeTotem.remove(uuid);
                this.popTimes.remove(uuid);
                this.pendingRecheck.remove(uuid);
            }
        }
    }

    /**
     * Builds four lines. Each has a gray label followed by a value colored aqua, yellow, red or
     * green; the three time values carry a decoded unit suffix.
     */
    private Component buildStatsMessage(long delay, long reference, long difference, long distinctSlots) {
        return Component.text()
                .append(Component.text(decryptString(-1722, -15060), NamedTextColor.GRAY))
                .append(Component.text(delay + decryptString(-1728, 13247), NamedTextColor.AQUA))
                .append(Component.newline())
                .append(Component.text(decryptString(-1721, -16109), NamedTextColor.GRAY))
                .append(Component.text(reference + decryptString(-1723, 21617), NamedTextColor.YELLOW))
                .append(Component.newline())
                .append(Component.text(decryptString(-1716, -1450), NamedTextColor.GRAY))
                .append(Component.text(difference + decryptString(-1723, 21617), NamedTextColor.RED))
                .append(Component.newline())
                .append(Component.text(decryptString(-1727, -4874), NamedTextColor.GRAY))
                .append(Component.text(distinctSlots, NamedTextColor.GREEN))
                .build();
    }

    private static String decryptString(int id, int seed) {
        // Maps the caller's id to a table slot. A slot with no encoded entry yields an empty
        // string, and a decoded entry is cached so each slot is decoded once.
        int index = (id ^ 0xfffff946) & 0xffff;
        if (encryptedStrings[index] == null) return "";
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The low byte of the first encoded char selects a shift value from the table; any
            // value outside 0 to 254 takes the default.
            int shift = switch (chars[0] & 0xff) {
                case 0 -> 33; case 1 -> 50; case 2 -> 163; case 3 -> 122; case 4 -> 119; case 5 -> 0; case 6 -> 203; case 7 -> 101;
                case 8 -> 105; case 9 -> 57; case 10 -> 223; case 11 -> 3; case 12 -> 158; case 13 -> 42; case 14 -> 34; case 15 -> 255;
                case 16 -> 99; case 17 -> 139; case 18 -> 226; case 19 -> 55; case 20 -> 40; case 21 -> 62; case 22 -> 61; case 23 -> 115;
                case 24 -> 166; case 25 -> 161; case 26 -> 87; case 27 -> 6; case 28 -> 64; case 29 -> 63; case 30 -> 76; case 31 -> 239;
                case 32 -> 145; case 33 -> 190; case 34 -> 69; case 35 -> 217; case 36 -> 141; case 37 -> 152; case 38 -> 70; case 39 -> 39;
                case 40 -> 198; case 41 -> 8; case 42 -> 211; case 43 -> 132; case 44 -> 120; case 45 -> 102; case 46 -> 221; case 47 -> 37;
                case 48 -> 89; case 49 -> 73; case 50 -> 187; case 51 -> 156; case 52 -> 75; case 53 -> 68; case 54 -> 254; case 55 -> 246;
                case 56 -> 12; case 57 -> 66; case 58 -> 143; case 59 -> 29; case 60 -> 173; case 61 -> 93; case 62 -> 106; case 63 -> 123;
                case 64 -> 51; case 65 -> 133; case 66 -> 21; case 67 -> 36; case 68 -> 116; case 69 -> 244; case 70 -> 84; case 71 -> 140;
                case 72 -> 157; case 73 -> 17; case 74 -> 154; case 75 -> 186; case 76 -> 250; case 77 -> 77; case 78 -> 196; case 79 -> 207;
                case 80 -> 83; case 81 -> 178; case 82 -> 225; case 83 -> 85; case 84 -> 56; case 85 -> 1; case 86 -> 249; case 87 -> 192;
                case 88 -> 80; case 89 -> 176; case 90 -> 15; case 91 -> 131; case 92 -> 113; case 93 -> 202; case 94 -> 189; case 95 -> 59;
                case 96 -> 126; case 97 -> 53; case 98 -> 160; case 99 -> 233; case 100 -> 103; case 101 -> 237; case 102 -> 74; case 103 -> 253;
                case 104 -> 30; case 105 -> 243; case 106 -> 147; case 107 -> 205; case 108 -> 177; case 109 -> 214; case 110 -> 72; case 111 -> 125;
                case 112 -> 179; case 113 -> 238; case 114 -> 112; case 115 -> 86; case 116 -> 47; case 117 -> 107; case 118 -> 90; case 119 -> 44;
                case 120 -> 171; case 121 -> 252; case 122 -> 218; case 123 -> 38; case 124 -> 155; case 125 -> 28; case 126 -> 181; case 127 -> 100;
                case 128 -> 49; case 129 -> 151; case 130 -> 170; case 131 -> 168; case 132 -> 65; case 133 -> 182; case 134 -> 242; case 135 -> 208;
                case 136 -> 231; case 137 -> 164; case 138 -> 180; case 139 -> 150; case 140 -> 9; case 141 -> 71; case 142 -> 18; case 143 -> 5;
                case 144 -> 194; case 145 -> 104; case 146 -> 216; case 147 -> 32; case 148 -> 54; case 149 -> 14; case 150 -> 137; case 151 -> 92;
                case 152 -> 13; case 153 -> 146; case 154 -> 82; case 155 -> 222; case 156 -> 184; case 157 -> 245; case 158 -> 121; case 159 -> 43;
                case 160 -> 124; case 161 -> 153; case 162 -> 149; case 163 -> 135; case 164 -> 95; case 165 -> 206; case 166 -> 60; case 167 -> 212;
                case 168 -> 148; case 169 -> 229; case 170 -> 200; case 171 -> 235; case 172 -> 209; case 173 -> 109; case 174 -> 232; case 175 -> 220;
                case 176 -> 23; case 177 -> 117; case 178 -> 78; case 179 -> 88; case 180 -> 142; case 181 -> 195; case 182 -> 58; case 183 -> 111;
                case 184 -> 48; case 185 -> 224; case 186 -> 35; case 187 -> 22; case 188 -> 114; case 189 -> 7; case 190 -> 210; case 191 -> 52;
                case 192 -> 175; case 193 -> 136; case 194 -> 228; case 195 -> 215; case 196 -> 98; case 197 -> 240; case 198 -> 2; case 199 -> 128;
                case 200 -> 108; case 201 -> 110; case 202 -> 138; case 203 -> 213; case 204 -> 20; case 205 -> 46; case 206 -> 79; case 207 -> 197;
                case 208 -> 96; case 209 -> 10; case 210 -> 41; case 211 -> 193; case 212 -> 169; case 213 -> 118; case 214 -> 185; case 215 -> 4;
                case 216 -> 134; case 217 -> 45; case 218 -> 31; case 219 -> 130; case 220 -> 172; case 221 -> 162; case 222 -> 188; case 223 -> 144;
                case 224 -> 16; case 225 -> 236; case 226 -> 129; case 227 -> 159; case 228 -> 97; case 229 -> 234; case 230 -> 91; case 231 -> 204;
                case 232 -> 24; case 233 -> 248; case 234 -> 127; case 235 -> 219; case 236 -> 247; case 237 -> 165; case 238 -> 26; case 239 -> 27;
                case 240 -> 19; case 241 -> 94; case 242 -> 241; case 243 -> 199; case 244 -> 25; case 245 -> 167; case 246 -> 81; case 247 -> 191;
                case 248 -> 67; case 249 -> 230; case 250 -> 174; case 251 -> 227; case 252 -> 183; case 253 -> 251; case 254 -> 201;
                default -> 11;
            };
            // Two 8-bit keys come from the seed. The low byte and the second byte each have the
            // shift subtracted, wrapping into 0..255 by adding 256 when negative.
            int low = (seed & 0xff) - shift;
            if (low < 0) {
                low += 256;
            }
            int high = ((seed & 0xffff) >>> 8) - shift;
            if (high < 0) {
                high += 256;
            }
            // even and odd positions each use their own rolling key
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ low);
                    // After XOR, each key rotates right by three within eight bits and mixes in
                    // the char just decoded, so every output char depends on the ones before it at
                    // the same parity.
                    low = ((low >>> 3 | low << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[position]) & 0xff;
                }
            }
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    private static long decryptLong(int id, long seed) {
        // The slot is derived from the id, the low 32 bits of the seed and a fixed constant,
        // limited to 15 bits. The decoded value is encoded value XOR seed and is cached per slot.
        int index = (id ^ (int) seed ^ 0x45b5) & 0x7fff;
        if (decryptedLongs[index] == null) {
            decryptedLongs[index] = encryptedLongs[index] ^ seed;
        }
        return decryptedLongs[index];
    }

    /**
     * Generic erasure lets any throwable, including checked ones, be thrown without a declaration.
     * It never returns normally; the RuntimeException return type lets callers write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
