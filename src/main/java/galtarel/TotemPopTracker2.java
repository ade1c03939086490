/*
 * Detects players who move a totem of undying into the offhand with the swap-offhand key too soon
 * after a totem has saved them from death. When a resurrection happens, onEntityResurrect stores
 * the time in popTimes and, one tick later, records in popFlags whether a totem is back in the
 * offhand. onInventoryClick looks up that stored time and counts a violation when a qualifying
 * swap-offhand click falls inside the configured window; at the threshold it flags the player with
 * the elapsed milliseconds. The check's name, permission node, config key and message text come
 * from decodeString, which fills a shared static cache from the encodedStrings table that the
 * static initializer loads.
 */
package galtarel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A Check and a Bukkit Listener. Its per-player state lives in two maps keyed by UUID, together
 * with the violations and playerData maps that the superclass supplies. clearPlayerData removes a
 * player's entries from all four. Both event handlers read and write these maps, and the scheduled
 * task in onEntityResurrect writes one of them as well.
 */
public class TotemPopTracker2 extends Check implements Listener {

    /**
     * Time of each player's most recent resurrection, taken from System.currentTimeMillis(). A new
     * pop overwrites the previous value, so the cooldown window is always measured from the latest
     * pop.
     */
    private final Map<UUID, Long> popTimes = new HashMap<>();
    /**
     * Written one tick after each pop: true when the offhand no longer holds a totem, false when
     * it does. Nothing in this class reads it back. clearPlayerData removes the entry.
     */
    private final Map<UUID, Boolean> popFlags = new HashMap<>();
    /**
     * Reloaded from the plugin config on every qualifying click, so a config change takes effect
     * without rebuilding the check. It holds 0 until the first such click.
     */
    private long cooldownMillis;

    /**
     * Passes two decoded strings, from cache slots 2 and 3 (14903 ^ 14901 and 14902 ^ 14901), to
     * the Check constructor together with the plugin and the broadcast manager. Static
     * initialization has already run by this point, so encodedStrings is filled before these
     * calls.
     */
    public TotemPopTracker2(GuardPlugin plugin,
                          BroadcastManager broadcastManager) {
        super(
            decodeString(14903, 14642),
            decodeString(14902, 22581),
            plugin,
            broadcastManager
        );
    }

    /**
     * MONITOR priority makes this handler run after every other priority level has handled the
     * event. ignoreCancelled means a resurrection that another handler cancelled is never recorded
     * as a pop.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityResurrect(EntityResurrectEvent event) {
        // When the check is disabled, no pop time is stored. A click made later therefore cannot
        // find a recent pop, even if the check is switched back on within the window.
        if (!isEnabled()) return;
        // Only players are tracked. Other entities that resurrect with a totem are ignored.
        if (!(event.getEntity() instanceof Player)) return;

        Player player = (Player) event.getEntity();

        // The bypass permission node comes from cache slot 6 (14899 ^ 14901). An exempt player or
        // a player with that node leaves no pop time, so their clicks can never be on cooldown.
        if (hasPermission(player, decodeString(14899, -29730)) || isExempt(player)) return;

        // Pops are not recorded while the player's ping is at or above maxPing, or while the
        // FpsCounter value is at or below minFps. The click handler applies the same two limits,
        // so lag on either side suppresses the whole detection.
        if (player.getPing() >= maxPing ||
            FpsCounter.getFps() <= minFps) {
            return;
        }

        UUID playerUUID = player.getUniqueId();

        // The time is stored before the delayed task runs, so a click that arrives in the same
        // tick still finds the pop.
        popTimes.put(playerUUID, System.currentTimeMillis());

        // One tick later, record whether the offhand is empty of a totem again
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The lambda runs one tick (1L) after the event, by which point the resurrection has
            // finished. It uses the Player captured from the event rather than looking the player
            // up again by UUID.
            ItemStack offHand = player.getInventory().getItemInOffHand();
            // A totem found in the offhand here stores false for this player.
            if (offHand != null && offHand.getType() == Material.TOTEM_OF_UNDYING) {
                popFlags.put(playerUUID, false);
            } else {
                // No item, or any item other than a totem, stores true.
                popFlags.put(playerUUID, true);
            }
        }, 1L);
    }

    /**
     * Fallback used in onInventoryClick when the config has no cooldown value. It is set to 150 in
     * the static block, so with no config entry a swap within 150 ms of a pop counts.
     */
    private static final long defaultCooldown;
    /**
     * The encoded constants, indexed by cache slot. It is filled by loadEncodedStrings in the
     * static block, and decodeString reads it.
     */
    private static final String[] encodedStrings;
    /**
     * One slot per entry in encodedStrings; both have seven. A null slot means that string has not
     * been decoded yet.
     */
    private static final String[] decodedCache = new String[7];
    private static RuntimeException rethrow(RuntimeException exception) {
        return exception;
    }
    // Decodes and caches one of the encoded string constants
    private static String decodeString(int index, int keyModifier) {
        // XOR with 14901 maps each call-site constant to a slot. For example, 14901 ^ 14901 = 0
        // and 14900 ^ 14901 = 1. The seven constants used in this class land on slots 0 through 6,
        // one each. The & 65535 keeps the result non-negative.
        int cacheIndex = (index ^ 14901) & 65535;
        // Each slot is decoded only once. Later calls return the interned String from the cache
        // without touching encodedStrings.
        if (decodedCache[cacheIndex] == null) {
            // Works on a copy of the encoded characters, so the entry in encodedStrings is left
            // unchanged and could be decoded again.
            char[] chars = encodedStrings[cacheIndex].toCharArray();
            int offset;
            // The low byte of the first encoded character chooses an offset from a fixed 256-entry
            // table: cases 0 to 254 are listed explicitly and 255 falls to the default. The first
            // character is then decoded by the loop below like every other character.
            switch(chars[0] & 255) {
                case 0: {
                    offset = 153;
                    break;
                }
                case 1: {
                    offset = 40;
                    break;
                }
                case 2: {
                    offset = 195;
                    break;
                }
                case 3: {
                    offset = 74;
                    break;
                }
                case 4: {
                    offset = 135;
                    break;
                }
                case 5: {
                    offset = 243;
                    break;
                }
                case 6: {
                    offset = 19;
                    break;
                }
                case 7: {
                    offset = 247;
                    break;
                }
                case 8: {
                    offset = 251;
                    break;
                }
                case 9: {
                    offset = 102;
                    break;
                }
                case 10: {
                    offset = 50;
                    break;
                }
                case 11: {
                    offset = 246;
                    break;
                }
                case 12: {
                    offset = 132;
                    break;
                }
                case 13: {
                    offset = 252;
                    break;
                }
                case 14: {
                    offset = 90;
                    break;
                }
                case 15: {
                    offset = 183;
                    break;
                }
                case 16: {
                    offset = 138;
                    break;
                }
                case 17: {
                    offset = 107;
                    break;
                }
                case 18: {
                    offset = 167;
                    break;
                }
                case 19: {
                    offset = 255;
                    break;
                }
                case 20: {
                    offset = 111;
                    break;
                }
                case 21: {
                    offset = 98;
                    break;
                }
                case 22: {
                    offset = 55;
                    break;
                }
                case 23: {
                    offset = 205;
                    break;
                }
                case 24: {
                    offset = 162;
                    break;
                }
                case 25: {
                    offset = 233;
                    break;
                }
                case 26: {
                    offset = 15;
                    break;
                }
                case 27: {
                    offset = 188;
                    break;
                }
                case 28: {
                    offset = 73;
                    break;
                }
                case 29: {
                    offset = 88;
                    break;
                }
                case 30: {
                    offset = 189;
                    break;
                }
                case 31: {
                    offset = 185;
                    break;
                }
                case 32: {
                    offset = 241;
                    break;
                }
                case 33: {
                    offset = 204;
                    break;
                }
                case 34: {
                    offset = 122;
                    break;
                }
                case 35: {
                    offset = 181;
                    break;
                }
                case 36: {
                    offset = 150;
                    break;
                }
                case 37: {
                    offset = 58;
                    break;
                }
                case 38: {
                    offset = 249;
                    break;
                }
                case 39: {
                    offset = 109;
                    break;
                }
                case 40: {
                    offset = 151;
                    break;
                }
                case 41: {
                    offset = 17;
                    break;
                }
                case 42: {
                    offset = 127;
                    break;
                }
                case 43: {
                    offset = 69;
                    break;
                }
                case 44: {
                    offset = 231;
                    break;
                }
                case 45: {
                    offset = 192;
                    break;
                }
                case 46: {
                    offset = 60;
                    break;
                }
                case 47: {
                    offset = 227;
                    break;
                }
                case 48: {
                    offset = 145;
                    break;
                }
                case 49: {
                    offset = 234;
                    break;
                }
                case 50: {
                    offset = 128;
                    break;
                }
                case 51: {
                    offset = 130;
                    break;
                }
                case 52: {
                    offset = 245;
                    break;
                }
                case 53: {
                    offset = 190;
                    break;
                }
                case 54: {
                    offset = 37;
                    break;
                }
                case 55: {
                    offset = 75;
                    break;
                }
                case 56: {
                    offset = 39;
                    break;
                }
                case 57: {
                    offset = 24;
                    break;
                }
                case 58: {
                    offset = 200;
                    break;
                }
                case 59: {
                    offset = 210;
                    break;
                }
                case 60: {
                    offset = 72;
                    break;
                }
                case 61: {
                    offset = 28;
                    break;
                }
                case 62: {
                    offset = 224;
                    break;
                }
                case 63: {
                    offset = 59;
                    break;
                }
                case 64: {
                    offset = 136;
                    break;
                }
                case 65: {
                    offset = 32;
                    break;
                }
                case 66: {
                    offset = 120;
                    break;
                }
                case 67: {
                    offset = 21;
                    break;
                }
                case 68: {
                    offset = 86;
                    break;
                }
                case 69: {
                    offset = 119;
                    break;
                }
                case 70: {
                    offset = 235;
                    break;
                }
                case 71: {
                    offset = 133;
                    break;
                }
                case 72: {
                    offset = 82;
                    break;
                }
                case 73: {
                    offset = 155;
                    break;
                }
                case 74: {
                    offset = 77;
                    break;
                }
                case 75: {
                    offset = 157;
                    break;
                }
                case 76: {
                    offset = 225;
                    break;
                }
                case 77: {
                    offset = 197;
                    break;
                }
                case 78: {
                    offset = 29;
                    break;
                }
                case 79: {
                    offset = 176;
                    break;
                }
                case 80: {
                    offset = 196;
                    break;
                }
                case 81: {
                    offset = 202;
                    break;
                }
                case 82: {
                    offset = 3;
                    break;
                }
                case 83: {
                    offset = 180;
                    break;
                }
                case 84: {
                    offset = 34;
                    break;
                }
                case 85: {
                    offset = 164;
                    break;
                }
                case 86: {
                    offset = 242;
                    break;
                }
                case 87: {
                    offset = 18;
                    break;
                }
                case 88: {
                    offset = 78;
                    break;
                }
                case 89: {
                    offset = 101;
                    break;
                }
                case 90: {
                    offset = 94;
                    break;
                }
                case 91: {
                    offset = 230;
                    break;
                }
                case 92: {
                    offset = 146;
                    break;
                }
                case 93: {
                    offset = 6;
                    break;
                }
                case 94: {
                    offset = 81;
                    break;
                }
                case 95: {
                    offset = 110;
                    break;
                }
                case 96: {
                    offset = 177;
                    break;
                }
                case 97: {
                    offset = 13;
                    break;
                }
                case 98: {
                    offset = 11;
                    break;
                }
                case 99: {
                    offset = 211;
                    break;
                }
                case 100: {
                    offset = 142;
                    break;
                }
                case 101: {
                    offset = 96;
                    break;
                }
                case 102: {
                    offset = 44;
                    break;
                }
                case 103: {
                    offset = 209;
                    break;
                }
                case 104: {
                    offset = 45;
                    break;
                }
                case 105: {
                    offset = 221;
                    break;
                }
                case 106: {
                    offset = 116;
                    break;
                }
                case 107: {
                    offset = 43;
                    break;
                }
                case 108: {
                    offset = 1;
                    break;
                }
                case 109: {
                    offset = 65;
                    break;
                }
                case 110: {
                    offset = 108;
                    break;
                }
                case 111: {
                    offset = 182;
                    break;
                }
                case 112: {
                    offset = 171;
                    break;
                }
                case 113: {
                    offset = 9;
                    break;
                }
                case 114: {
                    offset = 161;
                    break;
                }
                case 115: {
                    offset = 125;
                    break;
                }
                case 116: {
                    offset = 30;
                    break;
                }
                case 117: {
                    offset = 63;
                    break;
                }
                case 118: {
                    offset = 10;
                    break;
                }
                case 119: {
                    offset = 100;
                    break;
                }
                case 120: {
                    offset = 83;
                    break;
                }
                case 121: {
                    offset = 36;
                    break;
                }
                case 122: {
                    offset = 124;
                    break;
                }
                case 123: {
                    offset = 84;
                    break;
                }
                case 124: {
                    offset = 31;
                    break;
                }
                case 125: {
                    offset = 92;
                    break;
                }
                case 126: {
                    offset = 20;
                    break;
                }
                case 127: {
                    offset = 226;
                    break;
                }
                case 128: {
                    offset = 218;
                    break;
                }
                case 129: {
                    offset = 62;
                    break;
                }
                case 130: {
                    offset = 137;
                    break;
                }
                case 131: {
                    offset = 46;
                    break;
                }
                case 132: {
                    offset = 12;
                    break;
                }
                case 133: {
                    offset = 61;
                    break;
                }
                case 134: {
                    offset = 165;
                    break;
                }
                case 135: {
                    offset = 54;
                    break;
                }
                case 136: {
                    offset = 216;
                    break;
                }
                case 137: {
                    offset = 193;
                    break;
                }
                case 138: {
                    offset = 64;
                    break;
                }
                case 139: {
                    offset = 206;
                    break;
                }
                case 140: {
                    offset = 212;
                    break;
                }
                case 141: {
                    offset = 56;
                    break;
                }
                case 142: {
                    offset = 179;
                    break;
                }
                case 143: {
                    offset = 160;
                    break;
                }
                case 144: {
                    offset = 166;
                    break;
                }
                case 145: {
                    offset = 25;
                    break;
                }
                case 146: {
                    offset = 105;
                    break;
                }
                case 147: {
                    offset = 57;
                    break;
                }
                case 148: {
                    offset = 68;
                    break;
                }
                case 149: {
                    offset = 112;
                    break;
                }
                case 150: {
                    offset = 184;
                    break;
                }
                case 151: {
                    offset = 169;
                    break;
                }
                case 152: {
                    offset = 154;
                    break;
                }
                case 153: {
                    offset = 198;
                    break;
                }
                case 154: {
                    offset = 214;
                    break;
                }
                case 155: {
                    offset = 91;
                    break;
                }
                case 156: {
                    offset = 144;
                    break;
                }
                case 157: {
                    offset = 254;
                    break;
                }
                case 158: {
                    offset = 87;
                    break;
                }
                case 159: {
                    offset = 148;
                    break;
                }
                case 160: {
                    offset = 187;
                    break;
                }
                case 161: {
                    offset = 2;
                    break;
                }
                case 162: {
                    offset = 121;
                    break;
                }
                case 163: {
                    offset = 22;
                    break;
                }
                case 164: {
                    offset = 174;
                    break;
                }
                case 165: {
                    offset = 244;
                    break;
                }
                case 166: {
                    offset = 42;
                    break;
                }
                case 167: {
                    offset = 222;
                    break;
                }
                case 168: {
                    offset = 232;
                    break;
                }
                case 169: {
                    offset = 208;
                    break;
                }
                case 170: {
                    offset = 76;
                    break;
                }
                case 171: {
                    offset = 219;
                    break;
                }
                case 172: {
                    offset = 48;
                    break;
                }
                case 173: {
                    offset = 95;
                    break;
                }
                case 174: {
                    offset = 149;
                    break;
                }
                case 175: {
                    offset = 156;
                    break;
                }
                case 176: {
                    offset = 27;
                    break;
                }
                case 177: {
                    offset = 141;
                    break;
                }
                case 178: {
                    offset = 186;
                    break;
                }
                case 179: {
                    offset = 191;
                    break;
                }
                case 180: {
                    offset = 104;
                    break;
                }
                case 181: {
                    offset = 0;
                    break;
                }
                case 182: {
                    offset = 201;
                    break;
                }
                case 183: {
                    offset = 131;
                    break;
                }
                case 184: {
                    offset = 215;
                    break;
                }
                case 185: {
                    offset = 117;
                    break;
                }
                case 186: {
                    offset = 33;
                    break;
                }
                case 187: {
                    offset = 8;
                    break;
                }
                case 188: {
                    offset = 5;
                    break;
                }
                case 189: {
                    offset = 172;
                    break;
                }
                case 190: {
                    offset = 147;
                    break;
                }
                case 191: {
                    offset = 126;
                    break;
                }
                case 192: {
                    offset = 129;
                    break;
                }
                case 193: {
                    offset = 103;
                    break;
                }
                case 194: {
                    offset = 52;
                    break;
                }
                case 195: {
                    offset = 139;
                    break;
                }
                case 196: {
                    offset = 106;
                    break;
                }
                case 197: {
                    offset = 79;
                    break;
                }
                case 198: {
                    offset = 14;
                    break;
                }
                case 199: {
                    offset = 49;
                    break;
                }
                case 200: {
                    offset = 99;
                    break;
                }
                case 201: {
                    offset = 158;
                    break;
                }
                case 202: {
                    offset = 66;
                    break;
                }
                case 203: {
                    offset = 228;
                    break;
                }
                case 204: {
                    offset = 16;
                    break;
                }
                case 205: {
                    offset = 89;
                    break;
                }
                case 206: {
                    offset = 67;
                    break;
                }
                case 207: {
                    offset = 237;
                    break;
                }
                case 208: {
                    offset = 236;
                    break;
                }
                case 209: {
                    offset = 253;
                    break;
                }
                case 210: {
                    offset = 71;
                    break;
                }
                case 211: {
                    offset = 163;
                    break;
                }
                case 212: {
                    offset = 143;
                    break;
                }
                case 213: {
                    offset = 239;
                    break;
                }
                case 214: {
                    offset = 194;
                    break;
                }
                case 215: {
                    offset = 53;
                    break;
                }
                case 216: {
                    offset = 173;
                    break;
                }
                case 217: {
                    offset = 217;
                    break;
                }
                case 218: {
                    offset = 80;
                    break;
                }
                case 219: {
                    offset = 35;
                    break;
                }
                case 220: {
                    offset = 203;
                    break;
                }
                case 221: {
                    offset = 97;
                    break;
                }
                case 222: {
                    offset = 41;
                    break;
                }
                case 223: {
                    offset = 248;
                    break;
                }
                case 224: {
                    offset = 26;
                    break;
                }
                case 225: {
                    offset = 38;
                    break;
                }
                case 226: {
                    offset = 115;
                    break;
                }
                case 227: {
                    offset = 199;
                    break;
                }
                case 228: {
                    offset = 223;
                    break;
                }
                case 229: {
                    offset = 220;
                    break;
                }
                case 230: {
                    offset = 240;
                    break;
                }
                case 231: {
                    offset = 51;
                    break;
                }
                case 232: {
                    offset = 70;
                    break;
                }
                case 233: {
                    offset = 168;
                    break;
                }
                case 234: {
                    offset = 250;
                    break;
                }
                case 235: {
                    offset = 140;
                    break;
                }
                case 236: {
                    offset = 207;
                    break;
                }
                case 237: {
                    offset = 175;
                    break;
                }
                case 238: {
                    offset = 170;
                    break;
                }
                case 239: {
                    offset = 93;
                    break;
                }
                case 240: {
                    offset = 238;
                    break;
                }
                case 241: {
                    offset = 152;
                    break;
                }
                case 242: {
                    offset = 123;
                    break;
                }
                case 243: {
                    offset = 118;
                    break;
                }
                case 244: {
                    offset = 159;
                    break;
                }
                case 245: {
                    offset = 47;
                    break;
                }
                case 246: {
                    offset = 229;
                    break;
                }
                case 247: {
                    offset = 85;
                    break;
                }
                case 248: {
                    offset = 114;
                    break;
                }
                case 249: {
                    offset = 213;
                    break;
                }
                case 250: {
                    offset = 113;
                    break;
                }
                case 251: {
                    offset = 23;
                    break;
                }
                case 252: {
                    offset = 134;
                    break;
                }
                case 253: {
                    offset = 4;
                    break;
                }
                case 254: {
                    offset = 178;
                    break;
                }
                // Only value 255 reaches this branch, because chars[0] & 255 lies between 0 and
                // 255 and every other value has its own case.
                default: {
                    offset = 7;
                }
            }
            // The low byte of keyModifier, minus the offset, seeds the key for even positions. The
            // & 255 means a negative keyModifier still yields a byte from 0 to 255.
            int key2 = keyModifier & 255;
            int key1 = key2 - offset;
            // Adding 256 wraps a negative difference back into 0 to 255, so the subtraction works
            // modulo 256 and the key stays a single byte.
            if (key1 < 0) {
                key1 += 256;
            }
            // The second byte of keyModifier (bits 8 to 15) seeds the key for odd positions. The &
            // 65535 before the unsigned shift drops the sign bits of a negative int, so the result
            // is again from 0 to 255.
            key2 = (keyModifier & 65535) >>> 8;
            // The same offset is subtracted and wrapped as for the even key, so both keys depend
            // on the first character's table entry.
            int key2Local = key2 - offset;
            if (key2Local < 0) {
                key2Local += 256;
            }
            // Even and odd positions use separate running keys. Each key changes only after a
            // character at its own parity has been decoded, so the decoding depends on every
            // earlier character at the same parity.
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] = (char)(chars[i] ^ key1);
                    // After XOR-ing, the 8-bit key is rotated right by 3 (the >>> 3 and << 5 parts
                    // are OR-ed) and then mixed with the character just decoded. The & 255 trims
                    // the bits that << 5 pushes above the byte and any high bits of the character.
                    key1 = (key1 >>> 3 | key1 << 5) ^ chars[i];
                    key1 &= 255;
                } else {
                    // This is the same step as the even branch, applied with the second key.
                    chars[i] = (char)(chars[i] ^ key2Local);
                    key2Local = (key2Local >>> 3 | key2Local << 5) ^ chars[i];
                    key2Local &= 255;
                }
            }
            // Interning means equal decoded strings share one instance across the JVM. The result
            // is stored before it is returned, so the next call for this slot is a plain array
            // read.
            decodedCache[cacheIndex] = new String(chars).intern();
        }
        return decodedCache[cacheIndex];
    }
    /**
     * Also MONITOR priority, but without ignoreCancelled, so clicks that another handler cancelled
     * are still examined and counted.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!isEnabled()) return;
        // Only players can be counted, because the violation, flag and pop maps are keyed by
        // player UUID.
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        // The permission node here comes from cache slot 0 (14901 ^ 14901), which is a different
        // slot from the one the resurrect handler uses (slot 6).
        if (hasPermission(player, decodeString(14901, 3512)) || isExempt(player)) return;

        // The same FPS and ping limits as in the resurrect handler. They are checked before the
        // config read, so lagging clicks cost no config lookup.
        if (FpsCounter.getFps() <= minFps || player.getPing() >= maxPing) return;
        // The key is configPrefix followed by the string in slot 5 (14896 ^ 14901). When that key
        // is absent, getLong returns defaultCooldown (150). The value is stored in the field
        // before any of the tests below.
        this.cooldownMillis = plugin.getConfig().getLong(
            configPrefix + decodeString(14896, 10251),
            defaultCooldown
        );

        UUID playerUUID = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        // Either the clicked slot's item or the cursor item can be the totem. Both are
        // null-checked below because either may be absent.
        ItemStack clickedItem = event.getCurrentItem();
        ItemStack cursorItem = event.getCursor();
        // getSlot gives the slot index within the clicked inventory. That index is compared to the
        // offhand slot number below.
        int clickedSlot = event.getSlot();
        // In a Bukkit PlayerInventory, index 40 is the offhand slot.
        int offHandSlot = 40;

        // The click qualifies on item when either the slot or the cursor holds a totem. The slot
        // test below is the other way for a click to qualify.
        boolean isClickingTotem = (clickedItem != null && clickedItem.getType() == Material.TOTEM_OF_UNDYING) ||
                                  (cursorItem != null && cursorItem.getType() == Material.TOTEM_OF_UNDYING);
        boolean isTargetingOffhand = clickedSlot == offHandSlot;
        boolean isPressingF = event.getClick() == ClickType.SWAP_OFFHAND;
        // Only the swap-offhand click type (the F key by default) is considered. Every other click
        // type returns here, before the item and slot tests.
        if (!isPressingF) return;

        // A swap-offhand click passes this test when it involves a totem, or when it lands on slot
        // 40 with any item or none.
        if (!isClickingTotem && !isTargetingOffhand) {
            return;
        }

        // Only clicks within the configured window after a pop count
        boolean isOnCooldown = popTimes.containsKey(playerUUID) &&
                            currentTime - popTimes.get(playerUUID) <= cooldownMillis;

        // The window includes its boundary. With a 150 ms cooldown and a pop at time T, clicks at
        // T+100 and T+150 count, while one at T+151 does not. A player with no recorded pop is
        // never on cooldown.
        if (!isOnCooldown) {
            return;
        }

        // merge starts the count at 1 for a player with no entry and adds 1 otherwise. It returns
        // the new total, so the threshold test below sees this click's count.
        int violationCount = violations.merge(player.getUniqueId(), 1, Integer::sum);
        // With maxViolations 3, the first two qualifying clicks are only counted. The third
        // reaches the threshold and flags.
        if (violationCount < maxViolations) {
            return;
        }

        // The message carries how many milliseconds passed between the latest pop and this click.
        // This value is at most cooldownMillis, because the cooldown test above already passed.
        flag(player, createCooldownMessage(currentTime - popTimes.get(playerUUID)));
        // After a flag, the count drops back by one. In the example with maxViolations 3, it goes
        // from 3 to 2, so every further qualifying click reaches 3 again and flags again, instead
        // of the count growing past the threshold.
        violations.put(player.getUniqueId(), violations.getOrDefault(player.getUniqueId(), 0) - 1);
    }

    /**
     * Builds a two-part Adventure component: the string from slot 4 in gray, then the elapsed
     * milliseconds followed by the string from slot 1 in red. The number is concatenated as a long
     * with no formatting.
     */
    private Component createCooldownMessage(long cooldown) {
        return Component.text()
            .append(Component.text(decodeString(14897, 4698), NamedTextColor.GRAY))
            .append(Component.text((cooldown) + decodeString(14900, 10340), NamedTextColor.RED))
            .build();
    }

    @Override
    protected void clearPlayerData(UUID playerUUID) {
        // Removes the player from all four UUID-keyed maps that this class uses. Calling it for a
        // UUID with no entries leaves the maps unchanged.
        popTimes.remove(playerUUID);
        playerData.remove(playerUUID);
        popFlags.remove(playerUUID);
        violations.remove(playerUUID);
    }

    /**
     * Returns the seven encoded constants in slot order. decodeString finds each one through the
     * XOR of its call-site constant with 14901, so reordering this array changes which string
     * every call site gets.
     */
    private static String[] loadEncodedStrings()
    {
        return new String[]
        {
            "բҫҌݦ݈ۼ۶۵", "਄ँउॉहैमऺ؉फ਋਀ਊ؈ج", "ملک݄݆ݢܯܮܪܰ", "ٺٽٸأجشذ؀ف٬غ؃", "ܟܝܟܓܘܔܒ܌܎",
            "أةـثفءشذٿ؅؄", "য়।ਹଉಉಎൎ൓",
        };
    }

    /**
     * Runs after decodedCache has been given its empty array and before any constructor or event
     * handler can call decodeString. encodedStrings is therefore filled before the first decode.
     */
    static
    {
        encodedStrings = loadEncodedStrings();
        // This is the window in milliseconds used when the config has no cooldown value.
        defaultCooldown = 150L;
    }
}
