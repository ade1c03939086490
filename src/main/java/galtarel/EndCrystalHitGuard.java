/*
 * Flags players whose hits on end crystals come too soon, and too often, after they click to place
 * one. onPlayerInteract stamps the time of each right-click made with an end crystal on obsidian
 * or bedrock. onHitCrystal pairs that player's next crystal hit with the stamp and turns the gap
 * into one sample in a per-player history. When the history is full and enough samples fall inside
 * the configured window, a report from buildStatusMessage is passed to flag. Both handlers share
 * three per-player maps, which clearPlayerData empties on join; fixed text and numbers come from
 * decryptString and decryptLong, reading tables filled by the static initializer.
 */
package galtarel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Relies on state inherited from Check: plugin, configPrefix, maxPing, minFps, sampleSize and
 * violations.
 */
public class EndCrystalHitGuard extends Check implements Listener {

	/**
	 * Upper bound in milliseconds for a click-to-hit gap to count as fast, read from config under
	 * configPrefix.
	 */
	private final long hitWindowMillis;
	/**
	 * Fast gaps needed in a full history before flagging; defaults to 10 when config has none, and
	 * since the history never holds more than sampleSize entries, a threshold above sampleSize can
	 * never be reached.
	 */
	private final int hitThreshold;
	/**
	 * Idle time in milliseconds since the previous recorded hit after which the next hit clears
	 * the history first.
	 */
	private final long cooldownMillis;
	private final long lockoutMillis;
	/**
	 * Time of each player's latest qualifying placement click; removed once a hit consumes it or
	 * it grows too old, so one click pairs with at most one hit.
	 */
	private final Map<UUID, Long> lastInteractTimes;
	/**
	 * Time of each player's latest recorded hit, compared against cooldownMillis.
	 */
	private final Map<UUID, Long> cooldownStarts;
	/**
	 * Each player's recent gaps, oldest first, capped at sampleSize entries.
	 */
	private final Map<UUID, List<Long>> hitHistory;

	/**
	 * Config values are read once here, so config changes reach this guard only when a new
	 * instance is built.
	 */
	public EndCrystalHitGuard(GuardPlugin plugin, BroadcastManager broadcastManager) {
		super(decryptString(13698, 21645), decryptString(13711, 9131), plugin, broadcastManager);
		this.lockoutMillis = decryptLong(11096, 8789567096512567789L);
		this.lastInteractTimes = new HashMap<>();
		this.hitHistory = new HashMap<>();
		this.cooldownStarts = new HashMap<>();
		this.hitWindowMillis = this.plugin.getConfig().getLong(this.configPrefix + decryptString(13724, 22584),
				decryptLong(30416, 3863423573811168359L));
		this.hitThreshold = this.plugin.getConfig().getInt(this.configPrefix + decryptString(13706, -19631), 10);
		this.cooldownMillis = this.plugin.getConfig().getLong(this.configPrefix + decryptString(13700, 31778),
				decryptLong(10756, 6070535537463023792L));
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	private void onPlayerInteract(PlayerInteractEvent event) {
		if (!this.isEnabled())
			return;

		Player user = event.getPlayer();
		// Bypass permission, exemption, ping at or above maxPing, or FpsCounter at or below minFps
		// all stop the click from being stamped, so no sample can follow from it.
		if (this.hasPermission(user, decryptString(13709, 11928)) || this.isExempt(user)
				|| user.getPing() >= this.maxPing || FpsCounter.getFps() <= this.minFps)
			return;

		else if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;

		// getHand tells which hand fired the event, so an off-hand placement reads the off-hand
		// stack and can start a timing too.
		ItemStack item = event.getHand() == EquipmentSlot.HAND ? user.getInventory().getItemInMainHand()
				: user.getInventory().getItemInOffHand();

		if (item == null)
			return;
		else if (item.getType() != Material.END_CRYSTAL)
			return;

		// Crystals can only be placed on obsidian or bedrock
		else if (event.getClickedBlock()
				.getType() != Material.OBSIDIAN)
			if (event.getClickedBlock()
					.getType() != Material.BEDROCK)
				return;

		// Overwrites any earlier stamp, so only the most recent qualifying click is paired with
		// the next hit.
		lastInteractTimes.put(user.getUniqueId(), System.currentTimeMillis());
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	private void onHitCrystal(EntityDamageByEntityEvent event) {
		if (!this.isEnabled())
			return;

		// The damager is only taken when the damaged entity is an end crystal; otherwise the null
		// fails the instanceof test below and the handler returns.
		Entity damager = event.getEntity() instanceof EnderCrystal ? event.getDamager() : null;
		if (!(damager instanceof Player))
			return;

		Player player = (Player) damager;
		if (this.hasPermission(player, decryptString(13701, 903)) || this.isExempt(player)
				|| player.getPing() >= this.maxPing || FpsCounter.getFps() <= this.minFps)
			return;
		UUID playerId = player.getUniqueId();
		long now = System.currentTimeMillis();
		// Hits with no pending click are ignored, including a second hit after the stamp was
		// already consumed.
		if (!lastInteractTimes.containsKey(playerId))
			return;

		long deltaTime = now - lastInteractTimes.get(playerId);
		// A gap above this fixed limit drops the stamp without recording a sample, so a slow hit
		// neither adds to nor resets the history.
		if (deltaTime > decryptLong(26176, 5962334117027648758L)) {
			lastInteractTimes.remove(playerId);
			return;
		}
		// getOrDefault returns the stored list itself, so the edits below change the map entry in
		// place; the put further down matters only when a new list was made.
		List<Long> history = hitHistory.getOrDefault(playerId, new ArrayList<>());
		// Clears when the previous recorded hit is older than cooldownMillis: with a cooldown of
		// 5000, a last hit at 1000 and now at 7000, 6000 > 5000 so the history restarts; a first
		// hit has no entry and nothing is cleared.
		if (cooldownStarts.containsKey(playerId) && now - cooldownStarts.get(playerId) > this.cooldownMillis)
			history.clear();

		history.add(deltaTime);
		// Adding one entry then removing index 0 keeps the list at most sampleSize long and drops
		// the oldest gap.
		if (history.size() > sampleSize) {
			history.remove(0);
		}

		hitHistory.put(playerId, history);
		// Updated on every recorded hit, so the cooldown measures idle time between hits, not time
		// since the history began.
		cooldownStarts.put(playerId, now);
		lastInteractTimes.remove(playerId);

		// Counts gaps at or under the window; history [40, 55, 300, 20] with a window of 50 gives
		// 2.
		long withinWindowCount = history.stream().filter(t -> t <= this.hitWindowMillis).count();

		if (withinWindowCount < this.hitThreshold)
			return;
		// A full history is also required, so after any clear a player needs sampleSize recorded
		// hits before a flag; with sampleSize 12 and threshold 10, ten of twelve gaps must be
		// fast, and each further hit flags again while that holds.
		if (history.size() < sampleSize)
			return;

		// The report shows the latest gap only, not an average of the history.
		Component message = buildStatusMessage(player, deltaTime, withinWindowCount);
		this.flag(player, message);
	}

	/**
	 * Each line pairs a gray label with an aqua value: latest gap, fast count, window, main-hand
	 * item, then an optional line of movement states.
	 */
	private Component buildStatusMessage(Player player, long deltaTime, long hitCount) {
		TextComponent.Builder builder = Component.text()
				.append(Component.text(decryptString(13697, 30329), NamedTextColor.GRAY))
				.append(Component.text(deltaTime + decryptString(13699, -8041), NamedTextColor.AQUA))
				.append(Component.newline())
				.append(Component.text(decryptString(13703, -12430), NamedTextColor.GRAY))
				.append(Component.text(hitCount + "", NamedTextColor.AQUA))
				.append(Component.newline())
				.append(Component.text(decryptString(13707, -13506), NamedTextColor.GRAY))
				.append(Component.text(this.hitWindowMillis + decryptString(13705, -21921), NamedTextColor.AQUA))
				.append(Component.newline())
				.append(Component.text(decryptString(13702, -11173), NamedTextColor.GRAY));

		builder.append(Component.text(this.describeHeldItem(player), NamedTextColor.AQUA));

		// Sprinting, sneaking and blocking are appended in that fixed order.
		StringBuilder activeStates = new StringBuilder();
		if (player.isSprinting()) {
			activeStates.append(decryptString(13725, -7721));
		}
		if (player.isSneaking()) {
			activeStates.append(decryptString(13708, -834));
		}
		if (player.isBlocking()) {
			activeStates.append(decryptString(13704, -31520));
		}
		// With no active state, the states line is left out entirely.
		if (activeStates.isEmpty())
			return builder.build();

		// Drop the trailing separator
		activeStates.setLength(activeStates.length() - 2);
		// The trim just above cuts exactly two characters, so each state text is expected to end
		// in a two-character separator.
		builder.append(Component.newline())
				.append(Component.text(decryptString(13710, -16713), NamedTextColor.GRAY))
				.append(Component.text(activeStates.toString(), NamedTextColor.AQUA));

		return builder.build();
	}

	/**
	 * Reads the main hand only, even when the placement came from the off hand; null and AIR both
	 * give the same placeholder text.
	 */
	private String describeHeldItem(Player player) {
		ItemStack item = player.getInventory().getItemInMainHand();

		if (item == null)
			return decryptString(13696, 7947);
		else if (item.getType() == Material.AIR)
			return decryptString(13696, 7947);

		// Returns the Material constant's name.
		return item.getType()
				.toString();
	}

	@Override
	protected void clearPlayerData(UUID playerId) {
		// Removes every piece of per-player state, including the inherited violations, so the
		// player restarts with no stamp, samples, cooldown or violation count.
		cooldownStarts.remove(playerId);
		this.lastInteractTimes.remove(playerId);
		this.hitHistory.remove(playerId);
		this.violations.remove(playerId);
	}

	/**
	 * Runs at default priority and wipes anything left for this player id from an earlier session.
	 */
	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent event) {
		UUID playerId = event.getPlayer().getUniqueId();
		this.clearPlayerData(playerId);
	}

	/**
	 * Filled once by the static initializer; the two caches hold values already worked out by
	 * index so later calls skip the work.
	 */
	private static final String[] encryptedStrings;
	private static final String[] stringCache;
	private static final long[] encryptedLongs;
	private static final Long[] longCache;

	// Unpacks the masked string and long tables read by decryptString and decryptLong
	static {
		try {
			// Sized to match stringCache so both arrays share the same indices.
			String[] strings = new String[18];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			// Sets the first segment's length; each later length is read from the char that
			// follows the previous segment.
			char segmentLength = '\n';
			int key = 117;
			boolean secondBlob = false;
			// Starts at -1 because it is incremented before each substring, which steps past the
			// length char.
			int index = -1;
			while (packedLength > 0) {
				index++;
				String segment = packed.substring(index, index + segmentLength);
				char[] chars = segment.toCharArray();
				int position = 0;
				do {
					int mask;
					// The mask cycles through seven values by position, and each char is XORed
					// with key ^ mask.
					switch (position % 7) {

					case 0:
						mask = 83;
						break;

					case 1:
						mask = 41;
						break;

					case 2:
						mask = 27;
						break;

					case 3:
						mask = 37;
						break;

					case 4:
						mask = 75;
						break;

					case 5:
						mask = 123;
						break;

					default:
						mask = 65;
						break;

					}
					chars[position] = (char) (chars[position] ^ (key ^ mask));
					position++;
				} while (position < chars.length);
				strings[count++] = new String(chars).intern();

				// Advances past the segment; if more text remains, the char at the new index is
				// the next segment's length.
				if ((index += segmentLength) < packedLength) {
					segmentLength = packed.charAt(index);
					continue;
				}
				if (secondBlob)
					break;

				// The second table uses its own key and starting segment length; after it, the
				// loop ends.
				packed = "";
				packedLength = "".length();
				segmentLength = '\u0014';
				index = -1;
				key = 53;
				secondBlob = true;
			}
			encryptedStrings = strings;
			stringCache = new String[18];

			// Each long is built from eight chars, read as big-endian bytes, then XORed with
			// longMask.
			long longMask = 2623850537309768583L;
			long[] longs = new long[4];
			int longCount = 0;
			String packedLongs = "";
			int packedLongsLength = "".length();
			int offset = 0;
			boolean secondLongBlob = false;
			while (packedLongsLength > 0) {
				int start = offset;
				offset += 8;
				// getBytes with a charset name declares UnsupportedEncodingException, the only
				// checked exception caught below.
				byte[] bytes = packedLongs.substring(start, offset).getBytes("");
				// The & 0xffL keeps negative bytes from sign-extending: a byte of -1 becomes 255
				// in its slot, not a run of set bits.
				long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
						| (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
						| (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
				longs[longCount++] = value ^ longMask;

				if (offset >= packedLongsLength) {
					if (secondLongBlob)
						break;

					packedLongs = "";
					packedLongsLength = "".length();
					offset = 0;
					secondLongBlob = true;
				}
			}
			encryptedLongs = longs;
			longCache = new Long[4];
		} catch (UnsupportedEncodingException ex) {
			// Rethrown as ExceptionInInitializerError, so class loading fails instead of leaving
			// the tables unset.
			throw new ExceptionInInitializerError(ex);
		}
	}

	private static String decryptString(final int c, final int p) {
		// c XORed with a fixed constant picks the table index; the low 16 bits are kept.
		final int x = (c ^ 0x358C) & 0xFFFF;

		if (stringCache[x] != null)
			return stringCache[x];

		if (encryptedStrings[x] == null)
			return "";
		final char[] string = encryptedStrings[x].toCharArray();

		int n;

		// The low byte of the first char selects an offset n from this fixed table, and n shifts
		// both starting keys.
		switch (string[0] & 0xFF) {

		case 0:
			n = 44;
			break;

		case 1:
			n = 60;
			break;

		case 2:
			n = 182;
			break;

		case 3:
			n = 8;
			break;

		case 4:
			n = 94;
			break;

		case 5:
			n = 40;
			break;

		case 6:
			n = 78;
			break;

		case 7:
			n = 63;
			break;

		case 8:
			n = 141;
			break;

		case 9:
			n = 244;
			break;

		case 10:
			n = 48;
			break;

		case 11:
			n = 109;
			break;

		case 12:
			n = 172;
			break;

		case 13:
			n = 2;
			break;

		case 14:
			n = 162;
			break;

		case 15:
			n = 9;
			break;

		case 16:
			n = 176;
			break;

		case 17:
			n = 195;
			break;

		case 18:
			n = 55;
			break;

		case 19:
			n = 194;
			break;

		case 20:
			n = 140;
			break;

		case 21:
			n = 73;
			break;

		case 22:
			n = 237;
			break;

		case 23:
			n = 115;
			break;

		case 24:
			n = 127;
			break;

		case 25:
			n = 102;
			break;

		case 26:
			n = 131;
			break;

		case 27:
			n = 101;
			break;

		case 28:
			n = 38;
			break;

		case 29:
			n = 62;
			break;

		case 30:
			n = 83;
			break;

		case 31:
			n = 222;
			break;

		case 32:
			n = 166;
			break;

		case 33:
			n = 207;
			break;

		case 34:
			n = 100;
			break;

		case 35:
			n = 221;
			break;

		case 36:
			n = 77;
			break;

		case 37:
			n = 12;
			break;

		case 38:
			n = 87;
			break;

		case 39:
			n = 96;
			break;

		case 40:
			n = 91;
			break;

		case 41:
			n = 191;
			break;

		case 42:
			n = 247;
			break;

		case 43:
			n = 110;
			break;

		case 44:
			n = 215;
			break;

		case 45:
			n = 117;
			break;

		case 46:
			n = 80;
			break;

		case 47:
			n = 251;
			break;

		case 48:
			n = 18;
			break;

		case 49:
			n = 17;
			break;

		case 50:
			n = 106;
			break;

		case 51:
			n = 56;
			break;

		case 52:
			n = 189;
			break;

		case 53:
			n = 113;
			break;

		case 54:
			n = 231;
			break;

		case 55:
			n = 224;
			break;

		case 56:
			n = 112;
			break;

		case 57:
			n = 42;
			break;

		case 58:
			n = 120;
			break;

		case 59:
			n = 81;
			break;

		case 60:
			n = 157;
			break;

		case 61:
			n = 111;
			break;

		case 62:
			n = 165;
			break;

		case 63:
			n = 228;
			break;

		case 64:
			n = 24;
			break;

		case 65:
			n = 6;
			break;

		case 66:
			n = 15;
			break;

		case 67:
			n = 181;
			break;

		case 68:
			n = 211;
			break;

		case 69:
			n = 250;
			break;

		case 70:
			n = 22;
			break;

		case 71:
			n = 143;
			break;

		case 72:
			n = 47;
			break;

		case 73:
			n = 214;
			break;

		case 74:
			n = 121;
			break;

		case 75:
			n = 125;
			break;

		case 76:
			n = 148;
			break;

		case 77:
			n = 54;
			break;

		case 78:
			n = 98;
			break;

		case 79:
			n = 68;
			break;

		case 80:
			n = 30;
			break;

		case 81:
			n = 248;
			break;

		case 82:
			n = 135;
			break;

		case 83:
			n = 212;
			break;

		case 84:
			n = 70;
			break;

		case 85:
			n = 19;
			break;

		case 86:
			n = 34;
			break;

		case 87:
			n = 86;
			break;

		case 88:
			n = 150;
			break;

		case 89:
			n = 187;
			break;

		case 90:
			n = 45;
			break;

		case 91:
			n = 193;
			break;

		case 92:
			n = 186;
			break;

		case 93:
			n = 90;
			break;

		case 94:
			n = 53;
			break;

		case 95:
			n = 132;
			break;

		case 96:
			n = 23;
			break;

		case 97:
			n = 161;
			break;

		case 98:
			n = 203;
			break;

		case 99:
			n = 196;
			break;

		case 100:
			n = 50;
			break;

		case 101:
			n = 146;
			break;

		case 102:
			n = 199;
			break;

		case 103:
			n = 138;
			break;

		case 104:
			n = 3;
			break;

		case 105:
			n = 185;
			break;

		case 106:
			n = 149;
			break;

		case 107:
			n = 202;
			break;

		case 108:
			n = 69;
			break;

		case 109:
			n = 64;
			break;

		case 110:
			n = 219;
			break;

		case 111:
			n = 114;
			break;

		case 112:
			n = 116;
			break;

		case 113:
			n = 95;
			break;

		case 114:
			n = 160;
			break;

		case 115:
			n = 52;
			break;

		case 116:
			n = 65;
			break;

		case 117:
			n = 4;
			break;

		case 118:
			n = 180;
			break;

		case 119:
			n = 89;
			break;

		case 120:
			n = 97;
			break;

		case 121:
			n = 85;
			break;

		case 122:
			n = 223;
			break;

		case 123:
			n = 35;
			break;

		case 124:
			n = 177;
			break;

		case 125:
			n = 5;
			break;

		case 126:
			n = 0;
			break;

		case 127:
			n = 58;
			break;

		case 128:
			n = 243;
			break;

		case 129:
			n = 192;
			break;

		case 130:
			n = 227;
			break;

		case 131:
			n = 154;
			break;

		case 132:
			n = 126;
			break;

		case 133:
			n = 147;
			break;

		case 134:
			n = 175;
			break;

		case 135:
			n = 235;
			break;

		case 136:
			n = 82;
			break;

		case 137:
			n = 31;
			break;

		case 138:
			n = 43;
			break;

		case 139:
			n = 118;
			break;

		case 140:
			n = 152;
			break;

		case 141:
			n = 11;
			break;

		case 142:
			n = 164;
			break;

		case 143:
			n = 226;
			break;

		case 144:
			n = 134;
			break;

		case 145:
			n = 99;
			break;

		case 146:
			n = 246;
			break;

		case 147:
			n = 27;
			break;

		case 148:
			n = 216;
			break;

		case 149:
			n = 61;
			break;

		case 150:
			n = 163;
			break;

		case 151:
			n = 119;
			break;

		case 152:
			n = 190;
			break;

		case 153:
			n = 167;
			break;

		case 154:
			n = 32;
			break;

		case 155:
			n = 142;
			break;

		case 156:
			n = 232;
			break;

		case 157:
			n = 217;
			break;

		case 158:
			n = 26;
			break;

		case 159:
			n = 184;
			break;

		case 160:
			n = 158;
			break;

		case 161:
			n = 136;
			break;

		case 162:
			n = 174;
			break;

		case 163:
			n = 66;
			break;

		case 164:
			n = 75;
			break;

		case 165:
			n = 213;
			break;

		case 166:
			n = 28;
			break;

		case 167:
			n = 144;
			break;

		case 168:
			n = 59;
			break;

		case 169:
			n = 241;
			break;

		case 170:
			n = 49;
			break;

		case 171:
			n = 206;
			break;

		case 172:
			n = 155;
			break;

		case 173:
			n = 57;
			break;

		case 174:
			n = 229;
			break;

		case 175:
			n = 218;
			break;

		case 176:
			n = 188;
			break;

		case 177:
			n = 210;
			break;

		case 178:
			n = 254;
			break;

		case 179:
			n = 178;
			break;

		case 180:
			n = 129;
			break;

		case 181:
			n = 37;
			break;

		case 182:
			n = 104;
			break;

		case 183:
			n = 51;
			break;

		case 184:
			n = 225;
			break;

		case 185:
			n = 220;
			break;

		case 186:
			n = 103;
			break;

		case 187:
			n = 245;
			break;

		case 188:
			n = 252;
			break;

		case 189:
			n = 204;
			break;

		case 190:
			n = 159;
			break;

		case 191:
			n = 107;
			break;

		case 192:
			n = 93;
			break;

		case 193:
			n = 123;
			break;

		case 194:
			n = 46;
			break;

		case 195:
			n = 108;
			break;

		case 196:
			n = 39;
			break;

		case 197:
			n = 21;
			break;

		case 198:
			n = 72;
			break;

		case 199:
			n = 67;
			break;

		case 200:
			n = 198;
			break;

		case 201:
			n = 79;
			break;

		case 202:
			n = 200;
			break;

		case 203:
			n = 153;
			break;

		case 204:
			n = 173;
			break;

		case 205:
			n = 36;
			break;

		case 206:
			n = 84;
			break;

		case 207:
			n = 41;
			break;

		case 208:
			n = 25;
			break;

		case 209:
			n = 92;
			break;

		case 210:
			n = 145;
			break;

		case 211:
			n = 74;
			break;

		case 212:
			n = 7;
			break;

		case 213:
			n = 124;
			break;

		case 214:
			n = 133;
			break;

		case 215:
			n = 1;
			break;

		case 216:
			n = 76;
			break;

		case 217:
			n = 197;
			break;

		case 218:
			n = 156;
			break;

		case 219:
			n = 255;
			break;

		case 220:
			n = 236;
			break;

		case 221:
			n = 122;
			break;

		case 222:
			n = 239;
			break;

		case 223:
			n = 29;
			break;

		case 224:
			n = 130;
			break;

		case 225:
			n = 242;
			break;

		case 226:
			n = 105;
			break;

		case 227:
			n = 249;
			break;

		case 228:
			n = 88;
			break;

		case 229:
			n = 13;
			break;

		case 230:
			n = 230;
			break;

		case 231:
			n = 168;
			break;

		case 232:
			n = 201;
			break;

		case 233:
			n = 10;
			break;

		case 234:
			n = 128;
			break;

		case 235:
			n = 240;
			break;

		case 236:
			n = 253;
			break;

		case 237:
			n = 137;
			break;

		case 238:
			n = 183;
			break;

		case 239:
			n = 208;
			break;

		case 240:
			n = 209;
			break;

		case 241:
			n = 16;
			break;

		case 242:
			n = 238;
			break;

		case 243:
			n = 151;
			break;

		case 244:
			n = 20;
			break;

		case 245:
			n = 179;
			break;

		case 246:
			n = 14;
			break;

		case 247:
			n = 169;
			break;

		case 248:
			n = 234;
			break;

		case 249:
			n = 33;
			break;

		case 250:
			n = 171;
			break;

		case 251:
			n = 233;
			break;

		case 252:
			n = 71;
			break;

		case 253:
			n = 170;
			break;

		case 254:
			n = 139;
			break;

		default:
			n = 205;
			break;

		}

		// k1 is the low byte of p minus n, wrapped into 0..255: a low byte of 10 with n of 44
		// gives -34, then 222.
		int k1 = ((p & 0xFF) - n);

		if (k1 < 0)
			k1 += 256;

		// k2 comes the same way from the second byte of p, bits 8 to 15.
		int k2 = (((p & 0xFFFF) >>> 8) - n);

		if (k2 < 0)
			k2 += 256;

		// Even and odd positions use separate rolling keys
		for (int i = 0; i < string.length; i++)
			if ((i % 2) == 0) {

				string[i] ^= k1;

				// Rotates k1 right by 3 within 8 bits, then mixes in the char just produced; k1 of
				// 1 becomes 32 before that XOR, so each key depends on every earlier char at the
				// same parity and the chars must be handled front to back.
				k1 = ((k1 >>> 3 | k1 << 5) ^ string[i]) & 0xFF;

			} else {

				string[i] ^= k2;

				k2 = ((k2 >>> 3 | k2 << 5) ^ string[i]) & 0xFF;

			}

		// Stores the interned result so later calls with the same index return it at once.
		return (stringCache[x] = new String(string).intern());

	}

	private static long decryptLong(final int c, final long p) {
		// The index mixes c, the low 32 bits of p and a fixed constant, masked to 15 bits.
		final int x = (c ^ ((int) p) ^ 0x72B6) & 0x7FFF;

		// The first call XORs the table entry with p and boxes it; later calls return the cached
		// Long, unboxed by the return type.
		if (longCache[x] == null)
			longCache[x] = ((encryptedLongs[x] ^ p));

		return longCache[x];

	}
}
