/*
 * Flags players who put a totem back after a resurrection faster than two configured limits.
 * onResurrect records the pop time, and onInventoryClick records the last click on a totem. When a
 * totem on the cursor is placed into raw slot 45, both delays are compared with maxFirstDelay and
 * maxSecondDelay, and flag receives a report from buildStatsMessage. The two per-player time maps
 * are the only state the handlers share; they are emptied after each measurement, on join and in
 * clearPlayerData. All texts and both default limits come from constant tables built once in the
 * static initializer and decoded on demand by decryptString and decryptLong.
 */
package galtarel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class TotemClickCheck extends Check implements Listener {

    /**
     * Inclusive bound in milliseconds from the last click on a totem to the slot-45 placement;
     * read once in the constructor, so a config change needs a new instance.
     */
    private final long maxFirstDelay;
    /**
     * Inclusive bound in milliseconds from the recorded resurrection to the slot-45 placement;
     * read alongside maxFirstDelay.
     */
    private final long maxSecondDelay;
    /**
     * Player UUID to the System.currentTimeMillis() of the resurrection last recorded; a later pop
     * overwrites it.
     */
    private final Map<UUID, Long> totemTimes = new HashMap<>();
    /**
     * Player UUID to the time of the most recent click on a slot holding a totem; each such click
     * overwrites it, so only the last click before placement counts.
     */
    private final Map<UUID, Long> clickTimes = new HashMap<>();

    /**
     * Still-encoded texts, filled in order by the static initializer; decryptString only reads
     * them.
     */
    private static final String[] stringTable;
    /**
     * Per-slot cache of decoded texts, the same length as stringTable; a slot stays null until
     * decryptString is first called for it.
     */
    private static final String[] decodedStrings;
    /**
     * Constant longs after the initializer's seed XOR; decryptLong applies a second XOR with its
     * own key.
     */
    private static final long[] longTable;
    /**
     * Boxed cache for decryptLong, null per slot until first requested.
     */
    private static final Long[] decodedLongs;

    // Builds the encoded string and long constant tables
    static {
        try {
            // Room for 18 texts; more chunks would throw ArrayIndexOutOfBoundsException, which the
            // catch rethrows, so class loading fails.
            String[] strings = new String[18];
            int i = 0;
            String encrypted = "";
            int len = encrypted.length();
            // Length of the first chunk; every later chunk length is read from the data itself.
            char chunkLength = '\n';
            // Starts one before the data because pos is incremented before each chunk is read; the
            // same increment later steps over the length character stored between chunks.
            int pos = -1;
            // Part key, mixed with the position key for every character; the second part switches
            // to another value.
            int key = 83;
            // Whether the second part is being read; once it runs out the loop ends instead of
            // switching again.
            boolean secondPart = false;

            while (len > 0) {
                pos++;
                char[] chunk = encrypted.substring(pos, pos + chunkLength).toCharArray();
                int l = 0;
                do {
                    int keyByte;
                    // The position key repeats with period 7, so index 9 uses the same position
                    // key as index 2.
                    switch (l % 7) {
                        case 0:
                            keyByte = 120;
                            break;
                        case 1:
                            keyByte = 117;
                            break;
                        case 2:
                            keyByte = 58;
                            break;
                        case 3:
                            keyByte = 116;
                            break;
                        case 4:
                            keyByte = 93;
                            break;
                        case 5:
                            keyByte = 77;
                            break;
                        default:
                            keyByte = 21;
                    }

                    // Each character is XORed with the part key combined with the position key;
                    // XOR is its own inverse, so the same sequence restores the stored form.
                    chunk[l] = (char) (chunk[l] ^ (key ^ keyByte));
                    l++;
                } while (l < chunk.length);

                // Interned so equal texts share one instance; the running index i is the slot
                // decryptString later addresses.
                strings[i++] = new String(chunk).intern();
                pos += chunkLength;
                // While data remains, the character right after the chunk is the next chunk's
                // length, and the pos++ at the top of the loop then skips past it.
                if (pos < len) {
                    chunkLength = encrypted.charAt(pos);
                    continue;
                }

                // Both parts have been read, so the loop stops.
                if (secondPart) {
                    break;
                }

                // Switches to the second part with its own first chunk length and key; pos goes
                // back to -1 for the same reason as at the start.
                secondPart = true;
                encrypted = "";
                len = encrypted.length();
                chunkLength = '\u0013';
                pos = -1;
                key = 125;
            }

            stringTable = strings;
            decodedStrings = new String[18];
            // Mask XORed into every assembled long; decryptLong removes its own key later.
            long seed = 7344884773891500956L;
            long[] longs = new long[2];
            int index = 0;
            String encodedLongs = "";
            int longsLength = encodedLongs.length();
            int offset = 0;

            // Every 8 characters become one long.
            while (offset < longsLength) {
                int start = offset;
                offset += 8;
                // The 8-character slice is converted to bytes by the named charset, and the first
                // eight bytes are used.
                byte[] lBytes = encodedLongs.substring(start, offset).getBytes("");
                // Big-endian assembly: byte 0 fills the top 8 bits and byte 7 the lowest. The &
                // 255L stops a negative byte from sign-extending over the higher bits, so a last
                // byte of 0x80 adds 0x80 and does not set every upper bit.
                longs[index++] = (((long) lBytes[0] & 255L) << 56
                        | ((long) lBytes[1] & 255L) << 48
                        | ((long) lBytes[2] & 255L) << 40
                        | ((long) lBytes[3] & 255L) << 32
                        | ((long) lBytes[4] & 255L) << 24
                        | ((long) lBytes[5] & 255L) << 16
                        | ((long) lBytes[6] & 255L) << 8
                        | (long) lBytes[7] & 255L) ^ seed;
            }

            longTable = longs;
            // Two boxed slots, matching the two longs expected above.
            decodedLongs = new Long[2];
        } catch (Throwable thrown) {
            // rethrow lets any Throwable leave unchecked and unwrapped. Writing it as a throw also
            // tells the compiler the block cannot finish normally, which the final static fields
            // need for definite assignment.
            throw rethrow(thrown);
        }
    }

    /**
     * ignoreCancelled = true: a resurrection another plugin cancelled records no time.
     */
    @EventHandler(ignoreCancelled = true)
    public void onResurrect(EntityResurrectEvent event) {
        // isEnabled, hasPermission, isExempt, maxPing and minFps are inherited from Check.
        if (this.isEnabled()) {
            LivingEntity entity = event.getEntity();
            // Only players are measured; other living entities are ignored.
            if (entity instanceof Player player) {

                boolean bypass = this.hasPermission(player, decryptString(-5845, -22035));
                // A player holding the permission checked above, or exempt through Check, is never
                // timed.
                if (bypass || this.isExempt(player)) {
                    return;
                }

                // Skipped when ping is at or above maxPing or FpsCounter's value, ticked every
                // server tick by GuardPlugin, is at or below minFps; onInventoryClick uses exactly
                // the opposite test, so both ends of a measurement need the same conditions.
                if (player.getPing() >= this.maxPing || FpsCounter.getFps() <= this.minFps) {
                    return;
                }

                UUID uuid = player.getUniqueId();
                PlayerInventory inv = player.getInventory();
                // Recorded only when the main hand holds no totem and the whole inventory holds at
                // least two totems, counted over all stacks by containsAtLeast; otherwise an older
                // time stays in place.
                if (inv.getItemInMainHand().getType() != Material.TOTEM_OF_UNDYING && inv.containsAtLeast(new ItemStack(Material.TOTEM_OF_UNDYING), 2)) {
                    this.totemTimes.put(uuid, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * No ignoreCancelled here, so clicks cancelled by other plugins are measured too.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (this.isEnabled()) {
            HumanEntity clicker = event.getWhoClicked();
            // Only players are measured; other human entities return.
            if (clicker instanceof Player player) {

                boolean bypass = this.hasPermission(player, decryptString(-5853, 11319));
                if (bypass || this.isExempt(player)) {
                    return;
                }

                // Strict comparisons: fps exactly at minFps or ping exactly at maxPing skip the
                // click, matching onResurrect.
                if (FpsCounter.getFps() > this.minFps && player.getPing() < this.maxPing) {
                    UUID uuid = player.getUniqueId();
                    long now = System.currentTimeMillis();
                    ItemStack item;
                    // A totem put into raw slot 45 ends the measurement; flagged when both delays are within the limits
                    if (event.getRawSlot() == 45 && event.getCursor() != null && event.getCursor().getType() == Material.TOTEM_OF_UNDYING) {
                        // Both a pop and a click must be on record; otherwise nothing is flagged,
                        // but the entries are still cleared below.
                        if (this.clickTimes.containsKey(uuid) && this.totemTimes.containsKey(uuid)) {
                            // Example: pop at 1000 ms, click at 1080, placement at 1150 give
                            // firstDelay 70 and secondDelay 150. With limits 100 and 200 both hold
                            // and the player is flagged; with limits 60 and 200 the first fails
                            // and nothing is sent.
                            long firstDelay = now - this.clickTimes.get(uuid);
                            long secondDelay = now - this.totemTimes.get(uuid);
                            if (firstDelay <= this.maxFirstDelay && secondDelay <= this.maxSecondDelay) {
                                this.flag(player, this.buildStatsMessage(player, firstDelay, secondDelay, this.maxFirstDelay, this.maxSecondDelay));
                            }
                        }

                        // Cleared whether or not the player was flagged, so every measurement
                        // needs a new pop and a new click, and a second placement cannot reuse the
                        // same pop.
                        this.totemTimes.remove(uuid);
                        this.clickTimes.remove(uuid);
                        return;
                    }

                    // Any other click counts only when the clicked slot holds a totem, and its
                    // time replaces the earlier click.
                    item = event.getCurrentItem();
                    if (item == null || item.getType() != Material.TOTEM_OF_UNDYING) {
                        return;
                    }

                    this.clickTimes.put(uuid, now);
                }
            }
        }
    }

    /**
     * Report for flag: gray labels with aqua values on separate lines for both delays, both limits
     * and the held item, then an optional line for the player's states.
     */
    private Component buildStatsMessage(Player player, long firstDelay, long secondDelay, long maxFirstDelay, long maxSecondDelay) {
        // The suffix after the second delay and after both limits comes from the same call
        // arguments, so it is the same cached text each time.
        TextComponent.Builder statsBuilder = Component.text().append(Component.text(decryptString(-5854, 3426), NamedTextColor.GRAY)).append(Component.text(firstDelay + decryptString(-5851, 29082), NamedTextColor.AQUA)).append(Component.newline()).append(Component.text(decryptString(-5847, -146), NamedTextColor.GRAY)).append(Component.text(secondDelay + decryptString(-5849, 4856), NamedTextColor.AQUA)).append(Component.newline()).append(Component.text(decryptString(-5846, 7834), NamedTextColor.GRAY)).append(Component.text(maxFirstDelay + decryptString(-5849, 4856), NamedTextColor.AQUA)).append(Component.newline()).append(Component.text(decryptString(-5844, -13853), NamedTextColor.GRAY)).append(Component.text(maxSecondDelay + decryptString(-5849, 4856), NamedTextColor.AQUA)).append(Component.newline()).append(Component.text(decryptString(-5855, 11441), NamedTextColor.GRAY)).append(Component.text(this.getHeldItemName(player), NamedTextColor.AQUA));
        // Collects one text for each state that holds, in the order sprinting, sneaking, blocking.
        StringBuilder states = new StringBuilder();
        if (player.isSprinting()) {
            states.append(decryptString(-5841, -17550));
        }

        if (player.isSneaking()) {
            states.append(decryptString(-5856, -3936));
        }

        if (player.isBlocking()) {
            states.append(decryptString(-5842, -6736));
        }

        // The state line appears only when at least one state held, and the last two characters of
        // the joined text are cut off first.
        if (!states.isEmpty()) {
            states.setLength(states.length() - 2);
            statsBuilder.append(Component.newline()).append(Component.text(decryptString(-5850, -5658), NamedTextColor.GRAY)).append(Component.text(states.toString(), NamedTextColor.AQUA));
        }

        return statsBuilder.build();
    }

    /**
     * Name of the main-hand material's enum constant, or a fixed decoded text when the hand is
     * empty or AIR.
     */
    private String getHeldItemName(Player player) {
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        return itemInHand != null && itemInHand.getType() != Material.AIR ? itemInHand.getType().toString() : decryptString(-5843, 2706);
    }

    /**
     * Removes the player from both time maps and from Check's playerData.
     */
    @Override
    protected void clearPlayerData(UUID uuid) {
        this.totemTimes.remove(uuid);
        this.clickTimes.remove(uuid);
        this.playerData.remove(uuid);
    }

    /**
     * Clearing on join stops times left over from an earlier session from pairing with new clicks.
     */
    @EventHandler
    private void onJoin(PlayerJoinEvent event) {
        this.clearPlayerData(event.getPlayer().getUniqueId());
    }

    /**
     * super must run first, since plugin and configPrefix come from Check. Each limit is read from
     * the plugin config at configPrefix plus a decoded key, with a decoded constant as the default
     * when that key is missing.
     */
    public TotemClickCheck(GuardPlugin plugin, BroadcastManager broadcastManager) {
        super(decryptString(-5852, 16470), decryptString(-5832, -25877), plugin, broadcastManager);
        this.maxFirstDelay = this.plugin.getConfig().getLong(this.configPrefix + decryptString(-5831, 17901), decryptLong(10821, 3560726640257529892L));
        this.maxSecondDelay = this.plugin.getConfig().getLong(this.configPrefix + decryptString(-5848, -19606), decryptLong(3625, 7983943586389613641L));
    }

    private static RuntimeException unwrapRuntime(RuntimeException exception) {
        return exception;
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown as it is;
     * the declared RuntimeException return value is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Decodes one stringTable slot on first use and caches the result. key2 picks the slot, and
     * key1 seeds the two running keys of the decoding.
     */
    private static String decryptString(int key2, int key1) {
        // The slot is key2 XOR a fixed mask, cut to 16 bits; it must fall inside the 18 table
        // entries or the array access throws.
        int slot = (key2 ^ 0xffffe929) & 65535;
        // An empty table slot yields an empty text and is not cached.
        if (stringTable[slot] == null) return "";
        // Each slot is decoded once. Later calls return the cache and ignore key1, so every caller
        // of one slot must pass the same key1, as the repeated call in buildStatsMessage does.
        if (decodedStrings[slot] == null) {
            char[] chars = stringTable[slot].toCharArray();
            int shift;
            // The low byte of the still-encoded first character selects a value from this fixed
            // 256-case table; it is read before the loop below rewrites that character.
            switch (chars[0] & 255) {
                case 0:
                    shift = 0;
                    break;
                case 1:
                    shift = 67;
                    break;
                case 2:
                    shift = 219;
                    break;
                case 3:
                    shift = 228;
                    break;
                case 4:
                    shift = 136;
                    break;
                case 5:
                    shift = 60;
                    break;
                case 6:
                    shift = 112;
                    break;
                case 7:
                    shift = 194;
                    break;
                case 8:
                    shift = 139;
                    break;
                case 9:
                    shift = 117;
                    break;
                case 10:
                    shift = 199;
                    break;
                case 11:
                    shift = 158;
                    break;
                case 12:
                    shift = 241;
                    break;
                case 13:
                    shift = 10;
                    break;
                case 14:
                    shift = 196;
                    break;
                case 15:
                    shift = 1;
                    break;
                case 16:
                    shift = 93;
                    break;
                case 17:
                    shift = 179;
                    break;
                case 18:
                    shift = 5;
                    break;
                case 19:
                    shift = 122;
                    break;
                case 20:
                    shift = 34;
                    break;
                case 21:
                    shift = 106;
                    break;
                case 22:
                    shift = 192;
                    break;
                case 23:
                    shift = 107;
                    break;
                case 24:
                    shift = 56;
                    break;
                case 25:
                    shift = 170;
                    break;
                case 26:
                    shift = 11;
                    break;
                case 27:
                    shift = 236;
                    break;
                case 28:
                    shift = 212;
                    break;
                case 29:
                    shift = 3;
                    break;
                case 30:
                    shift = 22;
                    break;
                case 31:
                    shift = 42;
                    break;
                case 32:
                    shift = 159;
                    break;
                case 33:
                    shift = 204;
                    break;
                case 34:
                    shift = 58;
                    break;
                case 35:
                    shift = 125;
                    break;
                case 36:
                    shift = 164;
                    break;
                case 37:
                    shift = 119;
                    break;
                case 38:
                    shift = 79;
                    break;
                case 39:
                    shift = 55;
                    break;
                case 40:
                    shift = 161;
                    break;
                case 41:
                    shift = 215;
                    break;
                case 42:
                    shift = 193;
                    break;
                case 43:
                    shift = 233;
                    break;
                case 44:
                    shift = 251;
                    break;
                case 45:
                    shift = 237;
                    break;
                case 46:
                    shift = 31;
                    break;
                case 47:
                    shift = 33;
                    break;
                case 48:
                    shift = 184;
                    break;
                case 49:
                    shift = 6;
                    break;
                case 50:
                    shift = 114;
                    break;
                case 51:
                    shift = 174;
                    break;
                case 52:
                    shift = 54;
                    break;
                case 53:
                    shift = 226;
                    break;
                case 54:
                    shift = 100;
                    break;
                case 55:
                    shift = 32;
                    break;
                case 56:
                    shift = 62;
                    break;
                case 57:
                    shift = 61;
                    break;
                case 58:
                    shift = 73;
                    break;
                case 59:
                    shift = 110;
                    break;
                case 60:
                    shift = 72;
                    break;
                case 61:
                    shift = 213;
                    break;
                case 62:
                    shift = 201;
                    break;
                case 63:
                    shift = 183;
                    break;
                case 64:
                    shift = 202;
                    break;
                case 65:
                    shift = 25;
                    break;
                case 66:
                    shift = 30;
                    break;
                case 67:
                    shift = 135;
                    break;
                case 68:
                    shift = 143;
                    break;
                case 69:
                    shift = 92;
                    break;
                case 70:
                    shift = 242;
                    break;
                case 71:
                    shift = 200;
                    break;
                case 72:
                    shift = 64;
                    break;
                case 73:
                    shift = 144;
                    break;
                case 74:
                    shift = 45;
                    break;
                case 75:
                    shift = 234;
                    break;
                case 76:
                    shift = 97;
                    break;
                case 77:
                    shift = 221;
                    break;
                case 78:
                    shift = 205;
                    break;
                case 79:
                    shift = 127;
                    break;
                case 80:
                    shift = 109;
                    break;
                case 81:
                    shift = 75;
                    break;
                case 82:
                    shift = 24;
                    break;
                case 83:
                    shift = 68;
                    break;
                case 84:
                    shift = 147;
                    break;
                case 85:
                    shift = 154;
                    break;
                case 86:
                    shift = 153;
                    break;
                case 87:
                    shift = 185;
                    break;
                case 88:
                    shift = 18;
                    break;
                case 89:
                    shift = 222;
                    break;
                case 90:
                    shift = 210;
                    break;
                case 91:
                    shift = 160;
                    break;
                case 92:
                    shift = 231;
                    break;
                case 93:
                    shift = 224;
                    break;
                case 94:
                    shift = 140;
                    break;
                case 95:
                    shift = 130;
                    break;
                case 96:
                    shift = 172;
                    break;
                case 97:
                    shift = 178;
                    break;
                case 98:
                    shift = 156;
                    break;
                case 99:
                    shift = 96;
                    break;
                case 100:
                    shift = 40;
                    break;
                case 101:
                    shift = 16;
                    break;
                case 102:
                    shift = 29;
                    break;
                case 103:
                    shift = 155;
                    break;
                case 104:
                    shift = 46;
                    break;
                case 105:
                    shift = 218;
                    break;
                case 106:
                    shift = 152;
                    break;
                case 107:
                    shift = 173;
                    break;
                case 108:
                    shift = 190;
                    break;
                case 109:
                    shift = 209;
                    break;
                case 110:
                    shift = 176;
                    break;
                case 111:
                    shift = 167;
                    break;
                case 112:
                    shift = 37;
                    break;
                case 113:
                    shift = 48;
                    break;
                case 114:
                    shift = 71;
                    break;
                case 115:
                    shift = 177;
                    break;
                case 116:
                    shift = 52;
                    break;
                case 117:
                    shift = 78;
                    break;
                case 118:
                    shift = 142;
                    break;
                case 119:
                    shift = 207;
                    break;
                case 120:
                    shift = 63;
                    break;
                case 121:
                    shift = 70;
                    break;
                case 122:
                    shift = 103;
                    break;
                case 123:
                    shift = 99;
                    break;
                case 124:
                    shift = 66;
                    break;
                case 125:
                    shift = 247;
                    break;
                case 126:
                    shift = 20;
                    break;
                case 127:
                    shift = 217;
                    break;
                case 128:
                    shift = 162;
                    break;
                case 129:
                    shift = 189;
                    break;
                case 130:
                    shift = 187;
                    break;
                case 131:
                    shift = 239;
                    break;
                case 132:
                    shift = 77;
                    break;
                case 133:
                    shift = 111;
                    break;
                case 134:
                    shift = 171;
                    break;
                case 135:
                    shift = 165;
                    break;
                case 136:
                    shift = 49;
                    break;
                case 137:
                    shift = 80;
                    break;
                case 138:
                    shift = 243;
                    break;
                case 139:
                    shift = 149;
                    break;
                case 140:
                    shift = 8;
                    break;
                case 141:
                    shift = 51;
                    break;
                case 142:
                    shift = 89;
                    break;
                case 143:
                    shift = 15;
                    break;
                case 144:
                    shift = 90;
                    break;
                case 145:
                    shift = 220;
                    break;
                case 146:
                    shift = 7;
                    break;
                case 147:
                    shift = 88;
                    break;
                case 148:
                    shift = 41;
                    break;
                case 149:
                    shift = 175;
                    break;
                case 150:
                    shift = 244;
                    break;
                case 151:
                    shift = 134;
                    break;
                case 152:
                    shift = 216;
                    break;
                case 153:
                    shift = 65;
                    break;
                case 154:
                    shift = 118;
                    break;
                case 155:
                    shift = 169;
                    break;
                case 156:
                    shift = 69;
                    break;
                case 157:
                    shift = 115;
                    break;
                case 158:
                    shift = 230;
                    break;
                case 159:
                    shift = 108;
                    break;
                case 160:
                    shift = 87;
                    break;
                case 161:
                    shift = 141;
                    break;
                case 162:
                    shift = 245;
                    break;
                case 163:
                    shift = 203;
                    break;
                case 164:
                    shift = 246;
                    break;
                case 165:
                    shift = 238;
                    break;
                case 166:
                    shift = 133;
                    break;
                case 167:
                    shift = 181;
                    break;
                case 168:
                    shift = 126;
                    break;
                case 169:
                    shift = 43;
                    break;
                case 170:
                    shift = 137;
                    break;
                case 171:
                    shift = 120;
                    break;
                case 172:
                    shift = 50;
                    break;
                case 173:
                    shift = 59;
                    break;
                case 174:
                    shift = 168;
                    break;
                case 175:
                    shift = 195;
                    break;
                case 176:
                    shift = 94;
                    break;
                case 177:
                    shift = 44;
                    break;
                case 178:
                    shift = 188;
                    break;
                case 179:
                    shift = 53;
                    break;
                case 180:
                    shift = 12;
                    break;
                case 181:
                    shift = 14;
                    break;
                case 182:
                    shift = 36;
                    break;
                case 183:
                    shift = 104;
                    break;
                case 184:
                    shift = 254;
                    break;
                case 185:
                    shift = 225;
                    break;
                case 186:
                    shift = 211;
                    break;
                case 187:
                    shift = 166;
                    break;
                case 188:
                    shift = 121;
                    break;
                case 189:
                    shift = 235;
                    break;
                case 190:
                    shift = 145;
                    break;
                case 191:
                    shift = 19;
                    break;
                case 192:
                    shift = 2;
                    break;
                case 193:
                    shift = 81;
                    break;
                case 194:
                    shift = 84;
                    break;
                case 195:
                    shift = 116;
                    break;
                case 196:
                    shift = 240;
                    break;
                case 197:
                    shift = 198;
                    break;
                case 198:
                    shift = 255;
                    break;
                case 199:
                    shift = 128;
                    break;
                case 200:
                    shift = 38;
                    break;
                case 201:
                    shift = 4;
                    break;
                case 202:
                    shift = 28;
                    break;
                case 203:
                    shift = 253;
                    break;
                case 204:
                    shift = 91;
                    break;
                case 205:
                    shift = 227;
                    break;
                case 206:
                    shift = 39;
                    break;
                case 207:
                    shift = 232;
                    break;
                case 208:
                    shift = 223;
                    break;
                case 209:
                    shift = 129;
                    break;
                case 210:
                    shift = 9;
                    break;
                case 211:
                    shift = 35;
                    break;
                case 212:
                    shift = 86;
                    break;
                case 213:
                    shift = 76;
                    break;
                case 214:
                    shift = 85;
                    break;
                case 215:
                    shift = 206;
                    break;
                case 216:
                    shift = 23;
                    break;
                case 217:
                    shift = 252;
                    break;
                case 218:
                    shift = 102;
                    break;
                case 219:
                    shift = 191;
                    break;
                case 220:
                    shift = 74;
                    break;
                case 221:
                    shift = 105;
                    break;
                case 222:
                    shift = 208;
                    break;
                case 223:
                    shift = 250;
                    break;
                case 224:
                    shift = 180;
                    break;
                case 225:
                    shift = 13;
                    break;
                case 226:
                    shift = 82;
                    break;
                case 227:
                    shift = 26;
                    break;
                case 228:
                    shift = 83;
                    break;
                case 229:
                    shift = 98;
                    break;
                case 230:
                    shift = 248;
                    break;
                case 231:
                    shift = 132;
                    break;
                case 232:
                    shift = 113;
                    break;
                case 233:
                    shift = 101;
                    break;
                case 234:
                    shift = 123;
                    break;
                case 235:
                    shift = 146;
                    break;
                case 236:
                    shift = 163;
                    break;
                case 237:
                    shift = 186;
                    break;
                case 238:
                    shift = 47;
                    break;
                case 239:
                    shift = 124;
                    break;
                case 240:
                    shift = 151;
                    break;
                case 241:
                    shift = 17;
                    break;
                case 242:
                    shift = 249;
                    break;
                case 243:
                    shift = 57;
                    break;
                case 244:
                    shift = 95;
                    break;
                case 245:
                    shift = 21;
                    break;
                case 246:
                    shift = 197;
                    break;
                case 247:
                    shift = 157;
                    break;
                case 248:
                    shift = 138;
                    break;
                case 249:
                    shift = 131;
                    break;
                case 250:
                    shift = 214;
                    break;
                case 251:
                    shift = 229;
                    break;
                case 252:
                    shift = 150;
                    break;
                case 253:
                    shift = 148;
                    break;
                case 254:
                    shift = 182;
                    break;
                default:
                    shift = 27;
            }

            // That value is subtracted, modulo 256, from each byte of key1 to give the two
            // starting keys.
            int key1High = shift;
            // Low byte of key1 minus the table value, wrapped into 0..255: 0x10 minus 0x20 is -16,
            // which becomes 240.
            int key1Low = (key1 & 255) - key1High;
            if (key1Low < 0) {
                key1Low += 256;
            }

            // High byte of key1 minus the same value, wrapped the same way; masking to 16 bits
            // first keeps a negative key1's sign bits out.
            int key3 = ((key1 & '\uffff') >>> 8) - key1High;
            if (key3 < 0) {
                key3 += 256;
            }

            // Even positions use one key and odd positions the other. After each XOR that key
            // becomes itself rotated right by 3 within 8 bits, XORed with the character just
            // decoded, so each output character depends on all earlier ones of the same parity.
            for (int j = 0; j < chars.length; ++j) {
                if (j % 2 == 0) {
                    chars[j] ^= key1Low;
                    // Rotation example: 0x81 >>> 3 is 0x10 and 0x81 << 5 keeps 0x20 in the low
                    // byte, giving 0x30 before the XOR; the mask below drops the bits shifted
                    // above bit 7.
                    key1Low = (key1Low >>> 3 | key1Low << 5) ^ chars[j];
                    key1Low &= 255;
                } else {
                    chars[j] ^= key3;
                    key3 = (key3 >>> 3 | key3 << 5) ^ chars[j];
                    key3 &= 255;
                }
            }

            // Interned and cached, so every later call returns the same String instance.
            decodedStrings[slot] = (new String(chars)).intern();
        }

        return decodedStrings[slot];
    }

    /**
     * The index is the low 15 bits of (int) lKey XOR idx XOR a fixed value, and it must land
     * inside the two-entry tables. The stored long XOR lKey is cached, so later calls for that
     * index return the first result even if another lKey is passed.
     */
    private static long decryptLong(int idx, long lKey) {
        int key = (int) lKey ^ idx ^ 21089;
        key &= 32767;
        if (decodedLongs[key] == null) {
            decodedLongs[key] = longTable[key] ^ lKey;
        }

        return decodedLongs[key];
    }


}
