/*
 * Watches clicks in a player's own inventory view and alerts staff when the player shift-clicks or
 * drops an elytra toward the chestplate slot while wearing a chestplate, or a chestplate while
 * wearing an elytra. onInventoryClick narrows the event to the worn item and the incoming item,
 * classifies both with isElytra and isChestplate, and on a match marks the player in warnedPlayers
 * and sends a notice through the inherited broadcastManager. clearPlayerData drops a player's
 * entries so they can be reported again. Message text comes from decrypt, which lazily turns slots
 * of a four-entry table filled by the static initializer into cached strings. A static flag, set
 * true during class initialization, picks between two branches in the click handler and in
 * isChestplate.
 */
package galtarel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class ElytraChestplateCheck extends Check {

   /**
    * Raw map keyed by player UUID; the click handler only tests it with containsKey, and a player
    * present here is skipped before warnedPlayers is even consulted.
    */
   private final Map trackedPlayers = new HashMap();
   /**
    * Players already reported. An entry set to true stops further notices for that player until
    * clearPlayerData removes it, so each player is reported at most once per entry lifetime.
    */
   private final Map<UUID, Boolean> warnedPlayers = new HashMap<>();
   /**
    * Shared by every instance because it is static; the static initializer sets it to true before
    * any instance exists, and the click handler and isChestplate branch on it.
    */
   private static boolean active;
   /**
    * Both arrays hold four slots, indexed by decrypt after it maps an id into the range 0 to 3;
    * the second caches results so each slot is decoded only once.
    */
   private static final String[] encryptedStrings;
   private static final String[] decryptedStrings;

   static {
      // Receives one string per unpacked chunk, so its length of four bounds how many chunks the
      // packed data may contain.
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // The first chunk length is set here; every later chunk length is read from the character
      // that precedes that chunk in the packed data.
      char chunkLength = '\t';
      // Runs before any instance can be built, so the flag is already true when the first event
      // arrives.
      setActive(true);
      int position = -1;
      // Starting key for the first stage; the second stage switches to 80 at the bottom of the
      // loop.
      int key = 61;
      int stage = -1;
      // With no packed data the arrays are assigned directly; Java requires both final static
      // fields to be assigned exactly once on every path, which each branch does.
      if (packedLength == 0) {
         encryptedStrings = decoded;
         decryptedStrings = new String[4];
      } else {
      position++;
      // Reads the chunk that follows the length character; position is advanced past the length
      // character before every substring call.
      String chunk = packed.substring(position, position + chunkLength);
      while (true) {
         char[] chars = chunk.toCharArray();
         int i = 0;
         do {
            int mask;
            // The mask repeats every seven characters, so character 0 and character 7 use 33,
            // character 1 and character 8 use 75, and so on.
            switch (i % 7) {
            case 0:
               mask = 33;
               break;
            case 1:
               mask = 75;
               break;
            case 2:
               mask = 101;
               break;
            case 3:
               mask = 68;
               break;
            case 4:
               mask = 37;
               break;
            case 5:
               mask = 103;
               break;
            default:
               mask = 59;
               break;
            }
            // Each character is XORed with the stage key combined with its positional mask; for
            // example with key 61 and mask 33 the character is XORed with 28.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
         } while (i < chars.length);
         // Interning makes decoded strings share the canonical JVM instance for equal text.
         decoded[count++] = new String(chars).intern();
         // Moves past the chunk just decoded; if data remains, the character at the new position
         // is the next chunk's length.
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            // In the first stage the key is reset to 61 and the next chunk is read right away; in
            // the second stage control falls through to the shared key and position update below.
            if (stage != 0) {
               key = 61;
               position++;
               chunk = packed.substring(position, position + chunkLength);
               continue;
            }
         } else if (stage == 0) {
            // End of the second stage: the decoded table and an empty cache are published and the
            // loop exits.
            encryptedStrings = decoded;
            decryptedStrings = new String[4];
            break;
         } else {
            // first block done, continue with the second one
            packed = "";
            // Switching to the second block resets position to -1 so the increment below lands on
            // its first character, with a fixed first chunk length of 21.
            packedLength = "".length();
            chunkLength = '\u0015';
            position = -1;
         }
         // Second-stage key, applied to every chunk read after the stage switch.
         key = 80;
         position++;
         chunk = packed.substring(position, position + chunkLength);
         // Marks the second stage so that reaching the end of data publishes the arrays instead of
         // switching blocks again.
         stage = 0;
      }
      }
   }

   public ElytraChestplateCheck(GuardPlugin plugin, BroadcastManager broadcastManager) {
      // Passes the strings stored in slots 3 and 2 of the table to the parent Check, since 26079
      // and 26078 XOR 26076 give 3 and 2.
      super(decrypt(26079, -5336), decrypt(26078, 25247), plugin, broadcastManager);
   }

   @Override
   protected void clearPlayerData(UUID playerId) {
      // The flag is read before the maps are touched so the same value can be written back at the
      // end.
      boolean inactive = isInactive();
      // playerData belongs to the parent Check; it is cleared alongside this class's two maps so
      // no per-player state survives a reset.
      this.playerData.remove(playerId);
      this.trackedPlayers.remove(playerId);
      this.warnedPlayers.remove(playerId);
      // During shutdown the method returns after clearing and skips writing the shared flag.
      if (ServerState.isShuttingDown()) {
         return;
      }
      // Writes back the value read at entry, leaving the flag as it was on that path.
      setActive(!inactive);
   }

   @EventHandler(
      priority = EventPriority.HIGH
   )
   private void onInventoryClick(InventoryClickEvent event) {
      boolean inactive = isInactive();
      // CRAFTING is the view type of the player's own inventory, the only place this check
      // inspects while the flag is set.
      if (!inactive && event.getView().getType() != InventoryType.CRAFTING) {
         return;
      }
      HumanEntity whoClicked = event.getWhoClicked();
      if (!inactive) {
         // Only a Player has a chestplate slot and a UUID tracked by this check, so other clickers
         // are ignored before the cast below.
         if (!(whoClicked instanceof Player)) {
            return;
         }
         whoClicked = event.getWhoClicked();
      }
      Player player = (Player) whoClicked;
      UUID playerId = player.getUniqueId();
      // A player present in trackedPlayers is skipped; otherwise the warned flag decides,
      // defaulting to false for players never reported.
      boolean skip = this.trackedPlayers.containsKey(playerId);
      if (!inactive) {
         if (skip) {
            return;
         }
         skip = this.warnedPlayers.getOrDefault(playerId, false);
      }
      if (skip) {
         return;
      }

      // The chestplate slot is read before the click is applied, so it holds the item worn at the
      // moment of the click.
      ItemStack chestplate = player.getInventory().getChestplate();
      if (!inactive && chestplate == null) {
         return;
      }
      // Reached with a non-null stack on the flag-set path because of the null check just above.
      Material worn = chestplate.getType();
      if (!inactive && worn == Material.AIR) {
         return;
      }
      // only players wearing an elytra or a chestplate are checked
      if (!inactive && !isElytra(worn) && !isChestplate(worn)) {
         return;
      }

      boolean flagged;
      // When the flag is clear, any shift-click is flagged without examining the items.
      if (inactive) {
         flagged = event.isShiftClick();
      } else if (event.isShiftClick()) {
         flagged = false;
         // In the crafting view raw slots 0 to 8 are the crafting result, the crafting grid and
         // the armor slots, so slot 9 and above with the player's inventory clicked means a
         // shift-click from storage or hotbar, which routes armor to the equipment slot.
         if (event.getRawSlot() >= 9 && event.getClickedInventory() == player.getInventory()) {
            ItemStack currentItem = event.getCurrentItem();
            // An empty slot or AIR has no type worth comparing, so flagged stays false.
            if (currentItem != null && currentItem.getType() != Material.AIR) {
               Material clicked = currentItem.getType();
               // an elytra moved in while wearing a chestplate, or the other way round
               flagged = isElytra(clicked) && isChestplate(worn) || isChestplate(clicked) && isElytra(worn);
            }
         }
      } else {
         // A plain click is flagged only when it lands on the chestplate slot with an item on the
         // cursor.
         flagged = false;
         // raw slot 6 is the chestplate slot of the player's own inventory view
         if (event.getRawSlot() == 6) {
            ItemStack cursor = event.getCursor();
            if (cursor != null && cursor.getType() != Material.AIR) {
               Material held = cursor.getType();
               // Same cross-type test as the shift-click branch, but applied to the item held on
               // the cursor; for example an elytra on the cursor over a worn diamond chestplate
               // flags, while a second chestplate does not.
               flagged = isElytra(held) && isChestplate(worn) || isChestplate(held) && isElytra(worn);
            }
         }
      }

      if (flagged) {
         // Recording the warning before notifying means any later click by this player returns
         // early at the warnedPlayers check.
         this.warnedPlayers.put(playerId, true);
         // The notice joins a decoded prefix, the player's name, a decoded middle part and the
         // current time in epoch milliseconds.
         this.broadcastManager.notifyStaff(decrypt(26077, -19176) + player.getName() + decrypt(26076, -15171) + System.currentTimeMillis());
      }
   }

   private boolean isChestplate(Material material) {
      // Looks up a per-material flag value by enum ordinal, so the table must have an entry for
      // every Material constant.
      int flags = MaterialFlags.flags[material.ordinal()];
      // With the flag clear only bit 0 of the flag value decides; with it set the whole value is
      // compared below.
      if (!isActive()) {
         return (flags & 1) != 0;
      }
      // Any flag value from 1 through 6 counts as a chestplate; 0 and every other value do not.
      switch (flags) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
         return true;
      default:
         return false;
      }
   }

   private boolean isElytra(Material material) {
      // Only the single ELYTRA material qualifies.
      return material == Material.ELYTRA;
   }

   /**
    * Writes the flag shared by all instances; there is no synchronization, so a write from one
    * thread may not be seen at once by another.
    */
   public static void setActive(boolean value) {
      active = value;
   }

   public static boolean isActive() {
      return active;
   }

   /**
    * Plain negation of isActive, used by the handler to guard its checks.
    */
   public static boolean isInactive() {
      return !isActive();
   }

   private static String decrypt(int id, int seed) {
      // Maps an id to a table slot; ids 26076 to 26079 map to slots 0 to 3, for example 26077 XOR
      // 26076 gives 1.
      int index = (id ^ 26076) & '\uffff';
      // An empty table slot yields the empty string and nothing is cached.
      if (encryptedStrings[index] == null) return "";
      // Decoding happens only on the first call for a slot; later calls return the cached string
      // and ignore the seed passed in.
      if (decryptedStrings[index] == null) {
         char[] chars = encryptedStrings[index].toCharArray();
         int base;
         // Picks a base value from a fixed 256-entry table keyed by the low byte of the first
         // stored character.
         switch (chars[0] & 255) {
         case 0:
            base = 99;
            break;
         case 1:
            base = 156;
            break;
         case 2:
            base = 202;
            break;
         case 3:
            base = 161;
            break;
         case 4:
            base = 189;
            break;
         case 5:
            base = 14;
            break;
         case 6:
            base = 185;
            break;
         case 7:
            base = 209;
            break;
         case 8:
            base = 203;
            break;
         case 9:
            base = 81;
            break;
         case 10:
            base = 121;
            break;
         case 11:
            base = 187;
            break;
         case 12:
            base = 139;
            break;
         case 13:
            base = 179;
            break;
         case 14:
            base = 231;
            break;
         case 15:
            base = 149;
            break;
         case 16:
            base = 40;
            break;
         case 17:
            base = 222;
            break;
         case 18:
            base = 220;
            break;
         case 19:
            base = 45;
            break;
         case 20:
            base = 50;
            break;
         case 21:
            base = 41;
            break;
         case 22:
            base = 126;
            break;
         case 23:
            base = 60;
            break;
         case 24:
            base = 37;
            break;
         case 25:
            base = 75;
            break;
         case 26:
            base = 22;
            break;
         case 27:
            base = 227;
            break;
         case 28:
            base = 201;
            break;
         case 29:
            base = 74;
            break;
         case 30:
            base = 169;
            break;
         case 31:
            base = 116;
            break;
         case 32:
            base = 25;
            break;
         case 33:
            base = 208;
            break;
         case 34:
            base = 4;
            break;
         case 35:
            base = 51;
            break;
         case 36:
            base = 64;
            break;
         case 37:
            base = 226;
            break;
         case 38:
            base = 61;
            break;
         case 39:
            base = 224;
            break;
         case 40:
            base = 192;
            break;
         case 41:
            base = 188;
            break;
         case 42:
            base = 13;
            break;
         case 43:
            base = 204;
            break;
         case 44:
            base = 11;
            break;
         case 45:
            base = 232;
            break;
         case 46:
            base = 29;
            break;
         case 47:
            base = 107;
            break;
         case 48:
            base = 1;
            break;
         case 49:
            base = 44;
            break;
         case 50:
            base = 157;
            break;
         case 51:
            base = 183;
            break;
         case 52:
            base = 0;
            break;
         case 53:
            base = 143;
            break;
         case 54:
            base = 245;
            break;
         case 55:
            base = 251;
            break;
         case 56:
            base = 90;
            break;
         case 57:
            base = 131;
            break;
         case 58:
            base = 238;
            break;
         case 59:
            base = 52;
            break;
         case 60:
            base = 119;
            break;
         case 61:
            base = 218;
            break;
         case 62:
            base = 5;
            break;
         case 63:
            base = 120;
            break;
         case 64:
            base = 151;
            break;
         case 65:
            base = 15;
            break;
         case 66:
            base = 48;
            break;
         case 67:
            base = 173;
            break;
         case 68:
            base = 237;
            break;
         case 69:
            base = 207;
            break;
         case 70:
            base = 78;
            break;
         case 71:
            base = 178;
            break;
         case 72:
            base = 26;
            break;
         case 73:
            base = 182;
            break;
         case 74:
            base = 80;
            break;
         case 75:
            base = 153;
            break;
         case 76:
            base = 250;
            break;
         case 77:
            base = 109;
            break;
         case 78:
            base = 247;
            break;
         case 79:
            base = 180;
            break;
         case 80:
            base = 106;
            break;
         case 81:
            base = 229;
            break;
         case 82:
            base = 16;
            break;
         case 83:
            base = 128;
            break;
         case 84:
            base = 108;
            break;
         case 85:
            base = 168;
            break;
         case 86:
            base = 255;
            break;
         case 87:
            base = 62;
            break;
         case 88:
            base = 76;
            break;
         case 89:
            base = 105;
            break;
         case 90:
            base = 249;
            break;
         case 91:
            base = 215;
            break;
         case 92:
            base = 89;
            break;
         case 93:
            base = 55;
            break;
         case 94:
            base = 77;
            break;
         case 95:
            base = 38;
            break;
         case 96:
            base = 86;
            break;
         case 97:
            base = 174;
            break;
         case 98:
            base = 92;
            break;
         case 99:
            base = 71;
            break;
         case 100:
            base = 18;
            break;
         case 101:
            base = 33;
            break;
         case 102:
            base = 49;
            break;
         case 103:
            base = 212;
            break;
         case 104:
            base = 221;
            break;
         case 105:
            base = 85;
            break;
         case 106:
            base = 125;
            break;
         case 107:
            base = 194;
            break;
         case 108:
            base = 88;
            break;
         case 109:
            base = 72;
            break;
         case 110:
            base = 43;
            break;
         case 111:
            base = 233;
            break;
         case 112:
            base = 206;
            break;
         case 113:
            base = 117;
            break;
         case 114:
            base = 235;
            break;
         case 115:
            base = 155;
            break;
         case 116:
            base = 217;
            break;
         case 117:
            base = 137;
            break;
         case 118:
            base = 82;
            break;
         case 119:
            base = 42;
            break;
         case 120:
            base = 20;
            break;
         case 121:
            base = 132;
            break;
         case 122:
            base = 145;
            break;
         case 123:
            base = 242;
            break;
         case 124:
            base = 23;
            break;
         case 125:
            base = 223;
            break;
         case 126:
            base = 113;
            break;
         case 127:
            base = 95;
            break;
         case 128:
            base = 200;
            break;
         case 129:
            base = 147;
            break;
         case 130:
            base = 211;
            break;
         case 131:
            base = 67;
            break;
         case 132:
            base = 30;
            break;
         case 133:
            base = 115;
            break;
         case 134:
            base = 122;
            break;
         case 135:
            base = 141;
            break;
         case 136:
            base = 195;
            break;
         case 137:
            base = 27;
            break;
         case 138:
            base = 252;
            break;
         case 139:
            base = 160;
            break;
         case 140:
            base = 214;
            break;
         case 141:
            base = 47;
            break;
         case 142:
            base = 39;
            break;
         case 143:
            base = 59;
            break;
         case 144:
            base = 93;
            break;
         case 145:
            base = 175;
            break;
         case 146:
            base = 103;
            break;
         case 147:
            base = 73;
            break;
         case 148:
            base = 228;
            break;
         case 149:
            base = 21;
            break;
         case 150:
            base = 176;
            break;
         case 151:
            base = 216;
            break;
         case 152:
            base = 241;
            break;
         case 153:
            base = 87;
            break;
         case 154:
            base = 127;
            break;
         case 155:
            base = 63;
            break;
         case 156:
            base = 97;
            break;
         case 157:
            base = 142;
            break;
         case 158:
            base = 36;
            break;
         case 159:
            base = 150;
            break;
         case 160:
            base = 165;
            break;
         case 161:
            base = 210;
            break;
         case 162:
            base = 96;
            break;
         case 163:
            base = 70;
            break;
         case 164:
            base = 158;
            break;
         case 165:
            base = 191;
            break;
         case 166:
            base = 162;
            break;
         case 167:
            base = 68;
            break;
         case 168:
            base = 199;
            break;
         case 169:
            base = 91;
            break;
         case 170:
            base = 181;
            break;
         case 171:
            base = 65;
            break;
         case 172:
            base = 24;
            break;
         case 173:
            base = 152;
            break;
         case 174:
            base = 110;
            break;
         case 175:
            base = 184;
            break;
         case 176:
            base = 234;
            break;
         case 177:
            base = 136;
            break;
         case 178:
            base = 123;
            break;
         case 179:
            base = 10;
            break;
         case 180:
            base = 100;
            break;
         case 181:
            base = 56;
            break;
         case 182:
            base = 28;
            break;
         case 183:
            base = 154;
            break;
         case 184:
            base = 236;
            break;
         case 185:
            base = 240;
            break;
         case 186:
            base = 193;
            break;
         case 187:
            base = 79;
            break;
         case 188:
            base = 243;
            break;
         case 189:
            base = 101;
            break;
         case 190:
            base = 129;
            break;
         case 191:
            base = 172;
            break;
         case 192:
            base = 134;
            break;
         case 193:
            base = 112;
            break;
         case 194:
            base = 58;
            break;
         case 195:
            base = 198;
            break;
         case 196:
            base = 244;
            break;
         case 197:
            base = 170;
            break;
         case 198:
            base = 17;
            break;
         case 199:
            base = 166;
            break;
         case 200:
            base = 46;
            break;
         case 201:
            base = 246;
            break;
         case 202:
            base = 159;
            break;
         case 203:
            base = 118;
            break;
         case 204:
            base = 248;
            break;
         case 205:
            base = 124;
            break;
         case 206:
            base = 230;
            break;
         case 207:
            base = 196;
            break;
         case 208:
            base = 164;
            break;
         case 209:
            base = 225;
            break;
         case 210:
            base = 253;
            break;
         case 211:
            base = 254;
            break;
         case 212:
            base = 219;
            break;
         case 213:
            base = 53;
            break;
         case 214:
            base = 54;
            break;
         case 215:
            base = 34;
            break;
         case 216:
            base = 84;
            break;
         case 217:
            base = 69;
            break;
         case 218:
            base = 8;
            break;
         case 219:
            base = 9;
            break;
         case 220:
            base = 144;
            break;
         case 221:
            base = 3;
            break;
         case 222:
            base = 163;
            break;
         case 223:
            base = 57;
            break;
         case 224:
            base = 32;
            break;
         case 225:
            base = 35;
            break;
         case 226:
            base = 98;
            break;
         case 227:
            base = 197;
            break;
         case 228:
            base = 66;
            break;
         case 229:
            base = 102;
            break;
         case 230:
            base = 146;
            break;
         case 231:
            base = 148;
            break;
         case 232:
            base = 104;
            break;
         case 233:
            base = 135;
            break;
         case 234:
            base = 114;
            break;
         case 235:
            base = 31;
            break;
         case 236:
            base = 140;
            break;
         case 237:
            base = 83;
            break;
         case 238:
            base = 19;
            break;
         case 239:
            base = 2;
            break;
         case 240:
            base = 177;
            break;
         case 241:
            base = 138;
            break;
         case 242:
            base = 186;
            break;
         case 243:
            base = 130;
            break;
         case 244:
            base = 205;
            break;
         case 245:
            base = 171;
            break;
         case 246:
            base = 167;
            break;
         case 247:
            base = 94;
            break;
         case 248:
            base = 6;
            break;
         case 249:
            base = 239;
            break;
         case 250:
            base = 12;
            break;
         case 251:
            base = 7;
            break;
         case 252:
            base = 213;
            break;
         case 253:
            base = 111;
            break;
         case 254:
            base = 190;
            break;
         default:
            base = 133;
            break;
         }

         // Key for even positions is the seed's low byte minus the base, kept in 0 to 255; for
         // example a low byte of 40 and a base of 99 give -59, which wraps to 197.
         int evenKey = (seed & 255) - base;
         if (evenKey < 0) {
            evenKey += 256;
         }

         // Key for odd positions uses the seed's second byte the same way, so the two interleaved
         // chains start from different keys.
         int oddKey = ((seed & '\uffff') >>> 8) - base;
         if (oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions are decoded as two independent chains, each updating only its
         // own key.
         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char) (chars[i] ^ evenKey);
               // The next key is the current key rotated right by three bits within one byte,
               // XORed with the character just decoded, so each output depends on all earlier
               // characters of the same chain.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
            } else {
               chars[i] = (char) (chars[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
            }
         }

         // The decoded text is cached in the slot; later calls for the same id return it without
         // decoding again.
         decryptedStrings[index] = new String(chars).intern();
      }

      // Returns the cached string for the slot, whether it was decoded on this call or an earlier
      // one.
      return decryptedStrings[index];
   }
}
