/*
 * Watches players holding end crystals and flags sharp camera turns made shortly after they use a
 * crystal on obsidian or bedrock. onPlayerInteract stamps the time of such a use in
 * lastCrystalTime. Within a window read from the long table, onPlayerMove compares each rotation
 * with the last stored yaw and pitch and counts strikes in the inherited violations map, easing
 * them down on calm moves. Past maxViolations it calls Check.flag with an alert from buildAlert.
 * All literal text comes from decryptString, which decodes static string-table entries once and
 * caches them; decryptLong does the same for longs.
 */
package galtarel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

/**
 * Extends Check, so enabled, maxPing, maxViolations, violations, playerData and configPrefix come
 * from the settings the base constructor read. This class adds the turn thresholds and the
 * per-player angle and timing maps.
 */
public class CrystalAimCheck extends Check {

    /**
     * Minimum change in degrees per move event that counts as a sharp turn. It is read with a
     * default of 90 and applied to pitch as well as yaw.
     */
    private final int yawThreshold;
    /**
     * Exclusive upper bound on a counted delta, default 360. Only changes strictly between
     * yawThreshold and fullTurn count: with the defaults, 140 counts, while 90 and 360 do not.
     */
    private final int fullTurn;
    /**
     * Last seen yaw per player. It is dropped whenever the player holds no crystal or the crystal
     * window has passed, so the next measured move starts from a delta of 0.
     */
    private final Map<UUID, Float> lastYaw = new HashMap<>();
    private final Map<UUID, Float> lastPitch = new HashMap<>();
    /**
     * Maps a player UUID to the System.currentTimeMillis() of the last crystal use. It is a raw
     * map, so onPlayerMove casts the value back to Long.
     */
    private final Map lastCrystalTime = new HashMap();
    /**
     * A long read from the long table when the check is built.
     */
    private final long key = decryptLong(23515, 8025966457258797277L);


    public CrystalAimCheck(GuardPlugin owner, BroadcastManager broadcastManager) {
        // The check name and display name come from the string table; the name also forms
        // configPrefix, under which the two keys below are read.
        super(decryptString(-7270, -6653), decryptString(-7287, -13900), owner, broadcastManager);
        // Both thresholds are read after super() because configPrefix is set only in the Check
        // constructor.
        this.yawThreshold = this.plugin.getConfig().getInt(this.configPrefix + decryptString(-7272, 31434), 90);
        this.fullTurn = this.plugin.getConfig().getInt(this.configPrefix + decryptString(-7291, 22722), 360);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Checks.check();
        // Only right clicks on a block can place a crystal, so every other action, including air
        // clicks, ends here.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Player player = event.getPlayer();
        // getClickedBlock can be null, so it is checked before getType is called on it.
        if (event.getClickedBlock() == null) {
            return;
        }

        Material blockType = event.getClickedBlock().getType();
        // Only obsidian and bedrock count as bases; a click on any other block leaves the stamp
        // unchanged.
        if (blockType != Material.OBSIDIAN && blockType != Material.BEDROCK) {
            return;
        }

        ItemStack item = event.getItem();
        // getItem is null for an empty hand.
        if (item == null) {
            return;
        }

        // remember when the player last used an end crystal on a crystal base block
        if (item.getType() == Material.END_CRYSTAL) {
            this.lastCrystalTime.put(player.getUniqueId(), System.currentTimeMillis());
        }

    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Checks.check();
        // A disabled check returns first, so it keeps no angle state at all.
        if (!this.isEnabled()) {
            return;
        }

        Player player = event.getPlayer();
        // Exempt players keep their stored angles, so the first move after an exemption ends is
        // measured from the angle stored before it.
        if (this.isExempt(player)) {
            return;
        }

        // A bypass permission named in the string table skips the check.
        if (this.hasPermission(player, decryptString(-7285, 22686))) {
            return;
        }

        // A ping equal to maxPing (default 300) already skips the event.
        if (player.getPing() >= this.maxPing) {
            return;
        }

        UUID uuid = player.getUniqueId();
        // Moves that change only position carry no rotation; they are ignored without touching the
        // stored angles or the strikes.
        if (event.getFrom().getYaw() == event.getTo().getYaw() && event.getFrom().getPitch() == event.getTo().getPitch()) {
            return;
        }

        // Both hands are read because a crystal in either one keeps the check active.
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        ItemStack offHand = player.getInventory().getItemInOffHand();
        // while a turn is not followed, the stored angle is dropped so that it does not go stale
        if (mainHand.getType() != Material.END_CRYSTAL && offHand.getType() != Material.END_CRYSTAL) {
            this.lastYaw.remove(uuid);
            this.lastPitch.remove(uuid);
            return;
        }

        // A player with no stamp gets the default from the long table; the cast is needed because
        // lastCrystalTime is a raw map.
        long lastPlaced = (Long) this.lastCrystalTime.getOrDefault(uuid, decryptLong(32666, 6033487478024785053L));
        // Moves made longer than the long-table window after the last crystal use drop the stored
        // angles and end here, so turns are judged only inside that window.
        if (System.currentTimeMillis() - lastPlaced > decryptLong(17502, 7251217794126018394L)) {
            this.lastYaw.remove(uuid);
            this.lastPitch.remove(uuid);
            return;
        }

        float yaw = event.getTo().getYaw();
        float pitch = event.getTo().getPitch();
        // On the first measured move no angle is stored yet, so the current angle is used and both
        // deltas are 0.
        float previousYaw = this.lastYaw.getOrDefault(uuid, yaw);
        float previousPitch = this.lastPitch.getOrDefault(uuid, pitch);
        // The new angles are stored before the test, so every move is measured against the one
        // just before it.
        this.lastYaw.put(uuid, yaw);
        this.lastPitch.put(uuid, pitch);
        // This is the plain difference of the reported angles; yaw going from 10 to 150 gives 140.
        float yawDelta = Math.abs(yaw - previousYaw);
        float pitchDelta = Math.abs(pitch - previousPitch);
        // a sharp turn that still stays below a full turn counts as a strike
        boolean fastTurn = yawDelta > (float) this.yawThreshold || pitchDelta > (float) this.yawThreshold;
        // With the defaults, a yaw delta of 140 is above 90 and below 360, so the move is a strike
        // even if pitch stays still.
        boolean belowFullTurn = yawDelta < (float) this.fullTurn && pitchDelta < (float) this.fullTurn;
        if (fastTurn && belowFullTurn) {
            // merge creates the entry at 1 or adds 1 atomically. With maxViolations 3, the fourth
            // strike is the first to flag, and every later strike flags again while the count
            // stays above 3.
            int strikeCount = this.violations.merge(uuid, 1, Integer::sum);
            if (strikeCount > this.maxViolations) {
                // flag adds to the alert count in playerData and may run the punish commands.
                this.flag(player, this.buildAlert(player, yawDelta, pitchDelta, strikeCount));
            }
        } else {
            // A calm move lowers the strike count by one, never below 0; computeIfPresent adds no
            // entry for a player who has none.
            this.violations.computeIfPresent(uuid, (key, current) -> Math.max(0, current - 1));
        }

    }

    /**
     * Builds four lines: yaw delta, pitch delta, strikes as count/maxViolations, and the main-hand
     * item. Labels and format patterns come from the string table, and a fifth line lists movement
     * states when any apply.
     */
    private Component buildAlert(Player player, float yawDelta, float pitchDelta, int strikeCount) {
        Checks.check();
        TextComponent.Builder builder = Component.text().append(Component.text(decryptString(-7293, 22844), NamedTextColor.GRAY)).append(Component.text(String.format(decryptString(-7284, -31903), yawDelta), NamedTextColor.AQUA)).append(Component.newline()).append(Component.text(decryptString(-7289, 26000), NamedTextColor.GRAY)).append(Component.text(String.format(decryptString(-7286, 12262), pitchDelta), NamedTextColor.AQUA)).append(Component.newline()).append(Component.text(decryptString(-7292, 6198), NamedTextColor.GRAY)).append(Component.text(strikeCount + "/" + this.maxViolations, NamedTextColor.YELLOW)).append(Component.newline()).append(Component.text(decryptString(-7290, 17275), NamedTextColor.GRAY)).append(Component.text(this.heldItemName(player), NamedTextColor.GREEN));
        List<String> states = new ArrayList<>();
        // States are collected in the order of these tests: sprinting, sneaking, blocking,
        // gliding, swimming.
        if (player.isSprinting()) {
            states.add(decryptString(-7269, 29218));
        }

        if (player.isSneaking()) {
            states.add(decryptString(-7296, 32306));
        }

        if (player.isBlocking()) {
            states.add(decryptString(-7281, 6058));
        }

        if (player.isGliding()) {
            states.add(decryptString(-7288, -30201));
        }

        if (player.isSwimming()) {
            states.add(decryptString(-7294, 9117));
        }

        // The states line is added only when at least one state applies, joined by a separator
        // from the string table.
        if (!states.isEmpty()) {
            builder.append(Component.newline()).append(Component.text(decryptString(-7295, 29346), NamedTextColor.GRAY)).append(Component.text(String.join(decryptString(-7283, -14708), states), NamedTextColor.LIGHT_PURPLE));
        }

        return builder.build();
    }

    private String heldItemName(Player player) {
        Checks.check();
        ItemStack item = player.getInventory().getItemInMainHand();
        // An empty main hand, null or AIR, shows a placeholder from the string table; any other
        // item shows its material enum name, such as END_CRYSTAL.
        return item == null || item.getType() == Material.AIR ? decryptString(-7282, 25843) : item.getType().toString();
    }

    @Override
    protected void clearPlayerData(UUID uuid) {
        this.lastCrystalTime.remove(uuid);
        this.lastYaw.remove(uuid);
        this.lastPitch.remove(uuid);
        this.violations.remove(uuid);
        this.playerData.remove(uuid);
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event) {
        // Clearing on join gives each session a fresh strike count, alert count and crystal stamp.
        this.clearPlayerData(event.getPlayer().getUniqueId());
    }


    /**
     * Encoded entries filled by the static block; decryptString decodes them on demand.
     */
    private static final String[] stringTable;

    static {
        try {
            // Room for 19 entries, the same size as decodedStrings.
            String[] table = new String[19];
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            // Length of the first segment; each later length is the char stored right after the
            // previous segment.
            char segmentLength = 5;
            int position = -1;
            // Key for the current blob. Each char is XORed with xorKey ^ mask, where mask cycles
            // through seven constants by the char's position within the segment.
            int xorKey = 103;
            boolean lastBlob = false;

            while (blobLength > 0) {
                // position starts at -1, so this increment points at the first char; later
                // increments step past the length char that ended the previous segment.
                position++;
                String segment = blob.substring(position, position + segmentLength);
                char[] chars = segment.toCharArray();
                int index = 0;

                do {
                    int mask;
                    // index % 7 picks the mask, so the pattern repeats every seven chars: index 0
                    // and index 7 both use 94, and index 1 and index 8 both use 71.
                    switch (index % 7) {
                        case 0:
                            mask = 94;
                            break;
                        case 1:
                            mask = 71;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 13;
                            break;
                        case 4:
                            mask = 105;
                            break;
                        case 5:
                            mask = 36;
                            break;
                        default:
                            mask = 20;
                    }

                    // With xorKey 103 and index 0, the char is XORed with 103 ^ 94 = 57.
                    chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                    index++;
                } while (index < chars.length);

                // Interned so that equal entries share one instance; count keeps advancing across
                // both blobs into the one table.
                table[count++] = new String(chars).intern();
                // While chars remain, the char right after this segment gives the next segment's
                // length.
                if ((position += segmentLength) < blobLength) {
                    segmentLength = blob.charAt(position);
                    continue;
                }

                // The second blob ends the loop; after the first, the lines below switch to the
                // second blob with its own starting length and key.
                if (lastBlob) {
                    break;
                }

                // the table continues in a second blob decoded with another key
                blob = "";
                blobLength = "".length();
                segmentLength = 9;
                position = -1;
                xorKey = 104;
                lastBlob = true;
            }

            stringTable = table;
            // A parallel cache of the same size, filled lazily by decryptString.
            decodedStrings = new String[19];
            // XORed into every long built from the long blob.
            long mask = 415812656942293699L;
            long[] longs = new long[3];
            int longCount = 0;
            String longBlob = "";
            int longBlobLength = "".length();
            int offset = 0;

            // Every 8 chars of the long blob give one long.
            while (offset < longBlobLength) {
                int start = offset;
                offset += 8;
                byte[] bytes = longBlob.substring(start, offset).getBytes("");
                // The eight bytes are packed big-endian: byte 0 becomes the top 8 bits and byte 7
                // the lowest, so bytes 00 00 00 00 00 00 00 01 give 1 before the mask is applied.
                longs[longCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            }

            longTable = longs;
            // Boxed so that null marks a slot decryptLong has not filled yet.
            decodedLongs = new Long[3];
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the caught Throwable unchanged, checked exceptions included, so
            // class initialisation fails with the original cause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes the stringTable entry chosen by index, using salt for the two starting keys, and
     * caches the result so each slot is decoded once; once a slot is decoded, later calls ignore
     * their salt.
     */
    private static String decryptString(final int index, final int salt) {
        // XOR with 0xFFFFE38A and masking to the low 16 bits give a slot from 0 to 65535.
        final int slot = (index ^ 0xFFFFE38A) & 0xFFFF;
        // A slot with no entry yields an empty string, and nothing is cached for it.
        if (stringTable[slot] == null) return "";
        if (decodedStrings[slot] == null) {
            final char[] value = stringTable[slot].toCharArray();
            final int seed;
            // The low byte of the first encoded char picks the seed from this 256-way table.
            switch (value[0] & 255) {
                case 0:
                    seed = 35;
                    break;
                case 1:
                    seed = 12;
                    break;
                case 2:
                    seed = 67;
                    break;
                case 3:
                    seed = 2;
                    break;
                case 4:
                    seed = 203;
                    break;
                case 5:
                    seed = 119;
                    break;
                case 6:
                    seed = 194;
                    break;
                case 7:
                    seed = 57;
                    break;
                case 8:
                    seed = 65;
                    break;
                case 9:
                    seed = 218;
                    break;
                case 10:
                    seed = 81;
                    break;
                case 11:
                    seed = 48;
                    break;
                case 12:
                    seed = 116;
                    break;
                case 13:
                    seed = 1;
                    break;
                case 14:
                    seed = 146;
                    break;
                case 15:
                    seed = 46;
                    break;
                case 16:
                    seed = 224;
                    break;
                case 17:
                    seed = 176;
                    break;
                case 18:
                    seed = 96;
                    break;
                case 19:
                    seed = 108;
                    break;
                case 20:
                    seed = 229;
                    break;
                case 21:
                    seed = 165;
                    break;
                case 22:
                    seed = 87;
                    break;
                case 23:
                    seed = 159;
                    break;
                case 24:
                    seed = 171;
                    break;
                case 25:
                    seed = 169;
                    break;
                case 26:
                    seed = 59;
                    break;
                case 27:
                    seed = 225;
                    break;
                case 28:
                    seed = 226;
                    break;
                case 29:
                    seed = 233;
                    break;
                case 30:
                    seed = 98;
                    break;
                case 31:
                    seed = 112;
                    break;
                case 32:
                    seed = 245;
                    break;
                case 33:
                    seed = 10;
                    break;
                case 34:
                    seed = 21;
                    break;
                case 35:
                    seed = 41;
                    break;
                case 36:
                    seed = 157;
                    break;
                case 37:
                    seed = 83;
                    break;
                case 38:
                    seed = 54;
                    break;
                case 39:
                    seed = 187;
                    break;
                case 40:
                    seed = 43;
                    break;
                case 41:
                    seed = 58;
                    break;
                case 42:
                    seed = 196;
                    break;
                case 43:
                    seed = 121;
                    break;
                case 44:
                    seed = 202;
                    break;
                case 45:
                    seed = 219;
                    break;
                case 46:
                    seed = 89;
                    break;
                case 47:
                    seed = 222;
                    break;
                case 48:
                    seed = 152;
                    break;
                case 49:
                    seed = 22;
                    break;
                case 50:
                    seed = 51;
                    break;
                case 51:
                    seed = 254;
                    break;
                case 52:
                    seed = 106;
                    break;
                case 53:
                    seed = 55;
                    break;
                case 54:
                    seed = 141;
                    break;
                case 55:
                    seed = 36;
                    break;
                case 56:
                    seed = 61;
                    break;
                case 57:
                    seed = 17;
                    break;
                case 58:
                    seed = 9;
                    break;
                case 59:
                    seed = 252;
                    break;
                case 60:
                    seed = 188;
                    break;
                case 61:
                    seed = 206;
                    break;
                case 62:
                    seed = 136;
                    break;
                case 63:
                    seed = 246;
                    break;
                case 64:
                    seed = 124;
                    break;
                case 65:
                    seed = 6;
                    break;
                case 66:
                    seed = 125;
                    break;
                case 67:
                    seed = 183;
                    break;
                case 68:
                    seed = 97;
                    break;
                case 69:
                    seed = 107;
                    break;
                case 70:
                    seed = 144;
                    break;
                case 71:
                    seed = 53;
                    break;
                case 72:
                    seed = 73;
                    break;
                case 73:
                    seed = 207;
                    break;
                case 74:
                    seed = 197;
                    break;
                case 75:
                    seed = 220;
                    break;
                case 76:
                    seed = 208;
                    break;
                case 77:
                    seed = 189;
                    break;
                case 78:
                    seed = 7;
                    break;
                case 79:
                    seed = 92;
                    break;
                case 80:
                    seed = 200;
                    break;
                case 81:
                    seed = 215;
                    break;
                case 82:
                    seed = 95;
                    break;
                case 83:
                    seed = 178;
                    break;
                case 84:
                    seed = 149;
                    break;
                case 85:
                    seed = 239;
                    break;
                case 86:
                    seed = 142;
                    break;
                case 87:
                    seed = 16;
                    break;
                case 88:
                    seed = 44;
                    break;
                case 89:
                    seed = 56;
                    break;
                case 90:
                    seed = 135;
                    break;
                case 91:
                    seed = 117;
                    break;
                case 92:
                    seed = 155;
                    break;
                case 93:
                    seed = 240;
                    break;
                case 94:
                    seed = 190;
                    break;
                case 95:
                    seed = 162;
                    break;
                case 96:
                    seed = 193;
                    break;
                case 97:
                    seed = 84;
                    break;
                case 98:
                    seed = 102;
                    break;
                case 99:
                    seed = 158;
                    break;
                case 100:
                    seed = 110;
                    break;
                case 101:
                    seed = 235;
                    break;
                case 102:
                    seed = 163;
                    break;
                case 103:
                    seed = 133;
                    break;
                case 104:
                    seed = 45;
                    break;
                case 105:
                    seed = 255;
                    break;
                case 106:
                    seed = 111;
                    break;
                case 107:
                    seed = 14;
                    break;
                case 108:
                    seed = 127;
                    break;
                case 109:
                    seed = 150;
                    break;
                case 110:
                    seed = 244;
                    break;
                case 111:
                    seed = 118;
                    break;
                case 112:
                    seed = 181;
                    break;
                case 113:
                    seed = 249;
                    break;
                case 114:
                    seed = 192;
                    break;
                case 115:
                    seed = 66;
                    break;
                case 116:
                    seed = 34;
                    break;
                case 117:
                    seed = 139;
                    break;
                case 118:
                    seed = 253;
                    break;
                case 119:
                    seed = 42;
                    break;
                case 120:
                    seed = 63;
                    break;
                case 121:
                    seed = 24;
                    break;
                case 122:
                    seed = 74;
                    break;
                case 123:
                    seed = 131;
                    break;
                case 124:
                    seed = 243;
                    break;
                case 125:
                    seed = 68;
                    break;
                case 126:
                    seed = 151;
                    break;
                case 127:
                    seed = 168;
                    break;
                case 128:
                    seed = 209;
                    break;
                case 129:
                    seed = 237;
                    break;
                case 130:
                    seed = 173;
                    break;
                case 131:
                    seed = 175;
                    break;
                case 132:
                    seed = 217;
                    break;
                case 133:
                    seed = 88;
                    break;
                case 134:
                    seed = 77;
                    break;
                case 135:
                    seed = 140;
                    break;
                case 136:
                    seed = 113;
                    break;
                case 137:
                    seed = 72;
                    break;
                case 138:
                    seed = 40;
                    break;
                case 139:
                    seed = 120;
                    break;
                case 140:
                    seed = 170;
                    break;
                case 141:
                    seed = 145;
                    break;
                case 142:
                    seed = 161;
                    break;
                case 143:
                    seed = 47;
                    break;
                case 144:
                    seed = 198;
                    break;
                case 145:
                    seed = 132;
                    break;
                case 146:
                    seed = 201;
                    break;
                case 147:
                    seed = 195;
                    break;
                case 148:
                    seed = 160;
                    break;
                case 149:
                    seed = 241;
                    break;
                case 150:
                    seed = 251;
                    break;
                case 151:
                    seed = 31;
                    break;
                case 152:
                    seed = 26;
                    break;
                case 153:
                    seed = 30;
                    break;
                case 154:
                    seed = 80;
                    break;
                case 155:
                    seed = 128;
                    break;
                case 156:
                    seed = 205;
                    break;
                case 157:
                    seed = 138;
                    break;
                case 158:
                    seed = 166;
                    break;
                case 159:
                    seed = 103;
                    break;
                case 160:
                    seed = 91;
                    break;
                case 161:
                    seed = 82;
                    break;
                case 162:
                    seed = 172;
                    break;
                case 163:
                    seed = 13;
                    break;
                case 164:
                    seed = 93;
                    break;
                case 165:
                    seed = 3;
                    break;
                case 166:
                    seed = 60;
                    break;
                case 167:
                    seed = 28;
                    break;
                case 168:
                    seed = 19;
                    break;
                case 169:
                    seed = 174;
                    break;
                case 170:
                    seed = 109;
                    break;
                case 171:
                    seed = 69;
                    break;
                case 172:
                    seed = 213;
                    break;
                case 173:
                    seed = 231;
                    break;
                case 174:
                    seed = 52;
                    break;
                case 175:
                    seed = 100;
                    break;
                case 176:
                    seed = 191;
                    break;
                case 177:
                    seed = 27;
                    break;
                case 178:
                    seed = 5;
                    break;
                case 179:
                    seed = 4;
                    break;
                case 180:
                    seed = 50;
                    break;
                case 181:
                    seed = 137;
                    break;
                case 182:
                    seed = 167;
                    break;
                case 183:
                    seed = 18;
                    break;
                case 184:
                    seed = 114;
                    break;
                case 185:
                    seed = 0;
                    break;
                case 186:
                    seed = 76;
                    break;
                case 187:
                    seed = 230;
                    break;
                case 188:
                    seed = 238;
                    break;
                case 189:
                    seed = 90;
                    break;
                case 190:
                    seed = 78;
                    break;
                case 191:
                    seed = 8;
                    break;
                case 192:
                    seed = 228;
                    break;
                case 193:
                    seed = 210;
                    break;
                case 194:
                    seed = 184;
                    break;
                case 195:
                    seed = 123;
                    break;
                case 196:
                    seed = 221;
                    break;
                case 197:
                    seed = 94;
                    break;
                case 198:
                    seed = 23;
                    break;
                case 199:
                    seed = 250;
                    break;
                case 200:
                    seed = 180;
                    break;
                case 201:
                    seed = 25;
                    break;
                case 202:
                    seed = 185;
                    break;
                case 203:
                    seed = 216;
                    break;
                case 204:
                    seed = 39;
                    break;
                case 205:
                    seed = 242;
                    break;
                case 206:
                    seed = 164;
                    break;
                case 207:
                    seed = 11;
                    break;
                case 208:
                    seed = 186;
                    break;
                case 209:
                    seed = 85;
                    break;
                case 210:
                    seed = 134;
                    break;
                case 211:
                    seed = 179;
                    break;
                case 212:
                    seed = 105;
                    break;
                case 213:
                    seed = 227;
                    break;
                case 214:
                    seed = 223;
                    break;
                case 215:
                    seed = 86;
                    break;
                case 216:
                    seed = 143;
                    break;
                case 217:
                    seed = 156;
                    break;
                case 218:
                    seed = 153;
                    break;
                case 219:
                    seed = 232;
                    break;
                case 220:
                    seed = 38;
                    break;
                case 221:
                    seed = 212;
                    break;
                case 222:
                    seed = 211;
                    break;
                case 223:
                    seed = 33;
                    break;
                case 224:
                    seed = 214;
                    break;
                case 225:
                    seed = 79;
                    break;
                case 226:
                    seed = 101;
                    break;
                case 227:
                    seed = 130;
                    break;
                case 228:
                    seed = 49;
                    break;
                case 229:
                    seed = 247;
                    break;
                case 230:
                    seed = 20;
                    break;
                case 231:
                    seed = 115;
                    break;
                case 232:
                    seed = 236;
                    break;
                case 233:
                    seed = 62;
                    break;
                case 234:
                    seed = 37;
                    break;
                case 235:
                    seed = 129;
                    break;
                case 236:
                    seed = 32;
                    break;
                case 237:
                    seed = 204;
                    break;
                case 238:
                    seed = 154;
                    break;
                case 239:
                    seed = 64;
                    break;
                case 240:
                    seed = 248;
                    break;
                case 241:
                    seed = 199;
                    break;
                case 242:
                    seed = 122;
                    break;
                case 243:
                    seed = 182;
                    break;
                case 244:
                    seed = 148;
                    break;
                case 245:
                    seed = 75;
                    break;
                case 246:
                    seed = 234;
                    break;
                case 247:
                    seed = 104;
                    break;
                case 248:
                    seed = 15;
                    break;
                case 249:
                    seed = 99;
                    break;
                case 250:
                    seed = 126;
                    break;
                case 251:
                    seed = 177;
                    break;
                case 252:
                    seed = 29;
                    break;
                case 253:
                    seed = 147;
                    break;
                case 254:
                    seed = 71;
                    break;
                // Only the value 255 reaches default, because value[0] & 255 is at most 255 and
                // cases 0 to 254 are all listed.
                default:
                    seed = 70;
                    break;
            }
            final int s = seed;
            // k1 is the salt's low byte minus the seed, wrapped into 0 to 255; salt 0x1234 with
            // seed 35 gives 0x34 - 35 = 17.
            int k1 = (salt & 255) - s;
            if (k1 < 0) {
                k1 += 256;
            }
            // k2 uses the salt's second byte the same way; with salt 0x1234 and seed 35, 0x12 - 35
            // = -17 wraps to 239.
            int k2 = ((salt & 0xFFFF) >>> 8) - s;
            if (k2 < 0) {
                k2 += 256;
            }
            // Even positions use k1 and odd positions use k2. After each char, its key is rotated
            // right by 3 within 8 bits and XORed with the decoded char, so each char depends on
            // the earlier ones of the same parity; for example, 17 rotates to 34.
            for (int i = 0; i < value.length; ++i) {
                if (i % 2 == 0) {
                    value[i] ^= (char)k1;
                    k1 = (((k1 >>> 3) | (k1 << 5)) ^ value[i]) & 255;
                }
                else {
                    value[i] ^= (char)k2;
                    k2 = (((k2 >>> 3) | (k2 << 5)) ^ value[i]) & 255;
                }
            }
            // Interned and cached, so the first call for a slot fixes its text for every later
            // call.
            decodedStrings[slot] = new String(value).intern();
        }
        return decodedStrings[slot];
    }

    /**
     * A lazily filled cache parallel to stringTable; null means the slot has not been decoded yet.
     */
    private static final String[] decodedStrings;

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, leaves here undeclared;
     * the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Longs built from the long blob, each already XORed with the static mask.
     */
    private static final long[] longTable;

    private static long decryptLong(final int index, final long salt) {
        // The slot comes from index XOR the low 32 bits of salt XOR 0x3306, masked to 0 to 32767.
        final int slot = (index ^ (int)salt ^ 0x3306) & 0x7FFF;
        if (decodedLongs[slot] == null) {
            // The value is the table entry XOR salt. It is cached, so later calls for the same
            // slot return the first result whatever salt they pass.
            decodedLongs[slot] = (longTable[slot] ^ salt);
        }
        return decodedLongs[slot];
    }

    /**
     * Boxed cache for decryptLong; null means the slot has not been computed yet.
     */
    private static final Long[] decodedLongs;
}
