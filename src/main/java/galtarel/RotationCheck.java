package galtarel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class RotationCheck extends Check {
    private final Map<UUID, Float> lastYaw = new HashMap<>();
    private final Map<UUID, Float> lastPitch = new HashMap<>();
    private final Map<UUID, Long> lastClick = new HashMap<>();
    private final int yawThreshold;
    private final int fullTurn;
    private final long windowMillis;
    // Shared state; several branches below behave differently once it is set.
    private static Guard[] guardState;
    private static final String[] rawStrings;
    private static final String[] stringCache;
    private static final long[] rawLongs;
    private static final Long[] longCache;

    static {
        try {
            String[] strings = new String[19];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char segmentLength = '\u0005';
            int position = -1;
            int key = 96;
            boolean secondPart = false;
            setGuardState(null);
            while (dataLength > 0) {
                position++;
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0: mask = 56; break;
                        case 1: mask = 29; break;
                        case 2: mask = 56; break;
                        case 3: mask = 69; break;
                        case 4: mask = 88; break;
                        case 5: mask = 94; break;
                        default: mask = 4; break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                strings[count++] = new String(chars).intern();
                if ((position += segmentLength) < dataLength) {
                    segmentLength = data.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                // the remaining strings come from a second block with another key
                data = "";
                dataLength = "".length();
                segmentLength = '\u000b';
                position = -1;
                key = 101;
                secondPart = true;
            }
            rawStrings = strings;
            stringCache = new String[19];
            long longKey = 3673063949390387184L;
            long[] longs = new long[3];
            int index = 0;
            String longData = "";
            int longDataLength = "".length();
            int offset = 0;
            while (offset < longDataLength) {
                int start = offset;
                offset += 8;
                byte[] bytes = longData.substring(start, offset).getBytes("");
                longs[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ longKey;
            }
            rawLongs = longs;
            longCache = new Long[3];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public RotationCheck(GuardPlugin plugin, BroadcastManager broadcastManager) {
        super(string(-24898, -4959), string(-24925, -15820), plugin, broadcastManager);
        this.windowMillis = constant(16742, 142424344387361630L);
        this.yawThreshold = plugin.getConfig().getInt(configPrefix + string(-24926, -28468), 90);
        this.fullTurn = plugin.getConfig().getInt(configPrefix + string(-24920, 20493), 360);
        if (!Guard.isInitialized()) {
            setGuardState(new Guard[1]);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Guard[] guardArray = getGuardState();
        if (!this.isEnabled()) {
            return;
        }
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        if (item == null) {
            return;
        }
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        Material material = item.getType();
        if (guardArray != null) return;
        if (material != Material.GLOWSTONE) {
            return;
        }
        lastClick.put(player.getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Guard[] guardArray = getGuardState();
        if (!this.isEnabled()) {
            return;
        }
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        // holds the ping, or only the exempt flag while the guard state is set
        int ping = this.isExempt(player) ? 1 : 0;
        if (guardArray == null) {
            if (ping != 0) return;
            if (this.hasPermission(player, string(-24928, -14741))) return;
            ping = player.getPing();
        }
        if (ping >= maxPing) return;
        long lastClickTime = lastClick.getOrDefault(uuid, constant(11179, 6701439125411426704L));
        long elapsed = System.currentTimeMillis() - lastClickTime;
        long clickWindow = constant(12543, 560121828333152965L);
        float yaw;
        if (guardArray == null) {
            // outside the window the stored rotation is dropped, so that it does not go stale
            if (elapsed > clickWindow) {
                lastYaw.remove(uuid);
                lastPitch.remove(uuid);
                return;
            }
            if (event.getFrom().getYaw() == event.getTo().getYaw() && event.getFrom().getPitch() == event.getTo().getPitch()) return;
            yaw = event.getTo().getYaw();
        } else {
            yaw = elapsed == clickWindow ? event.getFrom().getPitch() : event.getTo().getYaw();
        }
        float pitch = event.getTo().getPitch();
        float previousYaw = lastYaw.getOrDefault(uuid, yaw);
        float previousPitch = lastPitch.getOrDefault(uuid, pitch);
        float yawDelta = Math.abs(yaw - previousYaw);
        float pitchDelta = Math.abs(pitch - previousPitch);
        lastYaw.put(uuid, Float.valueOf(yaw));
        lastPitch.put(uuid, Float.valueOf(pitch));
        if (guardArray == null) {
            boolean fastTurn = yawDelta > (float)this.yawThreshold || pitchDelta > (float)this.yawThreshold;
            boolean belowFullTurn = yawDelta < (float)this.fullTurn && pitchDelta < (float)this.fullTurn;
            if (fastTurn && belowFullTurn) {
                int strikeCount = violations.merge(uuid, 1, Integer::sum);
                if (strikeCount > maxViolations) {
                    this.flag(player, this.buildMessage(player, yawDelta, pitchDelta, strikeCount));
                    lastClick.put(uuid, 0L);
                }
                return;
            }
        } else {
            lastClick.put(uuid, 0L);
        }
        violations.computeIfPresent(uuid, (key, current) -> Math.max(0, current - 1));
    }

    private Component buildMessage(Player player, float yawDelta, float pitchDelta, int strikeCount) {
        Guard[] guardArray = getGuardState();
        TextComponent.Builder builder = Component.text().append(Component.text(string(-24897, 10670), NamedTextColor.GRAY)).append(Component.text(String.format(string(-24913, 17795), Float.valueOf(yawDelta)), NamedTextColor.AQUA)).append(Component.newline()).append(Component.text(string(-24923, -16882), NamedTextColor.GRAY)).append(Component.text(String.format(string(-24899, 23867), Float.valueOf(pitchDelta)), NamedTextColor.AQUA)).append(Component.newline()).append(Component.text(string(-24917, -27438), NamedTextColor.GRAY)).append(Component.text(String.valueOf(strikeCount) + "/" + maxViolations, NamedTextColor.YELLOW)).append(Component.newline()).append(Component.text(string(-24922, 20586), NamedTextColor.GRAY)).append(Component.text(this.heldItemName(player), NamedTextColor.GREEN));
        ArrayList<String> states = new ArrayList<String>();
        boolean bl = player.isSprinting();
        if (guardArray == null) {
            if (bl) {
                states.add(string(-24914, -594));
            }
            bl = player.isSneaking();
            if (bl) {
                states.add(string(-24918, -26577));
            }
            bl = player.isBlocking();
            if (bl) {
                states.add(string(-24927, -23697));
            }
            bl = player.isGliding();
            if (bl) {
                states.add(string(-24915, 10437));
            }
            bl = player.isSwimming();
            if (bl) {
                states.add(string(-24924, -20269));
            }
            bl = states.isEmpty();
        }
        if (!bl) {
            builder = builder.append(Component.newline()).append(Component.text(string(-24921, -11244), NamedTextColor.GRAY)).append(Component.text(String.join(string(-24919, -15428), states), NamedTextColor.LIGHT_PURPLE));
        }
        return builder.build();
    }

    private String heldItemName(Player player) {
        Guard[] guardArray = getGuardState();
        ItemStack itemStack = player.getInventory().getItemInMainHand();
        if (guardArray != null) {
            return itemStack.getType().toString();
        }
        if (itemStack != null) {
            if (itemStack.getType() != Material.AIR) return itemStack.getType().toString();
        }
        return string(-24916, 3880);
    }

    @Override
    protected void clearPlayerData(UUID uuid) {
        lastClick.remove(uuid);
        playerData.remove(uuid);
        violations.remove(uuid);
        lastYaw.remove(uuid);
        lastPitch.remove(uuid);
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event) {
        this.clearPlayerData(event.getPlayer().getUniqueId());
    }

    public static void setGuardState(Guard[] guardArray) {
        guardState = guardArray;
    }

    public static Guard[] getGuardState() {
        return guardState;
    }

    // Decodes an obfuscated string constant and caches it.
    private static String string(int id, int seed) {
        int index = (id ^ 0xffff9eaf) & 0xffff;
        if (rawStrings[index] == null) return "";
        if (stringCache[index] == null) {
            char[] chars = rawStrings[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 106; break;
                case 1: shift = 10; break;
                case 2: shift = 124; break;
                case 3: shift = 4; break;
                case 4: shift = 44; break;
                case 5: shift = 62; break;
                case 6: shift = 27; break;
                case 7: shift = 86; break;
                case 8: shift = 215; break;
                case 9: shift = 216; break;
                case 10: shift = 132; break;
                case 11: shift = 149; break;
                case 12: shift = 213; break;
                case 13: shift = 198; break;
                case 14: shift = 16; break;
                case 15: shift = 56; break;
                case 16: shift = 231; break;
                case 17: shift = 99; break;
                case 18: shift = 20; break;
                case 19: shift = 233; break;
                case 20: shift = 35; break;
                case 21: shift = 214; break;
                case 22: shift = 55; break;
                case 23: shift = 201; break;
                case 24: shift = 187; break;
                case 25: shift = 186; break;
                case 26: shift = 11; break;
                case 27: shift = 138; break;
                case 28: shift = 76; break;
                case 29: shift = 171; break;
                case 30: shift = 115; break;
                case 31: shift = 75; break;
                case 32: shift = 204; break;
                case 33: shift = 60; break;
                case 34: shift = 139; break;
                case 35: shift = 95; break;
                case 36: shift = 236; break;
                case 37: shift = 116; break;
                case 38: shift = 114; break;
                case 39: shift = 175; break;
                case 40: shift = 150; break;
                case 41: shift = 182; break;
                case 42: shift = 252; break;
                case 43: shift = 104; break;
                case 44: shift = 58; break;
                case 45: shift = 43; break;
                case 46: shift = 80; break;
                case 47: shift = 110; break;
                case 48: shift = 96; break;
                case 49: shift = 230; break;
                case 50: shift = 228; break;
                case 51: shift = 253; break;
                case 52: shift = 247; break;
                case 53: shift = 87; break;
                case 54: shift = 157; break;
                case 55: shift = 140; break;
                case 56: shift = 136; break;
                case 57: shift = 180; break;
                case 58: shift = 217; break;
                case 59: shift = 147; break;
                case 60: shift = 191; break;
                case 61: shift = 159; break;
                case 62: shift = 170; break;
                case 63: shift = 241; break;
                case 64: shift = 94; break;
                case 65: shift = 59; break;
                case 66: shift = 133; break;
                case 67: shift = 237; break;
                case 68: shift = 160; break;
                case 69: shift = 61; break;
                case 70: shift = 232; break;
                case 71: shift = 83; break;
                case 72: shift = 9; break;
                case 73: shift = 52; break;
                case 74: shift = 211; break;
                case 75: shift = 108; break;
                case 76: shift = 2; break;
                case 77: shift = 14; break;
                case 78: shift = 156; break;
                case 79: shift = 64; break;
                case 80: shift = 73; break;
                case 81: shift = 208; break;
                case 82: shift = 122; break;
                case 83: shift = 181; break;
                case 84: shift = 200; break;
                case 85: shift = 164; break;
                case 86: shift = 1; break;
                case 87: shift = 145; break;
                case 88: shift = 195; break;
                case 89: shift = 7; break;
                case 90: shift = 23; break;
                case 91: shift = 172; break;
                case 92: shift = 222; break;
                case 93: shift = 28; break;
                case 94: shift = 0; break;
                case 95: shift = 229; break;
                case 96: shift = 218; break;
                case 97: shift = 225; break;
                case 98: shift = 34; break;
                case 99: shift = 163; break;
                case 100: shift = 153; break;
                case 101: shift = 85; break;
                case 102: shift = 197; break;
                case 103: shift = 78; break;
                case 104: shift = 203; break;
                case 105: shift = 173; break;
                case 106: shift = 72; break;
                case 107: shift = 119; break;
                case 108: shift = 70; break;
                case 109: shift = 143; break;
                case 110: shift = 207; break;
                case 111: shift = 239; break;
                case 112: shift = 41; break;
                case 113: shift = 32; break;
                case 114: shift = 102; break;
                case 115: shift = 152; break;
                case 116: shift = 179; break;
                case 117: shift = 146; break;
                case 118: shift = 148; break;
                case 119: shift = 174; break;
                case 120: shift = 18; break;
                case 121: shift = 165; break;
                case 122: shift = 129; break;
                case 123: shift = 47; break;
                case 124: shift = 250; break;
                case 125: shift = 15; break;
                case 126: shift = 248; break;
                case 127: shift = 254; break;
                case 128: shift = 166; break;
                case 129: shift = 111; break;
                case 130: shift = 31; break;
                case 131: shift = 117; break;
                case 132: shift = 105; break;
                case 133: shift = 196; break;
                case 134: shift = 120; break;
                case 135: shift = 192; break;
                case 136: shift = 46; break;
                case 137: shift = 137; break;
                case 138: shift = 227; break;
                case 139: shift = 220; break;
                case 140: shift = 177; break;
                case 141: shift = 226; break;
                case 142: shift = 42; break;
                case 143: shift = 51; break;
                case 144: shift = 109; break;
                case 145: shift = 158; break;
                case 146: shift = 39; break;
                case 147: shift = 249; break;
                case 148: shift = 243; break;
                case 149: shift = 19; break;
                case 150: shift = 53; break;
                case 151: shift = 68; break;
                case 152: shift = 235; break;
                case 153: shift = 84; break;
                case 154: shift = 22; break;
                case 155: shift = 40; break;
                case 156: shift = 178; break;
                case 157: shift = 25; break;
                case 158: shift = 21; break;
                case 159: shift = 24; break;
                case 160: shift = 134; break;
                case 161: shift = 238; break;
                case 162: shift = 210; break;
                case 163: shift = 63; break;
                case 164: shift = 242; break;
                case 165: shift = 33; break;
                case 166: shift = 81; break;
                case 167: shift = 3; break;
                case 168: shift = 54; break;
                case 169: shift = 202; break;
                case 170: shift = 48; break;
                case 171: shift = 91; break;
                case 172: shift = 36; break;
                case 173: shift = 101; break;
                case 174: shift = 65; break;
                case 175: shift = 155; break;
                case 176: shift = 206; break;
                case 177: shift = 45; break;
                case 178: shift = 79; break;
                case 179: shift = 49; break;
                case 180: shift = 234; break;
                case 181: shift = 92; break;
                case 182: shift = 67; break;
                case 183: shift = 29; break;
                case 184: shift = 30; break;
                case 185: shift = 37; break;
                case 186: shift = 193; break;
                case 187: shift = 251; break;
                case 188: shift = 224; break;
                case 189: shift = 66; break;
                case 190: shift = 8; break;
                case 191: shift = 151; break;
                case 192: shift = 89; break;
                case 193: shift = 130; break;
                case 194: shift = 144; break;
                case 195: shift = 169; break;
                case 196: shift = 113; break;
                case 197: shift = 93; break;
                case 198: shift = 154; break;
                case 199: shift = 128; break;
                case 200: shift = 194; break;
                case 201: shift = 103; break;
                case 202: shift = 162; break;
                case 203: shift = 240; break;
                case 204: shift = 255; break;
                case 205: shift = 100; break;
                case 206: shift = 190; break;
                case 207: shift = 97; break;
                case 208: shift = 127; break;
                case 209: shift = 135; break;
                case 210: shift = 131; break;
                case 211: shift = 142; break;
                case 212: shift = 13; break;
                case 213: shift = 176; break;
                case 214: shift = 184; break;
                case 215: shift = 77; break;
                case 216: shift = 57; break;
                case 217: shift = 219; break;
                case 218: shift = 189; break;
                case 219: shift = 246; break;
                case 220: shift = 82; break;
                case 221: shift = 221; break;
                case 222: shift = 121; break;
                case 223: shift = 199; break;
                case 224: shift = 126; break;
                case 225: shift = 98; break;
                case 226: shift = 212; break;
                case 227: shift = 125; break;
                case 228: shift = 12; break;
                case 229: shift = 69; break;
                case 230: shift = 90; break;
                case 231: shift = 6; break;
                case 232: shift = 183; break;
                case 233: shift = 71; break;
                case 234: shift = 141; break;
                case 235: shift = 167; break;
                case 236: shift = 74; break;
                case 237: shift = 118; break;
                case 238: shift = 107; break;
                case 239: shift = 161; break;
                case 240: shift = 185; break;
                case 241: shift = 188; break;
                case 242: shift = 168; break;
                case 243: shift = 205; break;
                case 244: shift = 5; break;
                case 245: shift = 245; break;
                case 246: shift = 50; break;
                case 247: shift = 88; break;
                case 248: shift = 223; break;
                case 249: shift = 123; break;
                case 250: shift = 38; break;
                case 251: shift = 244; break;
                case 252: shift = 209; break;
                case 253: shift = 112; break;
                case 254: shift = 17; break;
                default: shift = 26; break;
            }
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    // Decodes an obfuscated long constant and caches it.
    private static long constant(int id, long seed) {
        int index = (id ^ (int) seed ^ 0x5a3a) & 0x7fff;
        if (longCache[index] == null) {
            longCache[index] = rawLongs[index] ^ seed;
        }
        return longCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
