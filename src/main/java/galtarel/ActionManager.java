package galtarel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ActionManager implements ActionRegistry {

    private final GuardPlugin plugin;
    private final BroadcastManager broadcastManager;
    private final Map<String, Action> actions = new HashMap<>();

    public ActionManager(GuardPlugin plugin, BroadcastManager broadcastManager) {
        this.plugin = plugin;
        this.broadcastManager = broadcastManager;
    }

    @Override
    public void register(String label, Action action) {
        this.actions.put(label.toLowerCase(), action);
        plugin.getLogger().info(decryptString(31116, -5874) + label);
    }

    @Override
    public void execute(Player player, String label) {
        Action action = actions.get(label.toLowerCase());
        if (action != null) {
            action.execute(player, label);
            broadcastAlert(player, label);
        } else {
            plugin.getLogger().warning(decryptString(31105, -4549) + label);
        }
    }

    public void runCommands(Player player, String label, List<String> commands, boolean alert) {
        String playerName = player.getName();
        for (String cmd : commands) {
            cmd = ColorUtil.colorize(cmd.replace(decryptString(31104, -21624), playerName));
            String cmdLabel = cmd.split(" ", 2)[0].toLowerCase();
            Action action = actions.get(cmdLabel);
            if (action != null) {
                action.execute(player, cmdLabel);
            } else {
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
            }
        }
        if (alert) broadcastAlert(player, label);
    }

    private void broadcastAlert(Player player, String action) {
        List<String> alertFormat = plugin.getConfig().getStringList(decryptString(31113, -24971));
        if (alertFormat.isEmpty()) {
            alertFormat.add(decryptString(31119, 14410)); // default format
        }
        String name = player.getName();

        for (String line : alertFormat) {
            String message = ColorUtil.colorize(line.replace(decryptString(31114, 21161), name).replace(decryptString(31112, -9467), action));
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission(decryptString(31117, -21260))) {
                    p.sendMessage(message);
                }
            }
        }

        if (this.broadcastManager.isEnabled()) {
            String consoleMessage = this.plugin.getConfig()
                    .getString(decryptString(31118, -24811), "")
                    .replace(decryptString(31114, 21161), name)
                    .replace(decryptString(31115, -16061), action);
            this.plugin.getLogger().info(consoleMessage);
        }
    }

    public ActionCommand createCommand(String label, String kind) {
        return new CommandEntry(this, label, kind, broadcastManager, this);
    }

    @Override
    public void registerHandler(ActionHandler handler) {
        this.plugin.registerHandler(handler);
    }

    @Override
    public int dispatch(Player player, String name) {
        ActionTarget target = this.plugin.findTarget(name);
        if (target != null) {
            return target.apply(player);
        }
        return 0;
    }

    @Override
    public void setPrefix(String prefix) {
        this.plugin.setPrefix(prefix);
    }

    @Override
    public DataStore getStore() {
        return this.plugin.getStore();
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public ActionHandler createHandler(String label, String kind) {
        return createCommand(label, kind);
    }
    // Encrypted string table, unpacked once when the class loads
    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;
    static {
        String[] strings = new String[10];
        int count = 0;
        // Two packed parts made of length-prefixed chunks; the first part uses key 122, the second key 7
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0007';
        int pos = -1;
        boolean secondPart = false;
        while (packedLength > 0) {
            int key = secondPart ? 7 : 122;
            pos++;
            char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int tableKey = switch (j % 7) {
                    case 0 -> 37;
                    case 1 -> 1;
                    case 2 -> 117;
                    case 3 -> 10;
                    case 4 -> 38;
                    case 5 -> 26;
                    default -> 85;
                };
                chunk[j] ^= key ^ tableKey;
                j++;
            } while (j < chunk.length);
            strings[count++] = new String(chunk).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\b';
            pos = -1;
            secondPart = true;
        }
        encryptedStrings = strings;
        decryptedCache = new String[10];
    }

    private static String decryptString(int id, int checksum) {
        id = (id ^ 31112) & 0xFFFF;
        if (encryptedStrings[id] == null) return "";
        if (decryptedCache[id] == null) {
            char[] chars = encryptedStrings[id].toCharArray();
            int hbShift = switch (chars[0] & 0xFF) {
                case 0 -> 202;
                case 1 -> 41;
                case 2 -> 223;
                case 3 -> 92;
                case 4 -> 244;
                case 5 -> 144;
                case 6 -> 20;
                case 7 -> 151;
                case 8 -> 57;
                case 9 -> 83;
                case 10 -> 230;
                case 11 -> 100;
                case 12 -> 255;
                case 13 -> 156;
                case 14 -> 47;
                case 15 -> 194;
                case 16 -> 209;
                case 17 -> 104;
                case 18 -> 81;
                case 19 -> 207;
                case 20 -> 133;
                case 21 -> 44;
                case 22 -> 120;
                case 23 -> 201;
                case 24 -> 94;
                case 25 -> 146;
                case 26 -> 238;
                case 27 -> 237;
                case 28 -> 114;
                case 29 -> 247;
                case 30 -> 87;
                case 31 -> 131;
                case 32 -> 90;
                case 33 -> 159;
                case 34 -> 149;
                case 35 -> 22;
                case 36 -> 106;
                case 37 -> 252;
                case 38 -> 136;
                case 39 -> 2;
                case 40 -> 70;
                case 41 -> 23;
                case 42 -> 33;
                case 43 -> 63;
                case 44 -> 228;
                case 45 -> 242;
                case 46 -> 134;
                case 47 -> 193;
                case 48 -> 73;
                case 49 -> 8;
                case 50 -> 140;
                case 51 -> 213;
                case 52 -> 184;
                case 53 -> 113;
                case 54 -> 199;
                case 55 -> 122;
                case 56 -> 147;
                case 57 -> 129;
                case 58 -> 183;
                case 59 -> 35;
                case 60 -> 45;
                case 61 -> 30;
                case 62 -> 10;
                case 63 -> 236;
                case 64 -> 178;
                case 65 -> 172;
                case 66 -> 160;
                case 67 -> 93;
                case 68 -> 13;
                case 69 -> 126;
                case 70 -> 28;
                case 71 -> 162;
                case 72 -> 250;
                case 73 -> 143;
                case 74 -> 48;
                case 75 -> 58;
                case 76 -> 65;
                case 77 -> 42;
                case 78 -> 225;
                case 79 -> 176;
                case 80 -> 37;
                case 81 -> 246;
                case 82 -> 66;
                case 83 -> 71;
                case 84 -> 164;
                case 85 -> 78;
                case 86 -> 112;
                case 87 -> 19;
                case 88 -> 89;
                case 89 -> 215;
                case 90 -> 96;
                case 91 -> 86;
                case 92 -> 139;
                case 93 -> 161;
                case 94 -> 229;
                case 95 -> 40;
                case 96 -> 123;
                case 97 -> 121;
                case 98 -> 182;
                case 99 -> 103;
                case 100 -> 208;
                case 101 -> 152;
                case 102 -> 55;
                case 103 -> 249;
                case 104 -> 173;
                case 105 -> 219;
                case 106 -> 125;
                case 107 -> 98;
                case 108 -> 203;
                case 109 -> 165;
                case 110 -> 166;
                case 111 -> 169;
                case 112 -> 91;
                case 113 -> 239;
                case 114 -> 75;
                case 115 -> 111;
                case 116 -> 241;
                case 117 -> 0;
                case 118 -> 1;
                case 119 -> 167;
                case 120 -> 253;
                case 121 -> 14;
                case 122 -> 116;
                case 123 -> 3;
                case 124 -> 105;
                case 125 -> 177;
                case 126 -> 222;
                case 127 -> 15;
                case 128 -> 138;
                case 129 -> 54;
                case 130 -> 82;
                case 131 -> 232;
                case 132 -> 12;
                case 133 -> 68;
                case 134 -> 137;
                case 135 -> 59;
                case 136 -> 56;
                case 137 -> 234;
                case 138 -> 190;
                case 139 -> 157;
                case 140 -> 132;
                case 141 -> 180;
                case 142 -> 46;
                case 143 -> 170;
                case 144 -> 216;
                case 145 -> 64;
                case 146 -> 231;
                case 147 -> 175;
                case 148 -> 226;
                case 149 -> 99;
                case 150 -> 109;
                case 151 -> 16;
                case 152 -> 130;
                case 153 -> 186;
                case 154 -> 148;
                case 155 -> 211;
                case 156 -> 196;
                case 157 -> 85;
                case 158 -> 52;
                case 159 -> 233;
                case 160 -> 43;
                case 161 -> 18;
                case 162 -> 17;
                case 163 -> 145;
                case 164 -> 107;
                case 165 -> 60;
                case 166 -> 51;
                case 167 -> 34;
                case 168 -> 67;
                case 169 -> 26;
                case 170 -> 181;
                case 171 -> 69;
                case 172 -> 192;
                case 173 -> 206;
                case 174 -> 150;
                case 175 -> 9;
                case 176 -> 217;
                case 177 -> 245;
                case 178 -> 251;
                case 179 -> 127;
                case 180 -> 24;
                case 181 -> 154;
                case 182 -> 97;
                case 183 -> 235;
                case 184 -> 171;
                case 185 -> 214;
                case 186 -> 195;
                case 187 -> 79;
                case 188 -> 124;
                case 189 -> 221;
                case 190 -> 31;
                case 191 -> 155;
                case 192 -> 200;
                case 193 -> 153;
                case 194 -> 212;
                case 195 -> 108;
                case 196 -> 101;
                case 197 -> 62;
                case 198 -> 4;
                case 199 -> 142;
                case 200 -> 188;
                case 201 -> 88;
                case 202 -> 185;
                case 203 -> 117;
                case 204 -> 224;
                case 205 -> 128;
                case 206 -> 25;
                case 207 -> 227;
                case 208 -> 187;
                case 209 -> 29;
                case 210 -> 21;
                case 211 -> 102;
                case 212 -> 179;
                case 213 -> 210;
                case 214 -> 39;
                case 215 -> 204;
                case 216 -> 220;
                case 217 -> 7;
                case 218 -> 205;
                case 219 -> 191;
                case 220 -> 158;
                case 221 -> 74;
                case 222 -> 53;
                case 223 -> 198;
                case 224 -> 218;
                case 225 -> 189;
                case 226 -> 50;
                case 227 -> 115;
                case 228 -> 32;
                case 229 -> 243;
                case 230 -> 197;
                case 231 -> 61;
                case 232 -> 38;
                case 233 -> 141;
                case 234 -> 77;
                case 235 -> 27;
                case 236 -> 6;
                case 237 -> 76;
                case 238 -> 118;
                case 239 -> 84;
                case 240 -> 5;
                case 241 -> 254;
                case 242 -> 36;
                case 243 -> 174;
                case 244 -> 49;
                case 245 -> 248;
                case 246 -> 80;
                case 247 -> 240;
                case 248 -> 163;
                case 249 -> 95;
                case 250 -> 168;
                case 251 -> 72;
                case 252 -> 135;
                case 253 -> 11;
                case 254 -> 110;
                default -> 119;
            };
            int prevByte = (checksum & 0xFF) - hbShift;
            if (prevByte < 0) prevByte += 256;

            int mask = ((checksum & '\uFFFF') >>> 8) - hbShift;
            if (mask < 0) mask += 256;

            for (int i = 0; i < chars.length; i++) {
                // Even and odd positions each keep a running key, rotated right by 3 and mixed with the decoded char
                if (i % 2 == 0) {
                    chars[i] ^= prevByte;
                    prevByte = ((prevByte << (5) | prevByte >>> (3)) ^ (int) chars[i]) & 0xFF;
                } else {
                    chars[i] ^= mask;
                    mask = ((mask << (5) | mask >>> (3)) ^ (int) chars[i]) & 0xFF;
                }
            }
            decryptedCache[id] = new String(chars).intern();
        }
        return decryptedCache[id];
    }

}
