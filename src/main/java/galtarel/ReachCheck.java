/*
 * Detects players who land melee hits on living targets through a full solid block or obsidian,
 * counts such hits per player, and flags once the count reaches maxViolations. Bukkit delivers
 * join and entity-damage events to the listener: joins clear per-player data, while damage events
 * pass a chain of early exits before a block walk along the attacker's view. Text for the
 * permission node, entity type names and alert labels is loaded into stringTable when the class
 * loads, and decrypt turns it into readable form on first use, caching each result in
 * decodedStrings. A static states array is set during class loading, may be replaced by the
 * constructor, and is read by clearPlayerData.
 */
package galtarel;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.util.BlockIterator;

/**
 * Both the Check base class and the Bukkit event listener; the per-player maps violations and
 * playerData and the settings maxPing, minFps, maxViolations and cancelEvents come from Check.
 */
public class ReachCheck extends Check implements Listener {

    /**
     * Runs once at class load and must finish before decrypt is called, since decrypt reads
     * stringTable and decodedStrings.
     */
    static
    {
        // Holds at most 18 pieces of text; a nineteenth chunk would throw
        // ArrayIndexOutOfBoundsException.
        String[] raw_strings = new String[18];
        // This four-slot array is published through setStates before any text is read, so
        // getStates is non-null after class loading unless the constructor replaces it.
        CheckState[] __states__ = new CheckState[4];
        int string_index = 0;
        String __ENCODED__ = "";

        int __ENCODED_LENGTH__ = __ENCODED__.length();
        setStates(__states__);
        // The first chunk is 0x10 (16) chars long; after that, the char just past each chunk gives
        // the length of the next one.
        char chunkLen = 0x10;
        // Starts at -1 because it is incremented before each substring, so the first chunk begins
        // at index 0 and later chunks begin just after their length char.
        int offset = -1;
        outer:
        while (__ENCODED_LENGTH__ > 0) {
            int xorKey = 0x33;
            offset++;
            // A length char that runs past the end makes substring throw
            // StringIndexOutOfBoundsException.
            String chunk = __ENCODED__.substring(offset, offset + chunkLen);
            // -1 while reading the first encoded string, 0 while reading the second one
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                //XOR
                int i = 0;
                // The do-while runs its body before testing, so a zero-length chunk would index
                // chars[0] and throw.
                do {
                    int key;
                    // The key for each char cycles through seven constants by position and is
                    // combined with xorKey; for example, i = 8 gives 8 % 7 = 1, so 0x69 ^ 0x33 =
                    // 0x5A in the first stage.
                    switch (i % 7){
                        case 0: key = 0x21; break;
                        case 1: key = 0x69; break;
                        case 2: key = 0x67; break;
                        case 3: key = 0x5D; break;
                        case 4: key = 0x09; break;
                        case 5: key = 0x46; break;
                        default: key = 0x47; break;
                    }
                    chars[i] ^= xorKey ^ key;
                    i++;
                } while (i < chars.length);
                // Slots are filled in the order chunks appear, and decrypt's index arithmetic
                // relies on that order.
                raw_strings[string_index++] = new String(chars).intern();
                offset += chunkLen;
                // Stage 0 means the second string is being read: it ends the whole load at end of
                // data, otherwise it reads the next length and loops back with xorKey 0x6F.
                if (stage == 0) {
                    if (offset >= __ENCODED_LENGTH__){
                        break outer;
                    }
                    chunkLen = __ENCODED__.charAt(offset);
                } else {
                    // In the first stage, more data restarts the outer loop, which resets xorKey
                    // to 0x33 and stage to -1 for the next chunk.
                    if (offset < __ENCODED_LENGTH__) {
                        chunkLen = __ENCODED__.charAt(offset);
                        continue outer;
                    }
                    // Switch over to the second encoded string
                    __ENCODED__ = "";
                    __ENCODED_LENGTH__ = __ENCODED__.length();
                    chunkLen = 0x0A;
                    offset = -1;
                }
                // Chunks of the second string are masked with 0x6F instead of 0x33.
                xorKey = 0x6F;
                offset++;
                chunk = __ENCODED__.substring(offset, offset + chunkLen);
                stage = 0;
            }
        }
        stringTable = raw_strings;
        // Same size as stringTable and starts with every slot null; decrypt fills it lazily.
        decodedStrings = new String[18];
    }

    public ReachCheck(GuardPlugin plugin, BroadcastManager broadcastManager) {
        // The two Check constructor arguments come from decrypt at table indexes 0x2E05 ^ 0x2E15 =
        // 16 and 0x2E11 ^ 0x2E15 = 4.
        super(decrypt(0x2E05, 0x762C), decrypt(0x2E11, 0x661B), plugin, broadcastManager);
        // The field is static, so a true result here swaps the array for a one-slot array seen by
        // every instance.
        if (CheckState.shouldReset()) {
            setStates(new CheckState[1]);
        }
    }

    /**
     * Shared by all instances; set by the static initializer and possibly by the constructor, then
     * read by clearPlayerData.
     */
    private static CheckState[] states;

    public static void setStates(CheckState[] states) {
        ReachCheck.states = states;
    }

    public static CheckState[] getStates()
    {
        return ReachCheck.states;
    }
    @Override
    protected void clearPlayerData(UUID playerId) {
        playerData.remove(playerId);
        CheckState[] states = getStates();
        violations.remove(playerId);
        if (states != null) {
            return;
        }
        CheckState.setFlag(CheckState.getFlag());
    }

    @EventHandler
    private void onJoin(PlayerJoinEvent event) {
        clearPlayerData(event.getPlayer().getUniqueId());
    }

    @EventHandler
    private void onDamage(EntityDamageByEntityEvent event)
    {
        // The guards below run cheapest first; any one of them ends handling without touching the
        // violation count.
        if (!isEnabled()) return;
        // Only hits dealt directly by a player are checked.
        if (!(event.getDamager() instanceof Player)) return;

        Player player = (Player) event.getDamager();

        // Victims that are not living entities are ignored.
        if (!(event.getEntity() instanceof LivingEntity)) return;

        // Players holding the decrypted permission node bypass this check.
        if (hasPermission(player, decrypt(0x2E1D, 0xE8D8))) return;
        if (isExempt(player)) return;

        int ping = player.getPing();
        // Pings at or above maxPing skip the check.
        if (ping >= maxPing) return;

        // Checks continue only while FpsCounter.getFps() is strictly above minFps.
        if (!(FpsCounter.getFps() <= minFps)) {

            Entity target = event.getEntity();

            // EntityType.valueOf throws IllegalArgumentException if the decrypted name is not an
            // EntityType constant; three victim types are skipped this way.
            if (target.getType() == EntityType.valueOf(decrypt(0x2E10, 0xFA3F)))
                return;

            if (target.getType() == EntityType.valueOf(decrypt(0x2E19, 0x52E7)))
                return;

            if (target.getType() == EntityType.valueOf(decrypt(0x2E04, 0xB12C)))
                return;

            // Sweep damage reaches entities beside the swing target, so it is excluded.
            if (event.getCause() == EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK)
                return;

            Location attackerLoc = player.getLocation();
            Location targetLoc = target.getLocation();

            // Squared distance avoids a square root; both locations are feet positions.
            double distSq = attackerLoc.distanceSquared(targetLoc);

            // A hit from 5.1 blocks gives 26.01 > 25 and is left alone; only hits within 5 blocks
            // go on to the block test.
            if (distSq > (5.0 * 5.0))
                return;

            // A hit with clear line of sight is treated as legitimate, so only blocked views reach
            // the block walk.
            if (player.hasLineOfSight(target))
                return;

            // Walks the blocks crossed by a ray from the eye in the facing direction, with no
            // vertical offset, for up to 6 blocks.
            BlockIterator iterator = new BlockIterator(
                    player.getWorld(),
                    player.getEyeLocation().toVector(),
                    player.getLocation().getDirection(),
                    0,
                    6
            );

            while (iterator.hasNext())
            {
                Block block = iterator.next();

                // A block counts as blocking only if it is solid and at least one collision box is
                // about a full cube in every dimension; a slab with height 0.5 fails.
                boolean isBlocking = block.getType().isSolid() && block.getCollisionShape().getBoundingBoxes().stream()
                        .anyMatch(box -> {
                            return box.getWidthX() >= 0.99 && box.getHeight() >=0.99 && box.getWidthZ() >= 0.99;
                        });
                // Obsidian counts even when the shape test fails.
                if (!isBlocking && block.getType() != Material.OBSIDIAN) continue;
                {

                    // Block.getLocation is the block's minimum corner, and both distances are
                    // measured from the attacker's feet.
                    double pillarDistSq = block.getLocation().distanceSquared(player.getLocation());
                    double victimDistSq = target.getLocation().distanceSquared(player.getLocation());

                    // A blocking block nearer than the victim means the hit passed through it.
                    if (pillarDistSq < victimDistSq) {

                        // merge stores 1 for a player's first violation and adds 1 otherwise; each
                        // qualifying block on the ray adds one, so a hit past two such blocks
                        // raises the count by 2.
                        int currentCount = violations.merge(player.getUniqueId(), 1, Integer::sum);

                        // Below the threshold the walk continues, so more blocks on the same ray
                        // can still add to the count.
                        if (currentCount >= maxViolations)
                        {

                            // The alert names the block type that pushed the count to the
                            // threshold.
                            flag(player, buildMessage(player, block.getType(), pillarDistSq, victimDistSq));


                            // Cancelling the damage is optional and controlled by cancelEvents.
                            if (cancelEvents) {
                                event.setCancelled(true);
                            }
                            // Stopping here means a single hit flags at most once.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a three-line alert with gray labels and aqua values, taking square roots to turn
     * squared distances back into blocks; for example, pillarDistSq 6.25 is shown from 2.5.
     */
    private Component buildMessage(Player player, Material pillarType, double pillarDistSq, double victimDistSq) {

        TextComponent.Builder builder = Component.text()
                .append(Component.text(decrypt(0x2E17, 0xF30A), NamedTextColor.GRAY))
                .append(Component.text(pillarType.name(), NamedTextColor.AQUA))
                .append(Component.newline());
        builder.append(Component.text(decrypt(0x2E15, 0x717B), NamedTextColor.GRAY));
        builder.append(Component.text(String.format(decrypt(0x2E16, 0x2AB2), Math.sqrt(pillarDistSq)), NamedTextColor.AQUA));
        builder.append(Component.text(decrypt(0x2E1E, 0x9C47), NamedTextColor.DARK_GRAY));
        builder.append(Component.newline());
        builder.append(Component.text(decrypt(0x2E18, 0x44F1), NamedTextColor.GRAY));
        builder.append(Component.text(String.format(decrypt(0x2E1A, 0xF115), Math.sqrt(victimDistSq)), NamedTextColor.AQUA));
        builder.append(Component.text(decrypt(0x2E1B, 0x95B5), NamedTextColor.DARK_GRAY));
        builder.append(Component.newline());

        // Movement states are appended in a fixed order: sprinting, sneaking, gliding, swimming.
        StringBuilder statusBuilder = new StringBuilder();
        if (player.isSprinting()) statusBuilder.append(decrypt(0x2E1C, 0x2A7F));
        if (player.isSneaking()) statusBuilder.append(decrypt(0x2E13, 0xE65F));
        if (player.isGliding()) statusBuilder.append(decrypt(0x2E12, 0xAC3F));
        if (player.isSwimming()) statusBuilder.append(decrypt(0x2E1F, 0x215F));

        if (!statusBuilder.isEmpty()) {
            // Drops the last two appended characters; it runs only when something was appended, so
            // the new length never goes below zero.
            statusBuilder.setLength(statusBuilder.length() - 2);
            builder.append(Component.text(decrypt(0x2E14, 0xEC9F), NamedTextColor.GRAY))
                    .append(Component.text(statusBuilder.toString(), NamedTextColor.AQUA));
        }

        return builder.build();
    }
    /**
     * Holds the text loaded by the static initializer, indexed by decrypt.
     */
    private static final String[] stringTable;
    /**
     * Cache of decoded text, one slot per stringTable entry.
     */
    private static final String[] decodedStrings;

    /**
     * Maps hash to a table slot, decodes that slot once with a rolling two-byte key derived from
     * key, and returns the cached result on later calls.
     */
    private static String decrypt(int hash, int key)
    {
        // For example, 0x2E1D ^ 0x2E15 = 0x08, so slot 8 is used; a hash outside the table range
        // throws ArrayIndexOutOfBoundsException.
        int index = (hash ^ 0x2E15) & 0xFFFF;
        // An empty slot returns an empty string and is not cached.
        if (stringTable[index] == null) return "";
        // Decoding happens only on the first request for a slot.
        if (decodedStrings[index] == null)
        {
            // Decode string at index
            char[] chars = stringTable[index].toCharArray();
            // First char selects the base mask
            int mask_int;
            // The low byte of the first char selects the mask; because of the & 0xFF only 255
            // reaches the default case.
            switch (chars[0] & 0xFF) {
                case 0: mask_int = 115; break;
                case 1: mask_int = 129; break;
                case 2: mask_int = 219; break;
                case 3: mask_int = 185; break;
                case 4: mask_int = 30; break;
                case 5: mask_int = 54; break;
                case 6: mask_int = 118; break;
                case 7: mask_int = 228; break;
                case 8: mask_int = 164; break;
                case 9: mask_int = 140; break;
                case 10: mask_int = 45; break;
                case 11: mask_int = 87; break;
                case 12: mask_int = 135; break;
                case 13: mask_int = 234; break;
                case 14: mask_int = 102; break;
                case 15: mask_int = 97; break;
                case 16: mask_int = 208; break;
                case 17: mask_int = 206; break;
                case 18: mask_int = 147; break;
                case 19: mask_int = 230; break;
                case 20: mask_int = 98; break;
                case 21: mask_int = 152; break;
                case 22: mask_int = 154; break;
                case 23: mask_int = 237; break;
                case 24: mask_int = 251; break;
                case 25: mask_int = 94; break;
                case 26: mask_int = 105; break;
                case 27: mask_int = 9; break;
                case 28: mask_int = 85; break;
                case 29: mask_int = 229; break;
                case 30: mask_int = 11; break;
                case 31: mask_int = 121; break;
                case 32: mask_int = 192; break;
                case 33: mask_int = 122; break;
                case 34: mask_int = 175; break;
                case 35: mask_int = 241; break;
                case 36: mask_int = 177; break;
                case 37: mask_int = 207; break;
                case 38: mask_int = 176; break;
                case 39: mask_int = 69; break;
                case 40: mask_int = 8; break;
                case 41: mask_int = 40; break;
                case 42: mask_int = 130; break;
                case 43: mask_int = 149; break;
                case 44: mask_int = 86; break;
                case 45: mask_int = 220; break;
                case 46: mask_int = 158; break;
                case 47: mask_int = 248; break;
                case 48: mask_int = 76; break;
                case 49: mask_int = 62; break;
                case 50: mask_int = 235; break;
                case 51: mask_int = 160; break;
                case 52: mask_int = 16; break;
                case 53: mask_int = 96; break;
                case 54: mask_int = 37; break;
                case 55: mask_int = 74; break;
                case 56: mask_int = 245; break;
                case 57: mask_int = 252; break;
                case 58: mask_int = 89; break;
                case 59: mask_int = 53; break;
                case 60: mask_int = 73; break;
                case 61: mask_int = 232; break;
                case 62: mask_int = 198; break;
                case 63: mask_int = 20; break;
                case 64: mask_int = 22; break;
                case 65: mask_int = 84; break;
                case 66: mask_int = 144; break;
                case 67: mask_int = 60; break;
                case 68: mask_int = 18; break;
                case 69: mask_int = 145; break;
                case 70: mask_int = 120; break;
                case 71: mask_int = 70; break;
                case 72: mask_int = 244; break;
                case 73: mask_int = 80; break;
                case 74: mask_int = 5; break;
                case 75: mask_int = 39; break;
                case 76: mask_int = 172; break;
                case 77: mask_int = 165; break;
                case 78: mask_int = 227; break;
                case 79: mask_int = 213; break;
                case 80: mask_int = 44; break;
                case 81: mask_int = 156; break;
                case 82: mask_int = 71; break;
                case 83: mask_int = 171; break;
                case 84: mask_int = 42; break;
                case 85: mask_int = 133; break;
                case 86: mask_int = 212; break;
                case 87: mask_int = 19; break;
                case 88: mask_int = 151; break;
                case 89: mask_int = 117; break;
                case 90: mask_int = 205; break;
                case 91: mask_int = 124; break;
                case 92: mask_int = 103; break;
                case 93: mask_int = 194; break;
                case 94: mask_int = 27; break;
                case 95: mask_int = 174; break;
                case 96: mask_int = 107; break;
                case 97: mask_int = 58; break;
                case 98: mask_int = 167; break;
                case 99: mask_int = 182; break;
                case 100: mask_int = 236; break;
                case 101: mask_int = 214; break;
                case 102: mask_int = 187; break;
                case 103: mask_int = 43; break;
                case 104: mask_int = 46; break;
                case 105: mask_int = 211; break;
                case 106: mask_int = 224; break;
                case 107: mask_int = 173; break;
                case 108: mask_int = 3; break;
                case 109: mask_int = 239; break;
                case 110: mask_int = 222; break;
                case 111: mask_int = 250; break;
                case 112: mask_int = 15; break;
                case 113: mask_int = 101; break;
                case 114: mask_int = 161; break;
                case 115: mask_int = 64; break;
                case 116: mask_int = 7; break;
                case 117: mask_int = 249; break;
                case 118: mask_int = 68; break;
                case 119: mask_int = 24; break;
                case 120: mask_int = 193; break;
                case 121: mask_int = 148; break;
                case 122: mask_int = 82; break;
                case 123: mask_int = 247; break;
                case 124: mask_int = 125; break;
                case 125: mask_int = 90; break;
                case 126: mask_int = 131; break;
                case 127: mask_int = 36; break;
                case 128: mask_int = 56; break;
                case 129: mask_int = 93; break;
                case 130: mask_int = 112; break;
                case 131: mask_int = 126; break;
                case 132: mask_int = 132; break;
                case 133: mask_int = 32; break;
                case 134: mask_int = 204; break;
                case 135: mask_int = 189; break;
                case 136: mask_int = 21; break;
                case 137: mask_int = 14; break;
                case 138: mask_int = 4; break;
                case 139: mask_int = 51; break;
                case 140: mask_int = 26; break;
                case 141: mask_int = 65; break;
                case 142: mask_int = 139; break;
                case 143: mask_int = 134; break;
                case 144: mask_int = 29; break;
                case 145: mask_int = 159; break;
                case 146: mask_int = 217; break;
                case 147: mask_int = 110; break;
                case 148: mask_int = 106; break;
                case 149: mask_int = 242; break;
                case 150: mask_int = 184; break;
                case 151: mask_int = 33; break;
                case 152: mask_int = 142; break;
                case 153: mask_int = 203; break;
                case 154: mask_int = 79; break;
                case 155: mask_int = 150; break;
                case 156: mask_int = 88; break;
                case 157: mask_int = 81; break;
                case 158: mask_int = 77; break;
                case 159: mask_int = 225; break;
                case 160: mask_int = 197; break;
                case 161: mask_int = 210; break;
                case 162: mask_int = 128; break;
                case 163: mask_int = 114; break;
                case 164: mask_int = 127; break;
                case 165: mask_int = 17; break;
                case 166: mask_int = 253; break;
                case 167: mask_int = 34; break;
                case 168: mask_int = 199; break;
                case 169: mask_int = 78; break;
                case 170: mask_int = 13; break;
                case 171: mask_int = 92; break;
                case 172: mask_int = 238; break;
                case 173: mask_int = 138; break;
                case 174: mask_int = 28; break;
                case 175: mask_int = 169; break;
                case 176: mask_int = 136; break;
                case 177: mask_int = 157; break;
                case 178: mask_int = 104; break;
                case 179: mask_int = 35; break;
                case 180: mask_int = 141; break;
                case 181: mask_int = 202; break;
                case 182: mask_int = 195; break;
                case 183: mask_int = 10; break;
                case 184: mask_int = 186; break;
                case 185: mask_int = 116; break;
                case 186: mask_int = 180; break;
                case 187: mask_int = 223; break;
                case 188: mask_int = 55; break;
                case 189: mask_int = 91; break;
                case 190: mask_int = 67; break;
                case 191: mask_int = 218; break;
                case 192: mask_int = 163; break;
                case 193: mask_int = 108; break;
                case 194: mask_int = 50; break;
                case 195: mask_int = 59; break;
                case 196: mask_int = 83; break;
                case 197: mask_int = 233; break;
                case 198: mask_int = 168; break;
                case 199: mask_int = 119; break;
                case 200: mask_int = 196; break;
                case 201: mask_int = 188; break;
                case 202: mask_int = 243; break;
                case 203: mask_int = 75; break;
                case 204: mask_int = 113; break;
                case 205: mask_int = 100; break;
                case 206: mask_int = 143; break;
                case 207: mask_int = 66; break;
                case 208: mask_int = 2; break;
                case 209: mask_int = 190; break;
                case 210: mask_int = 231; break;
                case 211: mask_int = 221; break;
                case 212: mask_int = 255; break;
                case 213: mask_int = 47; break;
                case 214: mask_int = 57; break;
                case 215: mask_int = 38; break;
                case 216: mask_int = 41; break;
                case 217: mask_int = 181; break;
                case 218: mask_int = 215; break;
                case 219: mask_int = 254; break;
                case 220: mask_int = 162; break;
                case 221: mask_int = 0; break;
                case 222: mask_int = 240; break;
                case 223: mask_int = 49; break;
                case 224: mask_int = 72; break;
                case 225: mask_int = 183; break;
                case 226: mask_int = 146; break;
                case 227: mask_int = 201; break;
                case 228: mask_int = 200; break;
                case 229: mask_int = 25; break;
                case 230: mask_int = 191; break;
                case 231: mask_int = 226; break;
                case 232: mask_int = 109; break;
                case 233: mask_int = 52; break;
                case 234: mask_int = 31; break;
                case 235: mask_int = 99; break;
                case 236: mask_int = 216; break;
                case 237: mask_int = 95; break;
                case 238: mask_int = 246; break;
                case 239: mask_int = 137; break;
                case 240: mask_int = 23; break;
                case 241: mask_int = 153; break;
                case 242: mask_int = 61; break;
                case 243: mask_int = 178; break;
                case 244: mask_int = 63; break;
                case 245: mask_int = 155; break;
                case 246: mask_int = 111; break;
                case 247: mask_int = 123; break;
                case 248: mask_int = 1; break;
                case 249: mask_int = 179; break;
                case 250: mask_int = 170; break;
                case 251: mask_int = 48; break;
                case 252: mask_int = 209; break;
                case 253: mask_int = 12; break;
                case 254: mask_int = 6; break;
                default: mask_int = 166; break;
            }
            // Calculate left and right halves of key
            int keyL = (key & 0xFF) - mask_int;
            if (keyL < 0) keyL += 256; // Handle negative overflow
            int keyR = ((key & 0xFFFF) >>> 8) - mask_int;
            if (keyR < 0) keyR += 256; // Handle negative overflow
            // Iterate through every char of string_data
            // XOR with the key
            for (int i = 0; i < chars.length; i++) {
                // Even positions use keyL and odd positions use keyR, so the two halves evolve
                // independently.
                if ((i % 2) == 0) {
                    chars[i] ^= keyL;
                    // The next key is the decoded char's low byte XOR the old key rotated left 5
                    // bits within a byte; 185 rotates to 55. Each key depends on the char decoded
                    // just before it, so decoding must go left to right.
                    keyL = ((chars[i] & 0xFF) ^
                            ((keyL << 5) | (keyL >>> 3))) & 0xFF;
                } else {
                    chars[i] ^= keyR;
                    keyR = ((chars[i] & 0xFF)  ^
                            ((keyR << 5) | (keyR >>> 3))) & 0xFF;
                }
            }
            // Interning lets equal decoded text share one instance, and the cached value is
            // returned on every later call.
            decodedStrings[index] = new String(chars).intern();
        }

        return decodedStrings[index];

    }
}
