/*
 * Turns one player's check result into a staff alert. broadcastMessage formats a chat line and a
 * hover text from config templates and can attach a run-command click. It sends the line to online
 * holders of the staff permission, can play a sound, and echoes to console, then passes the result
 * to the plugin's alert sender and stats. All config values are read once in the constructor, so
 * changes take effect only in a new instance. Every config key, default and placeholder token
 * comes from the decrypt string table, which the static initializer fills before any instance
 * exists.
 */
package galtarel;

import com.github.retrooper.packetevents.PacketEvents;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Holds settings loaded once at construction; the static cache field is shared by all instances.
 */
public class BroadcastManager {
    private final GuardPlugin plugin;
    private final String messageFormat;
    private final String soundName;
    private final boolean enabled;
    private final String consoleFormat;
    /**
     * Upper-cased when read from config so formatMessage can compare it exactly; the fallback used
     * when the section is absent is stored as it is.
     */
    private final String progressMode;
    /**
     * filledChar and emptyChar are whole strings, so one bar cell may span several characters or
     * colour codes.
     */
    private final String filledChar;
    private final String emptyChar;
    private final PacketEvents packetEvents;
    private final Placeholders placeholders;
    private final VanishHook vanishHook;

    public BroadcastManager(GuardPlugin plugin) {
        this.plugin = plugin;
        // Each manager builds its own PacketEvents, Placeholders and VanishHook, and the
        // Placeholders instance is given this PacketEvents object.
        this.packetEvents = new PacketEvents();
        this.placeholders = new Placeholders(packetEvents);
        this.vanishHook = new VanishHook();

        // Either section may be missing; every field below then takes a fixed fallback instead of
        // a lookup, so no null section is ever dereferenced.
        ConfigurationSection ingame = plugin.getConfig().getConfigurationSection(decrypt(-4178, 13279));
        ConfigurationSection progress = plugin.getConfig().getConfigurationSection(decrypt(-4192, -13327));

        // Load message settings
        this.messageFormat = ingame != null ? ingame.getString(decrypt(-4177, 5830), decrypt(-4185, 20903)) : decrypt(-4188, -25538);
        this.soundName = ingame != null ? ingame.getString(decrypt(-4189, 11725), decrypt(-4169, 20655)) : decrypt(-4163, -27818);
        // enabled only controls console output in broadcastMessage and notifyStaff; staff chat is
        // sent either way.
        this.enabled = ingame != null ? ingame.getBoolean(decrypt(-4187, -1496), true) : true;
        this.consoleFormat = ingame != null ? ingame.getString(decrypt(-4191, -18220), decrypt(-4207, 20934)) : decrypt(-4180, -3375);

        // Load progress settings
        this.progressMode = progress != null ? progress.getString(decrypt(-4206, 1627), decrypt(-4183, 8148)).toUpperCase() : decrypt(-4190, -25127);
        this.filledChar = progress != null ? progress.getString(decrypt(-4171, 7410), decrypt(-4170, -6448)) : decrypt(-4167, 11567);
        this.emptyChar = progress != null ? progress.getString(decrypt(-4201, 4242), decrypt(-4164, 31086)) : decrypt(-4166, -16267);
    }

    /**
     * Expects current to be -1 when no progress is known; details is serialized once to ampersand
     * legacy text and reused for the hover and the alert sender.
     */
    public void broadcastMessage(Player player, String check, int current, int max, Component details) {
        String playerName = player.getName();
        // Falls back to a table constant when the plugin has no placeholder data, so the later
        // replace never receives null.
        String placeholder = plugin.getPlaceholderData() != null ? plugin.getPlaceholderData().getPlayerPlaceholder(player) : decrypt(-4182, -11312);
        List<String> lore = plugin.getConfig().getStringList(decrypt(-4165, 20531));
        // clickCommand may be null or empty, and then no click action is attached.
        String clickCommand = plugin.getConfig().getString(decrypt(-4204, 22203));

        String formattedMessage = formatMessage(messageFormat, playerName, check, current, max);

        // A sound name equal to the configured default string means no sound; any other name is
        // parsed on every broadcast, so an unknown name logs a warning each time.
        Sound sound = soundName.equals(decrypt(-4169, 20655)) ? null : parseSound(soundName);

        String serializedDetails = LegacyComponentSerializer.legacyAmpersand().serialize(details);

        StringBuilder hoverBuilder = new StringBuilder();
        // Null lore entries are skipped; a newline follows each entry except the one at the last
        // index, giving one hover line per entry.
        for (int i = 0; i < lore.size(); i++) {
            String line = lore.get(i);
            if (line != null) {
                // Each line is colorized before tokens are replaced, so colour codes inside
                // substituted values are only translated when the joined hover is colorized again
                // as it is attached.
                String replacedLine = ColorUtil.colorize(line)
                        .replace(decrypt(-4200, 4362), playerName)
                        .replace(decrypt(-4208, -7879), check)
                        .replace(decrypt(-4162, 7366), placeholders.getPlaceholder(player))
                        .replace(decrypt(-4173, 5870), String.valueOf(player.getPing()))
                        .replace(decrypt(-4181, 27911), String.valueOf(FpsCounter.getFps()))
                        .replace(decrypt(-4174, 26551), serializedDetails)
                        .replace(decrypt(-4161, -12497), placeholder);
                hoverBuilder.append(replacedLine);
                if (i < lore.size() - 1) {
                    hoverBuilder.append("\n");
                }
            }
        }

        // fromLegacyText may split the message into several components, and each one gets the same
        // hover and click so the whole line behaves alike.
        BaseComponent[] components = TextComponent.fromLegacyText(formattedMessage);
        for (BaseComponent component : components) {
            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(ColorUtil.colorize(hoverBuilder.toString()))));
            if (clickCommand != null && !clickCommand.isEmpty()) {
                String formattedCommand = clickCommand.replace(decrypt(-4202, -22851), playerName);
                component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, formattedCommand));
            }
        }

        // builder.create() is called once per recipient, so each player is sent its own component
        // array.
        ComponentBuilder builder = new ComponentBuilder();
        builder.append(components);

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // Vanished staff who hold the permission skip the chat line but still hear the sound.
            if (onlinePlayer.hasPermission(Permissions.getPermission())) {
                if (!vanishHook.isVanished(onlinePlayer)) {
                    onlinePlayer.spigot().sendMessage(builder.create());
                }
                if (sound != null) {
                    onlinePlayer.playSound(onlinePlayer.getLocation(), sound, 1.0f, 1.0f);
                }
            }
        }

        if (enabled) {
            String consoleMessage = formatMessage(consoleFormat, playerName, check, current, max);
            plugin.getServer().getConsoleSender().sendMessage(consoleMessage);
        }

        // The alert sender gets the serialized details with every match of a regular expression
        // from the table removed.
        plugin.getAlertSender().sendAlert(player, check, current, max, serializedDetails.replaceAll(decrypt(-4179, 22002), ""));

        plugin.getStats().recordBroadcast(player, check, current, max);
        // When Cache reports loaded, the shared static cache is replaced by a new one-element
        // array whose slot is null.
        if (Cache.isLoaded()) {
            setCache(new Cache[1]);
        }
    }

    /**
     * Sends colorized text with no hover to every online permission holder, with no vanish check,
     * and to console when enabled.
     */
    public void notifyStaff(String message) {
        String coloredMessage = ColorUtil.colorize(message);
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(Permissions.getPermission())) {
                player.sendMessage(coloredMessage);
            }
        }
        if (enabled) {
            plugin.getServer().getConsoleSender().sendMessage(coloredMessage);
        }
    }

    /**
     * Replaces the player, check, progress and max tokens in the template, then colorizes the
     * result; current appears only through the progress token.
     */
    private String formatMessage(String format, String player, String check, int current, int max) {
        String progress;
        // -1 marks unknown progress and uses a fixed text, whatever the mode is.
        if (current == -1) {
            progress = decrypt(-4176, -26798);
        } else {
            int mode = -1;
            // Matches progressMode by hash and then by equals; a hash match whose text differs
            // leaves mode at -1.
            switch (progressMode.hashCode()) {
                case 39055397:
                    if (progressMode.equals(decrypt(-4203, -15134))) {
                        mode = 0;
                    }
                    break;
                case -218451411:
                    if (progressMode.equals(decrypt(-4175, -11760))) {
                        mode = 1;
                    }
                    break;
                case -1981034679:
                    // This is the same text as the progress-mode default, so the default setting
                    // selects mode 2. Like any unmatched mode, mode 2 falls through to the plain
                    // count.
                    if (progressMode.equals(decrypt(-4183, 8148))) {
                        mode = 2;
                    }
                    break;
            }
            switch (mode) {
                case 0: {
                    // Guards against division by zero; for example, current 3 and max 4 give 75.0,
                    // which is then rendered by the table's format string.
                    double percent = (max > 0) ? current * 100.0 / max : 0.0;
                    progress = String.format(decrypt(-4184, -32574), percent);
                    break;
                }
                case 1: {
                    int bars = 10;
                    // current * bars is multiplied as int before the division. For example,
                    // current 3 and max 7 give round(30 / 7.0) = 4 filled cells and 6 empty.
                    // current 12 with max 10 rounds to 12 and is capped at 10, and a negative
                    // result leaves every cell empty.
                    int filledBars = (max > 0) ? (int) Math.round((double) (current * bars) / max) : 0;
                    filledBars = Math.min(filledBars, bars);
                    StringBuilder bar = new StringBuilder();
                    for (int i = 0; i < bars; i++) {
                        bar.append((i < filledBars) ? filledChar + "" : emptyChar + "");
                    }
                    progress = bar.toString();
                    break;
                }
                default:
                    // For example, current 3 and max 7 give 3/7.
                    progress = current + "/" + max;
                    break;
            }
        }

        return ColorUtil.colorize(format
                .replace(decrypt(-4202, -22851), player)
                .replace(decrypt(-4186, -17018), check)
                .replace(decrypt(-4168, -12364), progress)
                .replace(decrypt(-4205, -9903), String.valueOf(max))
        );
    }

    /**
     * Sound.valueOf needs the exact constant name, so case matters; a failed lookup returns null,
     * which broadcastMessage treats as no sound.
     */
    private Sound parseSound(String soundName) {
        try {
            return Sound.valueOf(soundName);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning(decrypt(-4172, -18157) + soundName);
            return null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Replaces the shared static array for every instance; null is accepted, and the static
     * initializer sets it first.
     */
    public static void setCache(Cache[] value) {
        cache = value;
    }

    public static Cache[] getCache() {
        return cache;
    }

    // Decodes an entry of the string table on first use and caches it
    private static String decrypt(int e, int arg) {
        // Maps the first argument to a table slot by XOR with a fixed mask; for example, -4176
        // gives 0 and -4200 gives 40, within the 41 slots. An unset slot returns an empty string
        // and is not cached.
        int index = (e ^ 0xffffefb0) & 0xffff;
        if (encryptedStrings[index] == null) return "";
        if (decryptedCache[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The low byte of the first character picks a seed through a fixed lookup; values that
            // are not listed fall to the default.
            int seed = switch (chars[0] & 0xff) {
                case 0 -> 97;    case 1 -> 210;   case 2 -> 253;   case 3 -> 198;
                case 4 -> 174;   case 5 -> 141;   case 6 -> 57;    case 7 -> 231;
                case 8 -> 183;   case 9 -> 13;    case 10 -> 2;    case 11 -> 83;
                case 12 -> 134;  case 13 -> 227;  case 14 -> 175;  case 15 -> 252;
                case 16 -> 204;  case 17 -> 42;   case 18 -> 52;   case 19 -> 121;
                case 20 -> 48;   case 21 -> 129;  case 22 -> 186;  case 23 -> 135;
                case 24 -> 165;  case 25 -> 246;  case 26 -> 233;  case 27 -> 216;
                case 28 -> 51;   case 29 -> 106;  case 30 -> 60;   case 31 -> 73;
                case 32 -> 170;  case 33 -> 79;   case 34 -> 125;  case 35 -> 162;
                case 36 -> 35;   case 37 -> 89;   case 38 -> 65;   case 39 -> 208;
                case 40 -> 182;  case 41 -> 195;  case 42 -> 11;   case 43 -> 116;
                case 44 -> 126;  case 45 -> 114;  case 46 -> 100;  case 47 -> 245;
                case 48 -> 115;  case 49 -> 50;   case 50 -> 142;  case 51 -> 159;
                case 52 -> 179;  case 53 -> 238;  case 54 -> 139;  case 55 -> 108;
                case 56 -> 189;  case 57 -> 200;  case 58 -> 201;  case 59 -> 223;
                case 60 -> 153;  case 61 -> 70;   case 62 -> 94;   case 63 -> 190;
                case 64 -> 160;  case 65 -> 193;  case 66 -> 188;  case 67 -> 59;
                case 68 -> 194;  case 69 -> 241;  case 70 -> 137;  case 71 -> 53;
                case 72 -> 36;   case 73 -> 178;  case 74 -> 4;    case 75 -> 43;
                case 76 -> 14;   case 77 -> 49;   case 78 -> 215;  case 79 -> 239;
                case 80 -> 72;   case 81 -> 78;   case 82 -> 46;   case 83 -> 31;
                case 84 -> 109;  case 85 -> 123;  case 86 -> 151;  case 87 -> 99;
                case 88 -> 136;  case 89 -> 82;   case 90 -> 85;   case 91 -> 196;
                case 92 -> 248;  case 93 -> 105;  case 94 -> 232;  case 95 -> 244;
                case 96 -> 192;  case 97 -> 218;  case 98 -> 202;  case 99 -> 234;
                case 100 -> 156; case 101 -> 254; case 102 -> 143; case 103 -> 37;
                case 104 -> 18;  case 105 -> 211; case 106 -> 118; case 107 -> 213;
                case 108 -> 7;   case 109 -> 103; case 110 -> 39;  case 111 -> 10;
                case 112 -> 228; case 113 -> 44;  case 114 -> 212; case 115 -> 120;
                case 116 -> 45;  case 117 -> 29;  case 118 -> 145; case 119 -> 128;
                case 120 -> 24;  case 121 -> 34;  case 122 -> 149; case 123 -> 40;
                case 124 -> 209; case 125 -> 150; case 126 -> 33;  case 127 -> 95;
                case 128 -> 230; case 129 -> 38;  case 130 -> 25;  case 131 -> 205;
                case 132 -> 111; case 133 -> 138; case 134 -> 152; case 135 -> 144;
                case 136 -> 28;  case 137 -> 8;   case 138 -> 86;  case 139 -> 102;
                case 140 -> 203; case 141 -> 147; case 142 -> 240; case 143 -> 19;
                case 144 -> 54;  case 145 -> 15;  case 146 -> 243; case 147 -> 242;
                case 148 -> 6;   case 149 -> 119; case 150 -> 236; case 151 -> 177;
                case 152 -> 164; case 153 -> 222; case 154 -> 191; case 155 -> 163;
                case 156 -> 172; case 157 -> 21;  case 158 -> 112; case 159 -> 1;
                case 160 -> 92;  case 161 -> 180; case 162 -> 224; case 163 -> 249;
                case 164 -> 255; case 165 -> 247; case 166 -> 98;  case 167 -> 206;
                case 168 -> 187; case 169 -> 107; case 170 -> 88;  case 171 -> 41;
                case 172 -> 5;   case 173 -> 56;  case 174 -> 113; case 175 -> 104;
                case 176 -> 221; case 177 -> 87;  case 178 -> 127; case 179 -> 23;
                case 180 -> 220; case 181 -> 217; case 182 -> 169; case 183 -> 91;
                case 184 -> 67;  case 185 -> 146; case 186 -> 27;  case 187 -> 80;
                case 188 -> 226; case 189 -> 181; case 190 -> 90;  case 191 -> 237;
                case 192 -> 74;  case 193 -> 81;  case 194 -> 154; case 195 -> 124;
                case 196 -> 93;  case 197 -> 168; case 198 -> 61;  case 199 -> 77;
                case 200 -> 167; case 201 -> 161; case 202 -> 76;  case 203 -> 251;
                case 204 -> 20;  case 205 -> 84;  case 206 -> 219; case 207 -> 3;
                case 208 -> 250; case 209 -> 117; case 210 -> 63;  case 211 -> 16;
                case 212 -> 69;  case 213 -> 101; case 214 -> 26;  case 215 -> 184;
                case 216 -> 66;  case 217 -> 173; case 218 -> 229; case 219 -> 131;
                case 220 -> 17;  case 221 -> 225; case 222 -> 197; case 223 -> 235;
                case 224 -> 171; case 225 -> 47;  case 226 -> 0;   case 227 -> 185;
                case 228 -> 166; case 229 -> 30;  case 230 -> 214; case 231 -> 9;
                case 232 -> 58;  case 233 -> 133; case 234 -> 110; case 235 -> 158;
                case 236 -> 96;  case 237 -> 64;  case 238 -> 140; case 239 -> 22;
                case 240 -> 55;  case 241 -> 199; case 242 -> 71;  case 243 -> 68;
                case 244 -> 62;  case 245 -> 130; case 246 -> 176; case 247 -> 157;
                case 248 -> 32;  case 249 -> 207; case 250 -> 75;  case 251 -> 148;
                case 252 -> 122; case 253 -> 132; case 254 -> 155;
                default -> 12;
            };
            // Two key bytes come from the low and high bytes of the second argument, each minus
            // the seed and wrapped into 0..255.
            int ks1 = (arg & 0xff) - seed;
            if (ks1 < 0)
            {
                ks1 += 256;
            }
            int ks2 = ((arg & 0xffff) >>> 8) - seed;
            if (ks2 < 0)
            {
                ks2 += 256;
            }
            // Even positions use the first key and odd positions the second. After each step that
            // key is rotated right three bits within a byte and mixed with the decoded character,
            // so each output depends on all earlier ones of the same parity.
            for (int i = 0; i < chars.length; i++)
            {
                if (i % 2 == 0) {
                    chars[i] ^= ks1;
                    ks1 = ((ks1 >>> 3) | (ks1 << 5)) ^ chars[i];
                    ks1 &= 0xff;
                } else {
                    chars[i] ^= ks2;
                    ks2 = ((ks2 >>> 3) | (ks2 << 5)) ^ chars[i];
                    ks2 &= 0xff;
                }
            }
            // Interned and stored so later calls for this slot skip decoding; after the first
            // call, the second argument no longer affects the result.
            decryptedCache[index] = new String(chars).intern();
        }
        return decryptedCache[index];
    }

    /**
     * Shared by all instances and read or written only through the static accessors.
     */
    private static Cache[] cache;
    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;

    // Unpacks the length-prefixed string table
    static {
        String[] strings = new String[41];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setCache(null);
        // Segments are read from data: the character after each segment gives the next segment's
        // length, and the first length is preset here.
        char segmentLength = 5;
        int position = -1;
        int key = 4;
        int mode = -1;
        while (dataLength > 0) {
            // position starts at -1 and is incremented before each read, which steps over the
            // length character read at the end of the previous pass.
            position++;
            String segment = data.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int m = 0;
            do {
                // Each character is XORed with key combined with one of seven constants, chosen by
                // its position modulo 7.
                chars[m] ^= (char) (key ^ (m % 7 == 0 ? 80 : m % 7 == 1 ? 90 : m % 7 == 2 ? 62 : m % 7 == 3 ? 122 : m % 7 == 4 ? 106 : m % 7 == 5 ? 119 : 72));
                m++;
            } while (m < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // When the first data string ends, the loop switches once to a second string with its
            // own first length and key; mode 0 stops the loop at the end of that second string.
            if (mode == 0) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 18;
            position = -1;
            key = 69;
            mode = 0;
        }
        // The decoded-string cache has one slot per table entry and is filled lazily by decrypt.
        encryptedStrings = strings;
        decryptedCache = new String[41];
    }
}
