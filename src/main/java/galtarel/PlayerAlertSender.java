/*
 * Turns a rule violation by a player into one text payload and posts it to a webhook URL taken
 * from the plugin config. The constructor reads every setting once into final fields and, if
 * periodic reset is on, starts a repeating task that empties the per-player alert counters.
 * sendAlert decides whether to send, counts the alert against the player, then hands a task to
 * Scheduler.runTask. That task builds the message, an optional tooltip and the payload through
 * sanitize, and passes the result to WebhookSender.send. Config keys, defaults and payload
 * fragments all come from decode, which unmasks entries of tables filled by the static initializer
 * and caches them.
 */
package galtarel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerAlertSender {
    private final GuardPlugin plugin;
    /**
     * Alerts sent per player UUID since the last clear; only written when periodic reset is on,
     * and only emptied by the repeating task started in the constructor.
     */
    private final Map<UUID, Integer> cooldowns;
    private final boolean enabled;
    private final String webhookUrl;
    /**
     * When false, no timer is started and sendAlert skips the counter, so alerts are never limited
     * per player.
     */
    private final boolean periodicCooldownReset;
    /**
     * Upper bound on counted alerts per player between two clears; with the default 100, the 101st
     * alert is dropped.
     */
    private final int maxAlertsPerPlayer;
    /**
     * Used as both the initial delay and the repeat interval of the clearing task, so the first
     * clear comes one full period after construction.
     */
    private final int cooldownPeriod;
    private final String headline;
    private final String suffix;
    /**
     * Template whose placeholders are replaced by player name, check, violations and max in
     * sendAlert.
     */
    private final String messageFormat;
    private final String prefix;
    private final String footer;
    private final String playerFormat;
    /**
     * Packed RGB colour written into the payload as a decimal integer.
     */
    private final int color;
    private final boolean showLabel;
    private final String label;
    private final boolean showLocation;
    private final boolean showPing;
    private final boolean showDetails;

    /**
     * All settings are fixed at construction, so a config reload only takes effect for a newly
     * created sender.
     */
    public PlayerAlertSender(GuardPlugin plugin) {
        this.cooldowns = new HashMap<>();
        this.plugin = plugin;
        this.enabled = plugin.getConfig().getBoolean(decode(-32748, -8267), false);
        this.webhookUrl = plugin.getConfig().getString(decode(-32715, -27281), "");
        this.periodicCooldownReset = plugin.getConfig().getBoolean(decode(-32732, 10828), false);
        // Fetched before the colour and flag reads but only looked at after the timer is set up.
        FlowToken[] tokens = FlowGuard.tokens();
        this.maxAlertsPerPlayer = plugin.getConfig().getInt(decode(-32737, -4645), 100);
        this.cooldownPeriod = plugin.getConfig().getInt(decode(-32755, -26584), 12000);
        this.headline = plugin.getConfig().getString(decode(-32764, 6900), decode(-32745, -32552));
        this.suffix = plugin.getConfig().getString(decode(-32722, -30443), decode(-32749, 17463));
        this.messageFormat = plugin.getConfig().getString(decode(-32731, -18501), decode(-32744, -19157));
        this.prefix = plugin.getConfig().getString(decode(-32766, -4438), "");
        this.footer = plugin.getConfig().getString(decode(-32765, 31589), "");
        this.playerFormat = plugin.getConfig().getString(decode(-32752, -24791), "");
        // Each channel is meant to lie in 0..255; a larger value would overlap the bits of the
        // channel shifted above it.
        int colorR = plugin.getConfig().getInt(decode(-32767, -19356), 252);
        int colorG = plugin.getConfig().getInt(decode(-32746, -5132), 140);
        int colorB = plugin.getConfig().getInt(decode(-32740, 11043), 3);
        // With the defaults, 252 << 16 is 16515072, 140 << 8 is 35840, and adding 3 gives
        // 16550915.
        this.color = colorR << 16 | colorG << 8 | colorB;
        this.showLabel = plugin.getConfig().getBoolean(decode(-32728, 2932), false);
        this.label = plugin.getConfig().getString(decode(-32714, 6134), decode(-32753, 19602));
        this.showLocation = plugin.getConfig().getBoolean(decode(-32723, -9561), false);
        this.showPing = plugin.getConfig().getBoolean(decode(-32735, -28313), false);
        this.showDetails = plugin.getConfig().getBoolean(decode(-32720, -10568), false);
        if (this.periodicCooldownReset) {
            // The lambda clears the whole map at once, so every player's count restarts together
            // rather than per player.
            Scheduler.runTaskTimer(plugin, ()->{ this.cooldowns.clear(); }, this.cooldownPeriod, this.cooldownPeriod);
        }

        // Without flow tokens the constructor ends here; otherwise the active flag is read and set
        // back to the same value.
        if (tokens == null) {
            return;
        }

        boolean active = FlowToken.isActive();
        FlowToken.setActive(active);
    }

    /**
     * Returns at once in every case; the webhook call itself runs later inside the scheduled task,
     * and a dropped alert gives no signal to the caller.
     */
    public void sendAlert(Player player, String check, int violations, int max, String violationData) {
        FlowToken[] tokens = FlowGuard.tokens();
        boolean send;
        // On the path without tokens, an alert goes out only when the feature is enabled and a
        // webhook URL is configured.
        if (tokens != null) {
            send = !this.enabled;
        } else {
            send = this.enabled && !this.webhookUrl.isEmpty();
        }
        if (send) {
            UUID uuid = player.getUniqueId();
            // The counter check comes before scheduling, so an alert over the limit creates no
            // task at all.
            if (tokens == null && this.periodicCooldownReset) {
                int count = this.cooldowns.getOrDefault(uuid, 0);
                if (count >= this.maxAlertsPerPlayer) {
                    return;
                }

                // Counted before the send happens, so an alert whose webhook call later fails
                // still uses up one slot.
                this.cooldowns.put(uuid, count + 1);
            }

            // Player name, location and ping are read when the scheduled task runs, not when
            // sendAlert was called.
            Scheduler.runTask(this.plugin, ()->{
                FlowToken[] taskTokens = FlowGuard.tokens();
        // Each replace swaps every occurrence of its placeholder, and the numbers go in as decimal
        // text via String.valueOf.
        String message = this.messageFormat.replace(decode(-32754, -9109), player.getName()).replace(decode(-32743, -28278), check).replace(decode(-32729, 17033), String.valueOf(violations)).replace(decode(-32760, 22522), String.valueOf(max));
        String playerText = this.playerFormat.replace(decode(-32750, 19381), player.getName());
        // Collects optional sections; each appended section closes with a fragment, and the final
        // character of the buffer is cut off later.
        StringBuilder tooltip = new StringBuilder();
        // Without a flow token the sections are added as configured; otherwise only the label flag decides the tooltip
        boolean include = this.showLabel;
        if (taskTokens == null) {
            if (include) {
                // The label is sanitized because it comes straight from config and is placed
                // inside the payload text.
                tooltip.append(decode(-32727, 23776)).append(this.sanitize(this.label)).append(decode(-32719, 9577));
            }

            // The same flag variable is reused for each section in turn, so only the last
            // assignment feeds the tooltip decision at the end.
            include = this.showLocation;
            if (include) {
                Location loc = player.getLocation();
                // Block coordinates are whole-number block positions, so a player at x = 12.7 is
                // shown as 12.
                tooltip.append(decode(-32751, 13448)).append(this.sanitize(loc.getWorld().getName())).append(decode(-32768, -15996)).append(loc.getBlockX()).append(decode(-32758, 31875)).append(loc.getBlockY()).append(decode(-32730, 15065)).append(loc.getBlockZ()).append(decode(-32721, 31564));
            }

            include = this.showPing;
            if (include) {
                // FpsCounter.getFps is formatted with a pattern produced by decode, which sets how
                // the number is printed next to the ping.
                tooltip.append(decode(-32725, 15681)).append(player.getPing()).append(decode(-32759, 6710)).append(String.format(decode(-32738, 7369), FpsCounter.getFps())).append(decode(-32739, -422));
            }

            include = this.showDetails;
            // Details are skipped for null or empty violation data, so a check with nothing to
            // report adds no empty section.
            if (include && violationData != null && !violationData.isEmpty()) {
                tooltip.append(decode(-32734, -30638)).append(this.sanitize(violationData)).append(decode(-32717, -11912));
            }

            // True only if at least one section was appended, which keeps the substring on the
            // next step from working on an empty buffer on this path.
            include = tooltip.length() > 0;
        }

        // The substring drops exactly one character, the last one appended by the final section,
        // before the tooltip is wrapped in its opening and closing fragments.
        String tooltipText = include ? decode(-32716, 19233) + tooltip.substring(0, tooltip.length() - 1) + decode(-32726, -8761) : "";
        // Text fields are sanitized one by one; the tooltip is not sanitized again because its
        // parts were sanitized when they were appended, and the colour is appended as a plain int.
        String payload = decode(-32761, 30284) + this.sanitize(this.headline) + decode(-32733, -1186) + this.sanitize(this.footer) + decode(-32724, 2639) + this.sanitize(this.prefix) + decode(-32736, 22242) + this.sanitize(this.suffix) + decode(-32741, 20315) + this.sanitize(message) + decode(-32713, -27233) + this.color + decode(-32747, -26526) + this.sanitize(playerText) + decode(-32763, -6079) + tooltipText + decode(-32757, -9335);
        // The third argument is passed as null.
        WebhookSender.send(this.webhookUrl, payload, null);
            });
        }
    }

    /**
     * With tokens present, text is returned unchanged, including null; otherwise null becomes the
     * empty string.
     */
    private String sanitize(String text) {
        FlowToken[] tokens = FlowGuard.tokens();
        if (tokens != null) {
            return text;
        } else {
            // Replacements run left to right, so each one sees the output of the last; carriage
            // returns are removed while newlines and tabs are swapped for decoded fragments.
            return text != null ? text.replace("", decode(-32762, -22821)).replace("", decode(-32756, -4305)).replace("\n", decode(-32742, -2537)).replace("\r", "").replace("\t", decode(-32718, 26423)) : "";
        }
    }

    /**
     * Filled once by the static initializer; slot numbers come from decode's key mapping.
     */
    private static final String[] encodedStrings;
    /**
     * One slot per entry in the encoded table, filled lazily the first time that slot is decoded.
     */
    private static final String[] decodedCache;
    private static String decode(int key, int nonce) {
        // Keeps the low 16 bits of the key and XORs them with 0x8006; for -32748 that is 0x8014 ^
        // 0x8006 = 18, and every key used here, -32768 through -32713, lands in 0..55.
        int index = ((key & 0xFFFF) ^ 0x8006) & 0xFFFF;
        // A slot the table never filled yields the empty string instead of throwing.
        if (encodedStrings[index] == null) return "";
        if (decodedCache[index] == null) {
            char[] encrypted = encodedStrings[index].toCharArray();
            // The mask is chosen from the raw first character before any unmasking, using only its
            // low byte, so values above 255 wrap.
            int nonceVal = (int)encrypted[0] & 0xFF;
            int mask = 0;
            switch (nonceVal) {
                case 0: mask = 149; break;
                case 1: mask = 239; break;
                case 2: mask = 107; break;
                case 3: mask = 54; break;
                case 4: mask = 82; break;
                case 5: mask = 25; break;
                case 6: mask = 207; break;
                case 7: mask = 123; break;
                case 8: mask = 181; break;
                case 9: mask = 183; break;
                case 10: mask = 232; break;
                case 11: mask = 29; break;
                case 12: mask = 61; break;
                case 13: mask = 230; break;
                case 14: mask = 28; break;
                case 15: mask = 60; break;
                case 16: mask = 64; break;
                case 17: mask = 179; break;
                case 18: mask = 40; break;
                case 19: mask = 72; break;
                case 20: mask = 161; break;
                case 21: mask = 68; break;
                case 22: mask = 133; break;
                case 23: mask = 210; break;
                case 24: mask = 43; break;
                case 25: mask = 172; break;
                case 26: mask = 136; break;
                case 27: mask = 139; break;
                case 28: mask = 32; break;
                case 29: mask = 97; break;
                case 30: mask = 150; break;
                case 31: mask = 74; break;
                case 32: mask = 95; break;
                case 33: mask = 30; break;
                case 34: mask = 129; break;
                case 35: mask = 148; break;
                case 36: mask = 19; break;
                case 37: mask = 126; break;
                case 38: mask = 109; break;
                case 39: mask = 218; break;
                case 40: mask = 35; break;
                case 41: mask = 255; break;
                case 42: mask = 106; break;
                case 43: mask = 81; break;
                case 44: mask = 176; break;
                case 45: mask = 206; break;
                case 46: mask = 96; break;
                case 47: mask = 227; break;
                case 48: mask = 100; break;
                case 49: mask = 155; break;
                case 50: mask = 103; break;
                case 51: mask = 50; break;
                case 52: mask = 65; break;
                case 53: mask = 243; break;
                case 54: mask = 254; break;
                case 55: mask = 93; break;
                case 56: mask = 195; break;
                case 57: mask = 159; break;
                case 58: mask = 121; break;
                case 59: mask = 44; break;
                case 60: mask = 203; break;
                case 61: mask = 122; break;
                case 62: mask = 164; break;
                case 63: mask = 199; break;
                case 64: mask = 198; break;
                case 65: mask = 18; break;
                case 66: mask = 67; break;
                case 67: mask = 128; break;
                case 68: mask = 52; break;
                case 69: mask = 240; break;
                case 70: mask = 4; break;
                case 71: mask = 211; break;
                case 72: mask = 124; break;
                case 73: mask = 22; break;
                case 74: mask = 84; break;
                case 75: mask = 202; break;
                case 76: mask = 80; break;
                case 77: mask = 49; break;
                case 78: mask = 187; break;
                case 79: mask = 116; break;
                case 80: mask = 20; break;
                case 81: mask = 23; break;
                case 82: mask = 147; break;
                case 83: mask = 219; break;
                case 84: mask = 130; break;
                case 85: mask = 212; break;
                case 86: mask = 182; break;
                case 87: mask = 102; break;
                case 88: mask = 33; break;
                case 89: mask = 236; break;
                case 90: mask = 134; break;
                case 91: mask = 5; break;
                case 92: mask = 205; break;
                case 93: mask = 94; break;
                case 94: mask = 131; break;
                case 95: mask = 24; break;
                case 96: mask = 244; break;
                case 97: mask = 151; break;
                case 98: mask = 110; break;
                case 99: mask = 75; break;
                case 100: mask = 92; break;
                case 101: mask = 245; break;
                case 102: mask = 146; break;
                case 103: mask = 253; break;
                case 104: mask = 226; break;
                case 105: mask = 174; break;
                case 106: mask = 160; break;
                case 107: mask = 46; break;
                case 108: mask = 77; break;
                case 109: mask = 231; break;
                case 110: mask = 37; break;
                case 111: mask = 170; break;
                case 112: mask = 83; break;
                case 113: mask = 200; break;
                case 114: mask = 98; break;
                case 115: mask = 111; break;
                case 116: mask = 34; break;
                case 117: mask = 73; break;
                case 118: mask = 233; break;
                case 119: mask = 214; break;
                case 120: mask = 127; break;
                case 121: mask = 59; break;
                case 122: mask = 166; break;
                case 123: mask = 165; break;
                case 124: mask = 117; break;
                case 125: mask = 16; break;
                case 126: mask = 251; break;
                case 127: mask = 27; break;
                case 128: mask = 193; break;
                case 129: mask = 186; break;
                case 130: mask = 213; break;
                case 131: mask = 56; break;
                case 132: mask = 249; break;
                case 133: mask = 99; break;
                case 134: mask = 242; break;
                case 135: mask = 163; break;
                case 136: mask = 168; break;
                case 137: mask = 216; break;
                case 138: mask = 85; break;
                case 139: mask = 53; break;
                case 140: mask = 125; break;
                case 141: mask = 0; break;
                case 142: mask = 7; break;
                case 143: mask = 238; break;
                case 144: mask = 101; break;
                case 145: mask = 217; break;
                case 146: mask = 144; break;
                case 147: mask = 89; break;
                case 148: mask = 39; break;
                case 149: mask = 178; break;
                case 150: mask = 141; break;
                case 151: mask = 145; break;
                case 152: mask = 225; break;
                case 153: mask = 57; break;
                case 154: mask = 108; break;
                case 155: mask = 241; break;
                case 156: mask = 15; break;
                case 157: mask = 234; break;
                case 158: mask = 208; break;
                case 159: mask = 140; break;
                case 160: mask = 63; break;
                case 161: mask = 119; break;
                case 162: mask = 215; break;
                case 163: mask = 113; break;
                case 164: mask = 17; break;
                case 165: mask = 2; break;
                case 166: mask = 154; break;
                case 167: mask = 180; break;
                case 168: mask = 78; break;
                case 169: mask = 112; break;
                case 170: mask = 114; break;
                case 171: mask = 105; break;
                case 172: mask = 115; break;
                case 173: mask = 21; break;
                case 174: mask = 42; break;
                case 175: mask = 223; break;
                case 176: mask = 175; break;
                case 177: mask = 90; break;
                case 178: mask = 191; break;
                case 179: mask = 248; break;
                case 180: mask = 152; break;
                case 181: mask = 6; break;
                case 182: mask = 45; break;
                case 183: mask = 48; break;
                case 184: mask = 26; break;
                case 185: mask = 167; break;
                case 186: mask = 91; break;
                case 187: mask = 237; break;
                case 188: mask = 220; break;
                case 189: mask = 188; break;
                case 190: mask = 31; break;
                case 191: mask = 224; break;
                case 192: mask = 228; break;
                case 193: mask = 62; break;
                case 194: mask = 58; break;
                case 195: mask = 252; break;
                case 196: mask = 185; break;
                case 197: mask = 229; break;
                case 198: mask = 221; break;
                case 199: mask = 36; break;
                case 200: mask = 132; break;
                case 201: mask = 87; break;
                case 202: mask = 76; break;
                case 203: mask = 162; break;
                case 204: mask = 86; break;
                case 205: mask = 51; break;
                case 206: mask = 143; break;
                case 207: mask = 88; break;
                case 208: mask = 190; break;
                case 209: mask = 171; break;
                case 210: mask = 156; break;
                case 211: mask = 138; break;
                case 212: mask = 8; break;
                case 213: mask = 204; break;
                case 214: mask = 194; break;
                case 215: mask = 79; break;
                case 216: mask = 246; break;
                case 217: mask = 12; break;
                case 218: mask = 209; break;
                case 219: mask = 10; break;
                case 220: mask = 177; break;
                case 221: mask = 14; break;
                case 222: mask = 173; break;
                case 223: mask = 41; break;
                case 224: mask = 169; break;
                case 225: mask = 55; break;
                case 226: mask = 201; break;
                case 227: mask = 47; break;
                case 228: mask = 135; break;
                case 229: mask = 3; break;
                case 230: mask = 142; break;
                case 231: mask = 137; break;
                case 232: mask = 158; break;
                case 233: mask = 9; break;
                case 234: mask = 118; break;
                case 235: mask = 120; break;
                case 236: mask = 235; break;
                case 237: mask = 157; break;
                case 238: mask = 104; break;
                case 239: mask = 192; break;
                case 240: mask = 189; break;
                case 241: mask = 196; break;
                case 242: mask = 66; break;
                case 243: mask = 222; break;
                case 244: mask = 250; break;
                case 245: mask = 70; break;
                case 246: mask = 69; break;
                case 247: mask = 247; break;
                case 248: mask = 184; break;
                case 249: mask = 1; break;
                case 250: mask = 71; break;
                case 251: mask = 197; break;
                case 252: mask = 38; break;
                case 253: mask = 153; break;
                case 254: mask = 13; break;
                default: mask = 11; break;
            }

            // The nonce's low byte seeds the state for even positions and its high byte the state
            // for odd ones, each reduced by the mask modulo 256; for nonce -8267 the low 16 bits
            // are 0xDFB5, giving bytes 181 and 223 before the mask is subtracted.
            int state1 = (nonce & 0xFF) - mask;
            if (state1 < 0) state1 += 256;
            int state2 = ((nonce & 0xFFFF) >>> 8) - mask;
            if (state2 < 0) state2 += 256;
            // Each state is rotated right by 3 within 8 bits and mixed with the character just
            // produced, so every output depends on all earlier outputs at the same parity.
            for (int i = 0; i < encrypted.length; i++) {
                if (i % 2 == 0) {
                    encrypted[i] = (char)(encrypted[i] ^ state1);
                    state1 = (((state1 >>> 3) | (state1 << 5)) ^ encrypted[i]) & 0xFF;
                } else {
                    encrypted[i] = (char)(encrypted[i] ^ state2);
                    state2 = (((state2 >>> 3) | (state2 << 5)) ^ encrypted[i]) & 0xFF;
                }
            }

            // Interned and cached, so later calls for the same key return the same String without
            // running the loop again; the nonce only matters on the first call for a slot.
            decodedCache[index] = (new String(encrypted)).intern();
        }

        return decodedCache[index];
    }

    static {
        // Splits two packed tables into length-prefixed chunks and unmasks each chunk
        String[] strings = new String[56];
        // Next free slot in strings; more than 56 chunks in total would run past the array.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk of the first table; later chunk lengths are read from the data
        // itself.
        int chunkLength = 2;
        // Starts at -1 because the loop increments pos before reading, which also steps over each
        // length character.
        int pos = -1;
        int key = 98;
        boolean secondTable = false;
        // Skipped entirely when the first table has no characters, leaving every slot null.
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The seven mask values repeat every seven characters and are XORed with the
                // current table key, so both tables share the cycle but differ through key.
                switch (i % 7) {
                    case 0: mask = 35; break;
                    case 1: mask = 27; break;
                    case 2: mask = 11; break;
                    case 3: mask = 121; break;
                    case 4: mask = 51; break;
                    case 5: mask = 57; break;
                    default: mask = 94; break;
                }
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            // Each unmasked chunk is stored as is; the per-string unmasking in decode runs later,
            // on first use.
            strings[count++] = new String(chars).intern();
            // After a chunk, pos points at the character that gives the next chunk's length, read
            // as its numeric char value.
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!secondTable) {
                secondTable = true;
                data = "";
                dataLength = data.length();
                chunkLength = '(';
                pos = -1;
                key = 107;
            } else {
                break;
            }
        }

        encodedStrings = strings;
        // Matches the 56 slots of encodedStrings so each index from decode has its own cache
        // entry.
        decodedCache = new String[56];
    }
}
