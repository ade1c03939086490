/*
 * Flags players who switch their main hand to obsidian within a short configured window after
 * right-clicking a block, as seen when an end crystal spawns near them. onInteract records the
 * time and held material of each player's latest block right-click, keyed by UUID. onEntitySpawn
 * picks the nearby player with the newest record and compares that record with what the player
 * holds now. It then raises or lowers a per-player violation count kept in the Check base class.
 * Passing maxViolations sends a warning built by buildWarning and resets the count. decode
 * supplies message and config text from static tables and caches each result.
 */
package galtarel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Watches end crystal spawns and warns when the placing player switches
 * to obsidian within the configured time after the right click.
 */
public class CrystalPlacementGuard extends Check implements Listener {
   /**
    * Epoch-millisecond time of each player's latest block right-click. findNearbyPlayer also uses
    * it to choose candidates, so a player with no entry here is never matched to a crystal.
    */
   private final Map<UUID, Long> lastInteractTimes = new HashMap<>();
   /**
    * Main-hand material at that same right-click. It is written together with lastInteractTimes,
    * so both maps describe one click.
    */
   private final Map<UUID, Material> lastHeldMaterials = new HashMap<>();
   /**
    * Read once per instance. Instance initializers run after super(...) returns, so the inherited
    * plugin and configPrefix are already set. A missing config key falls back to 40 ms.
    */
   private final long cooldownMillis = plugin.getConfig()
         .getLong(configPrefix + decode(13725, 24910), DEFAULT_COOLDOWN_MILLIS);
   /**
    * Encoded text per slot, filled by the static block. A slot left null makes decode return an
    * empty string.
    */
   private static final String[] encodedStrings;
   /**
    * Cache of decode results, filled lazily on first use. It has the same slots as encodedStrings.
    */
   private static final String[] decodedStrings;
   private static final long DEFAULT_COOLDOWN_MILLIS = 40L;

   static {
      // Seventeen slots, which decode indexes directly.
      String[] strings = new String[17];
      int count = 0;
      String blob = "";
      int blobLength = ""
            .length();
      // Length of the first segment only. Each later segment's length is read from the single
      // character just before it.
      int segmentLength = 11;
      // Starts at -1 because the loop increments before reading. After the first segment, that
      // increment also steps past the length character.
      int position = -1;
      int key = 46;
      boolean secondBlob = false;

      // Each blob holds length-prefixed segments, every one xor-encoded with a rolling mask.
      while (blobLength > 0) {
         position++;
         char[] chars = blob.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 54;
               break;
            case 1:
               mask = 99;
               break;
            case 2:
               mask = 19;
               break;
            case 3:
               mask = 98;
               break;
            case 4:
               mask = 62;
               break;
            case 5:
               mask = 26;
               break;
            default:
               mask = 14;
               break;
            }
            // Each character is xored with key ^ mask, and mask repeats every seven characters.
            // For example, index 8 uses case 1, since 8 % 7 is 1.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         strings[count++] = new String(chars).intern();

         // Moves to the character after the segment. If that is still inside the blob, it holds
         // the next segment's length.
         position += segmentLength;
         if (position < blobLength) {
            segmentLength = blob.charAt(position);
            continue;
         }
         if (secondBlob) {
            break;
         }
         // Resets position, first length and key for the second blob. secondBlob makes the loop
         // stop once that blob is used up.
         blob = "";
         blobLength = ""
               .length();
         segmentLength = 12;
         position = -1;
         key = 2;
         secondBlob = true;
      }

      encodedStrings = strings;
      // Same size as encodedStrings so decode can use one index for both arrays.
      decodedStrings = new String[17];
   }

   public CrystalPlacementGuard(GuardPlugin plugin, BroadcastManager broadcastManager) {
      // Passes decoded name and description text to the Check base class.
      super(decode(13718, 32224), decode(13722, -30791), plugin, broadcastManager);
   }

   @EventHandler
   public void onInteract(PlayerInteractEvent playerInteractEvent) {
      // Read once per event. When it is null, most of the gating below is bypassed.
      String serverStatus = ServerStatus.getServerStatus();
      if (!this.isEnabled()) {
         return;
      }

      Player player = playerInteractEvent.getPlayer();
      // Without a server status the exemption, permission and fps checks are skipped.
      int check = this.isExempt(player) ? 1 : 0;
      if (serverStatus != null) {
         if (check != 0) {
            return;
         }
         check = this.hasPermission(player, decode(13727, 4816)) ? 1 : 0;
      }
      if (serverStatus != null) {
         if (check != 0) {
            return;
         }
         double fps = FpsCounter.getFps();
         check = fps < this.minFps ? -1 : fps == this.minFps ? 0 : 1;
      }
      if (serverStatus != null) {
         if (check <= 0) {
            return;
         }
         check = player.getPing();
      }
      // With a server status this compares ping. A ping at or above maxPing skips recording; for
      // example, maxPing 200 and ping 200 returns here.
      if (check >= this.maxPing) {
         return;
      }

      // Only block right-clicks are recorded. Other actions leave the previous record unchanged.
      if (playerInteractEvent.getAction() == Action.RIGHT_CLICK_BLOCK) {
         UUID uuid = player.getUniqueId();
         ItemStack mainHandItem = player.getInventory().getItemInMainHand();
         Material heldMaterial;
         // An empty hand is stored as AIR, so the later obsidian comparison treats it as not
         // obsidian.
         if (serverStatus != null && (mainHandItem == null || mainHandItem.getType() == Material.AIR)) {
            heldMaterial = Material.AIR;
         } else {
            heldMaterial = mainHandItem.getType();
         }

         // Overwrites the previous click, so only the latest right-click per player is compared
         // when a crystal spawns.
         this.lastInteractTimes.put(uuid, System.currentTimeMillis());
         this.lastHeldMaterials.put(uuid, heldMaterial);
      }
   }

   @EventHandler
   public void onEntitySpawn(EntitySpawnEvent entitySpawnEvent) {
      String serverStatus = ServerStatus.getServerStatus();
      Entity entity = entitySpawnEvent.getEntity();
      // Spawns of anything other than an end crystal end here.
      if (serverStatus != null) {
         if (!(entity instanceof EnderCrystal)) {
            return;
         }
         entity = entitySpawnEvent.getEntity();
      }

      // Attributes the crystal to at most one player. The handler stops if nobody nearby has a
      // recorded click.
      Player nearbyPlayer = this.findNearbyPlayer((EnderCrystal) entity);
      if (nearbyPlayer == null) {
         return;
      }

      // Same staged exemption, permission, fps and ping gate as onInteract, applied to the
      // attributed player.
      int check = this.isExempt(nearbyPlayer) ? 1 : 0;
      if (serverStatus != null) {
         if (check != 0) {
            return;
         }
         check = this.hasPermission(nearbyPlayer, decode(13723, 8730)) ? 1 : 0;
      }
      if (serverStatus != null) {
         if (check != 0) {
            return;
         }
         double fps = FpsCounter.getFps();
         check = fps < this.minFps ? -1 : fps == this.minFps ? 0 : 1;
      }
      if (serverStatus != null) {
         if (check <= 0) {
            return;
         }
         check = nearbyPlayer.getPing();
      }
      if (check >= this.maxPing) {
         return;
      }

      UUID uuid = nearbyPlayer.getUniqueId();
      Long lastInteractTimeMillis = this.lastInteractTimes.get(uuid);
      // The AIR default treats a missing material record as not obsidian.
      Material lastHeldMaterial = this.lastHeldMaterials.getOrDefault(uuid, Material.AIR);
      if (lastInteractTimeMillis != null) {
         // For example, a click stored at 1000 ms and a spawn seen at 1030 ms give 30.
         long timeDifferenceMillis = System.currentTimeMillis() - lastInteractTimeMillis;
         ItemStack selectedHotbarItem = nearbyPlayer.getInventory().getItemInMainHand();
         Material currentlySelectedMaterial;
         if (serverStatus != null && (selectedHotbarItem == null || selectedHotbarItem.getType() == Material.AIR)) {
            currentlySelectedMaterial = Material.AIR;
         } else {
            currentlySelectedMaterial = selectedHotbarItem.getType();
         }

         if (serverStatus == null) {
            return;
         }

         // Counts a violation only when the hand changed to obsidian after the click: not obsidian
         // at the click, obsidian now, and within the cooldown inclusive. With the 40 ms default,
         // 30 ms counts and 41 ms does not.
         if (lastHeldMaterial != Material.OBSIDIAN && currentlySelectedMaterial == Material.OBSIDIAN
               && timeDifferenceMillis <= this.cooldownMillis) {
            // For example, with maxViolations 2, counts 1 and 2 stay silent. The third qualifying
            // spawn gives 3, which is greater than 2, and flags.
            int clicksInCooldown = this.violations.getOrDefault(uuid, 0) + 1;
            this.violations.put(uuid, clicksInCooldown);
            if (clicksInCooldown > this.maxViolations) {
               // The warning is built before the reset on the next line, so it shows the count
               // that triggered it, such as 3/2.
               this.flag(nearbyPlayer, this.buildWarning(nearbyPlayer, timeDifferenceMillis, lastHeldMaterial,
                     currentlySelectedMaterial));
               this.violations.put(uuid, 0);
            }
            return;
         }

         // Any other spawn with a recorded click lowers the count by one, never below zero.
         // Qualifying hits spread far apart therefore decay instead of adding up.
         this.violations.put(uuid,
               Math.max(0, this.violations.getOrDefault(uuid, 0) - 1));
      }
   }

   /**
    * Searches a box reaching 5 blocks each way from the crystal. Among players with a recorded
    * click, it returns the one whose click is latest, or null if none qualify.
    */
   private Player findNearbyPlayer(EnderCrystal enderCrystal) {
      return enderCrystal.getWorld().getNearbyEntities(enderCrystal.getLocation(), 5.0D, 5.0D, 5.0D).stream()
            .filter(nearbyEntity -> nearbyEntity instanceof Player && this.lastInteractTimes.containsKey(nearbyEntity.getUniqueId()))
            .map(nearbyEntity -> (Player) nearbyEntity)
            .max(Comparator.comparingLong(nearbyPlayer -> this.lastInteractTimes.get(nearbyPlayer.getUniqueId()))).orElse(null);
   }

   /**
    * Builds a multi-line message. It shows the time difference, the previous and current
    * materials, and the violation count over the limit, plus an optional line of the player's
    * current movement states.
    */
   private Component buildWarning(Player player, long timeDiffMillis, Material lastHeldMaterial,
                                  Material heldMaterial) {
      String serverStatus = ServerStatus.getServerStatus();
      TextComponent.Builder textComponentBuilder = Component.text()
            .append(Component.text(decode(13716, 7119), NamedTextColor.GRAY))
            .append(Component.text(String.format(decode(13721, 6185), Long.valueOf(timeDiffMillis)), NamedTextColor.AQUA))
            .append(Component.newline())
            .append(Component.text(decode(13724, 10175), NamedTextColor.GRAY))
            .append(Component.text(lastHeldMaterial.toString(), NamedTextColor.YELLOW))
            .append(Component.newline())
            .append(Component.text(decode(13713, -4245), NamedTextColor.GRAY))
            .append(Component.text(heldMaterial.toString(), NamedTextColor.GREEN))
            .append(Component.newline())
            .append(Component.text(decode(13726, -3599), NamedTextColor.GRAY))
            .append(Component.text(this.violations.getOrDefault(player.getUniqueId(), 0) + "/"
                  + this.maxViolations, NamedTextColor.RED));

      // Collects a label for each movement state the player is in when the warning is built.
      List activeActionsList = new ArrayList<>();
      boolean state = player.isSprinting();
      if (serverStatus != null) {
         if (state) {
            activeActionsList.add(decode(13715, 18191));
         }
         state = player.isSneaking();
         if (state) {
            activeActionsList.add(decode(13712, -24168));
         }
         state = player.isBlocking();
         if (state) {
            activeActionsList.add(decode(13707, 18344));
         }
         state = player.isGliding();
         if (state) {
            activeActionsList.add(decode(13720, 20599));
         }
         state = player.isSwimming();
         if (state) {
            activeActionsList.add(decode(13719, -11671));
         }
         state = activeActionsList.isEmpty();
      }

      if (!state) {
         // Labels are joined with a decoded separator string.
         textComponentBuilder.append(Component.newline())
               .append(Component.text(decode(13714, 26836), NamedTextColor.GRAY))
               .append(Component.text(String.join(decode(13717, 25035), activeActionsList), NamedTextColor.LIGHT_PURPLE));
      }

      return textComponentBuilder.build();
   }

   @Override
   protected void clearPlayerData(UUID playerUUID) {
      this.lastHeldMaterials.remove(playerUUID);
      this.lastInteractTimes.remove(playerUUID);
      this.playerData.remove(playerUUID);
      this.violations.remove(playerUUID);
   }

   @EventHandler
   private void onPlayerJoin(PlayerJoinEvent playerJoinEvent) {
      // Clears on join, so data from an earlier session never affects the player's first crystal
      // spawn.
      this.clearPlayerData(playerJoinEvent.getPlayer().getUniqueId());
   }

   /**
    * Maps id to a slot by xoring with 0x359b; for example, 13723 gives slot 0. The slot is decoded
    * once, and the interned result is cached for later calls.
    */
   private static String decode(int id, int seed) {
      int index = (id ^ 0x359b) & 0xffff;
      if (encodedStrings[index] == null) return "";
      if (decodedStrings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int key;
         // The low byte of the first encoded character selects a key from a fixed table of 256
         // entries.
         switch (chars[0] & 0xff) {
         case 0: key = 250; break;
         case 1: key = 113; break;
         case 2: key = 95; break;
         case 3: key = 112; break;
         case 4: key = 153; break;
         case 5: key = 58; break;
         case 6: key = 31; break;
         case 7: key = 120; break;
         case 8: key = 180; break;
         case 9: key = 98; break;
         case 10: key = 141; break;
         case 11: key = 21; break;
         case 12: key = 103; break;
         case 13: key = 171; break;
         case 14: key = 34; break;
         case 15: key = 8; break;
         case 16: key = 86; break;
         case 17: key = 61; break;
         case 18: key = 53; break;
         case 19: key = 32; break;
         case 20: key = 88; break;
         case 21: key = 197; break;
         case 22: key = 1; break;
         case 23: key = 110; break;
         case 24: key = 4; break;
         case 25: key = 218; break;
         case 26: key = 99; break;
         case 27: key = 121; break;
         case 28: key = 175; break;
         case 29: key = 12; break;
         case 30: key = 30; break;
         case 31: key = 89; break;
         case 32: key = 174; break;
         case 33: key = 232; break;
         case 34: key = 11; break;
         case 35: key = 97; break;
         case 36: key = 62; break;
         case 37: key = 132; break;
         case 38: key = 42; break;
         case 39: key = 91; break;
         case 40: key = 122; break;
         case 41: key = 249; break;
         case 42: key = 201; break;
         case 43: key = 100; break;
         case 44: key = 149; break;
         case 45: key = 155; break;
         case 46: key = 90; break;
         case 47: key = 238; break;
         case 48: key = 139; break;
         case 49: key = 237; break;
         case 50: key = 240; break;
         case 51: key = 48; break;
         case 52: key = 168; break;
         case 53: key = 145; break;
         case 54: key = 135; break;
         case 55: key = 45; break;
         case 56: key = 47; break;
         case 57: key = 124; break;
         case 58: key = 5; break;
         case 59: key = 15; break;
         case 60: key = 151; break;
         case 61: key = 185; break;
         case 62: key = 147; break;
         case 63: key = 129; break;
         case 64: key = 96; break;
         case 65: key = 9; break;
         case 66: key = 57; break;
         case 67: key = 150; break;
         case 68: key = 27; break;
         case 69: key = 251; break;
         case 70: key = 192; break;
         case 71: key = 224; break;
         case 72: key = 144; break;
         case 73: key = 235; break;
         case 74: key = 39; break;
         case 75: key = 118; break;
         case 76: key = 108; break;
         case 77: key = 154; break;
         case 78: key = 76; break;
         case 79: key = 194; break;
         case 80: key = 71; break;
         case 81: key = 93; break;
         case 82: key = 206; break;
         case 83: key = 64; break;
         case 84: key = 166; break;
         case 85: key = 195; break;
         case 86: key = 25; break;
         case 87: key = 148; break;
         case 88: key = 219; break;
         case 89: key = 50; break;
         case 90: key = 225; break;
         case 91: key = 78; break;
         case 92: key = 152; break;
         case 93: key = 236; break;
         case 94: key = 109; break;
         case 95: key = 16; break;
         case 96: key = 131; break;
         case 97: key = 94; break;
         case 98: key = 52; break;
         case 99: key = 248; break;
         case 100: key = 104; break;
         case 101: key = 19; break;
         case 102: key = 167; break;
         case 103: key = 83; break;
         case 104: key = 68; break;
         case 105: key = 216; break;
         case 106: key = 128; break;
         case 107: key = 198; break;
         case 108: key = 35; break;
         case 109: key = 7; break;
         case 110: key = 38; break;
         case 111: key = 178; break;
         case 112: key = 63; break;
         case 113: key = 163; break;
         case 114: key = 203; break;
         case 115: key = 199; break;
         case 116: key = 46; break;
         case 117: key = 125; break;
         case 118: key = 134; break;
         case 119: key = 36; break;
         case 120: key = 3; break;
         case 121: key = 84; break;
         case 122: key = 172; break;
         case 123: key = 133; break;
         case 124: key = 130; break;
         case 125: key = 102; break;
         case 126: key = 173; break;
         case 127: key = 51; break;
         case 128: key = 116; break;
         case 129: key = 169; break;
         case 130: key = 79; break;
         case 131: key = 117; break;
         case 132: key = 204; break;
         case 133: key = 226; break;
         case 134: key = 82; break;
         case 135: key = 123; break;
         case 136: key = 205; break;
         case 137: key = 111; break;
         case 138: key = 18; break;
         case 139: key = 255; break;
         case 140: key = 162; break;
         case 141: key = 246; break;
         case 142: key = 119; break;
         case 143: key = 207; break;
         case 144: key = 92; break;
         case 145: key = 44; break;
         case 146: key = 182; break;
         case 147: key = 159; break;
         case 148: key = 223; break;
         case 149: key = 126; break;
         case 150: key = 234; break;
         case 151: key = 177; break;
         case 152: key = 85; break;
         case 153: key = 233; break;
         case 154: key = 106; break;
         case 155: key = 43; break;
         case 156: key = 179; break;
         case 157: key = 55; break;
         case 158: key = 59; break;
         case 159: key = 69; break;
         case 160: key = 252; break;
         case 161: key = 247; break;
         case 162: key = 222; break;
         case 163: key = 184; break;
         case 164: key = 33; break;
         case 165: key = 158; break;
         case 166: key = 231; break;
         case 167: key = 220; break;
         case 168: key = 101; break;
         case 169: key = 87; break;
         case 170: key = 254; break;
         case 171: key = 212; break;
         case 172: key = 202; break;
         case 173: key = 165; break;
         case 174: key = 208; break;
         case 175: key = 142; break;
         case 176: key = 253; break;
         case 177: key = 65; break;
         case 178: key = 245; break;
         case 179: key = 221; break;
         case 180: key = 191; break;
         case 181: key = 227; break;
         case 182: key = 189; break;
         case 183: key = 14; break;
         case 184: key = 241; break;
         case 185: key = 187; break;
         case 186: key = 217; break;
         case 187: key = 214; break;
         case 188: key = 213; break;
         case 189: key = 74; break;
         case 190: key = 156; break;
         case 191: key = 56; break;
         case 192: key = 243; break;
         case 193: key = 228; break;
         case 194: key = 6; break;
         case 195: key = 211; break;
         case 196: key = 164; break;
         case 197: key = 13; break;
         case 198: key = 24; break;
         case 199: key = 230; break;
         case 200: key = 107; break;
         case 201: key = 188; break;
         case 202: key = 229; break;
         case 203: key = 140; break;
         case 204: key = 29; break;
         case 205: key = 160; break;
         case 206: key = 242; break;
         case 207: key = 41; break;
         case 208: key = 138; break;
         case 209: key = 127; break;
         case 210: key = 105; break;
         case 211: key = 80; break;
         case 212: key = 40; break;
         case 213: key = 49; break;
         case 214: key = 54; break;
         case 215: key = 114; break;
         case 216: key = 170; break;
         case 217: key = 81; break;
         case 218: key = 23; break;
         case 219: key = 17; break;
         case 220: key = 176; break;
         case 221: key = 215; break;
         case 222: key = 244; break;
         case 223: key = 72; break;
         case 224: key = 190; break;
         case 225: key = 186; break;
         case 226: key = 157; break;
         case 227: key = 137; break;
         case 228: key = 193; break;
         case 229: key = 210; break;
         case 230: key = 181; break;
         case 231: key = 22; break;
         case 232: key = 26; break;
         case 233: key = 196; break;
         case 234: key = 75; break;
         case 235: key = 60; break;
         case 236: key = 146; break;
         case 237: key = 239; break;
         case 238: key = 161; break;
         case 239: key = 2; break;
         case 240: key = 143; break;
         case 241: key = 209; break;
         case 242: key = 115; break;
         case 243: key = 183; break;
         case 244: key = 200; break;
         case 245: key = 0; break;
         case 246: key = 37; break;
         case 247: key = 28; break;
         case 248: key = 136; break;
         case 249: key = 66; break;
         case 250: key = 67; break;
         case 251: key = 20; break;
         case 252: key = 70; break;
         case 253: key = 10; break;
         case 254: key = 73; break;
         default: key = 77; break;
         }

         // Low byte of seed minus key, wrapped into 0..255. For example, a low byte of 16 and a
         // key of 34 give -18, which wraps to 238.
         int evenMask = (seed & 0xff) - key;
         if (evenMask < 0) {
            evenMask += 256;
         }
         // Bits 8 to 15 of seed minus key, wrapped the same way.
         int oddMask = ((seed & 0xffff) >>> 8) - key;
         if (oddMask < 0) {
            oddMask += 256;
         }

         // Even and odd positions use separate masks. After each character, its mask is rotated
         // right by 3 bits within a byte and mixed with the decoded character, so each output
         // depends on earlier ones of the same parity.
         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char) (chars[i] ^ evenMask);
               evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char) (chars[i] ^ oddMask);
               oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
            }
         }
         // Interned and stored, so later calls for this slot return the same string without
         // decoding again.
         decodedStrings[index] = new String(chars).intern();
      }
      return decodedStrings[index];
   }
}
