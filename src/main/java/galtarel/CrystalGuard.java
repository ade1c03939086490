/*
 * Flags players who break their own end crystals while a hidden slime sits on top of them, and
 * lets the game react when that slime is hit instead. A right-click with an end crystal on
 * obsidian or bedrock arms the player. The next crystal that spawns within five blocks of an armed
 * player is recorded as theirs. Each owned crystal that explodes adds a timestamp to the owner's
 * recent list, and once that list reaches the hit limit, later crystals get an invisible slime
 * that is removed after a delay. Damage to such a crystal counts toward violations and a staff
 * alert, while a hit on the slime explodes the crystal for the hitter. Every piece of this relies
 * on the maps below, which link crystal, slime and player UUIDs.
 */
package galtarel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class CrystalGuard extends Check {
    final Map<UUID, UUID> crystalSlimes = new ConcurrentHashMap<>(); // Map crystal ID to slime ID
    private final Map<UUID, List<Long>> crystalHits = new ConcurrentHashMap<>(); // Player UUID to crystal explosion timestamps
    private final Set activeSlimes = ConcurrentHashMap.newKeySet(); // Track active slimes
    /**
     * Keys are player UUIDs, each mapped to itself, so only membership matters; an entry stays
     * until a crystal spawns near that player or their data is cleared.
     */
    private final Map armedPlayers = new ConcurrentHashMap<>(); // Track armed players
    private final Map<UUID, UUID> crystalOwners = new ConcurrentHashMap<>(); // Crystal UUID to player UUID
    /**
     * Per-player reference time for the crystal-hit cooldown; only the slime-hit branch writes it,
     * and the second write lands in the future, which lengthens the cooldown.
     */
    private final Map<UUID, Long> lastHitTimes = new ConcurrentHashMap<>();
    /**
     * Refreshed from config on every spawn event; compared against the size of the owner's recent
     * explosion list.
     */
    private double hitLimit;
    /**
     * Lifetime of a decoy slime, refreshed with hitLimit and passed to the schedulers as a tick
     * count.
     */
    private long delay;
    /**
     * Square of the configured radius, so distances are compared with distanceSquared and no
     * square root is taken; a radius of 3 gives 9.
     */
    private double radiusSquared;
    /**
     * Minimum gap in milliseconds between two counted crystal hits by one player, refreshed on
     * every entity-damage event.
     */
    private long cooldownMillis;

    // Encrypted string and number tables, filled by the static initializer
    private static final String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings; decryptString fills a slot the first time that slot is
     * asked for.
     */
    private static final String[] decryptedStrings;
    /**
     * Holds numbers already XORed once with longKey at class load; decryptLong applies a second
     * XOR with the caller's key.
     */
    private static final long[] encryptedLongs;
    /**
     * Boxed Long so that null can mark a slot that has not been decrypted yet.
     */
    private static final Long[] decryptedLongs;

    static {
        try {
            // Both string blobs write into this one array through the shared count, so their
            // combined number of chunks must not exceed 25.
            String[] strings = new String[25];
            int count = 0;

            // First blob: the first chunk is 8 chars long, every later chunk is prefixed by its length
            String blob = "";
            int blobLength = blob.length();
            // After the first chunk, each chunk length is read from the char just before that
            // chunk, so lengths are limited to char values.
            char chunkLength = '\b';
            int position = -1;
            while (blobLength > 0) {
                // Trace with an 8-char first chunk: position goes from -1 to 0, the substring
                // covers 0 to 8, position becomes 8, charAt(8) gives the next length, and the next
                // pass starts at 9, which skips that length char.
                String chunk = blob.substring(++position, position + chunkLength);
                // The first blob is decoded with key 38 and the second with key 22, so moving a
                // chunk from one blob to the other changes what it decodes to.
                strings[count++] = decodeChunk(chunk, 38);
                // The loop stops once position reaches or passes the blob end, so the final chunk
                // must end exactly at the blob length.
                if ((position += chunkLength) >= blobLength) {
                    break;
                }
                chunkLength = blob.charAt(position);
            }

            // Second blob: the first chunk is 12 chars long
            blob = "";
            blobLength = blob.length();
            // The second blob starts with a 12-char chunk and then follows the same
            // length-prefixed layout as the first.
            chunkLength = '\f';
            position = -1;
            while (blobLength > 0) {
                String chunk = blob.substring(++position, position + chunkLength);
                strings[count++] = decodeChunk(chunk, 22);
                if ((position += chunkLength) >= blobLength) {
                    break;
                }
                chunkLength = blob.charAt(position);
            }

            encryptedStrings = strings;
            decryptedStrings = new String[25];

            // First of two XOR layers for the numbers; the second layer is the per-call key given
            // to decryptLong.
            long longKey = 100143629974892486L;
            // Four slots, shared by the two number blobs through longCount.
            long[] longs = new long[4];
            int longCount = 0;

            // Each group of 8 bytes is one big-endian long
            String longBlob = "";
            int longBlobLength = longBlob.length();
            int offset = 0;
            // Each step takes an 8-character slice, turns it into bytes, reads them as a
            // big-endian long and removes the longKey layer, so a blob length that is not a
            // multiple of 8 fails at substring.
            while (offset < longBlobLength) {
                byte[] bytes = longBlob.substring(offset, offset + 8).getBytes("");
                offset += 8;
                longs[longCount++] = toLong(bytes) ^ longKey;
            }

            // Same 8-character layout as the first number blob; its values follow on in the same
            // array.
            longBlob = "";
            longBlobLength = longBlob.length();
            offset = 0;
            while (offset < longBlobLength) {
                byte[] bytes = longBlob.substring(offset, offset + 8).getBytes("");
                offset += 8;
                longs[longCount++] = toLong(bytes) ^ longKey;
            }

            encryptedLongs = longs;
            decryptedLongs = new Long[4];
        } catch (Throwable thrown) {
            // rethrow always throws, but its RuntimeException return type lets this be written as
            // a throw statement, so the compiler sees the catch as ending abruptly and accepts the
            // final static fields as assigned; an exception that is not an Error surfaces as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    public CrystalGuard(GuardPlugin plugin, BroadcastManager broadcastManager) {
        // The check name and the config or permission key passed to Check come from the string
        // table.
        super(decryptString(-16013, 25126), decryptString(-16018, -10324), plugin, broadcastManager);
    }

    @Override
    protected void clearPlayerData(UUID uuid) {
        playerData.remove(uuid);
        crystalHits.remove(uuid);
        armedPlayers.remove(uuid);
        // Crystal ownership is keyed by crystal, so the player is found by value and every crystal
        // they own is dropped.
        crystalOwners.entrySet().removeIf(entry -> entry.getValue().equals(uuid));
        activeSlimes.remove(uuid);
        violations.remove(uuid);
        lastHitTimes.remove(uuid);
    }

    @EventHandler
    private void onPlayerJoin(final PlayerJoinEvent event) {
        // Clearing on join means no armed state, hit history, violation count or cooldown survives
        // a reconnect.
        clearPlayerData(event.getPlayer().getUniqueId());
    }

    @EventHandler
    private void onPlayerInteract(final PlayerInteractEvent event) {
        // Both a clicked block and an item are required, so clicks in the air never arm a player.
        if (isEnabled() && event.hasBlock() && event.hasItem()) {
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                Player player = event.getPlayer();
                if (isExempt(player) || hasPermission(player, decryptString(-16014, 8876))) return;

                // Conditional performance checks
                if (player.getPing() >= maxPing || FpsCounter.getFps() <= minFps) {
                    // High ping or low server FPS skips arming, so a crystal placed under those
                    // conditions is never linked to this player.
                    return;
                }

                UUID uuid = player.getUniqueId();
                // Ensure the player is holding a crystal and right-clicking an obsidian or bedrock block
                ItemStack item = event.getItem();
                if (item == null) return;

                Material itemType = item.getType();
                // Arming needs an END_CRYSTAL item together with an OBSIDIAN or BEDROCK target
                // block; any other item or block leaves the armed set unchanged.
                if (itemType == Material.END_CRYSTAL && (event.getClickedBlock().getType() == Material.OBSIDIAN || event.getClickedBlock().getType() == Material.BEDROCK)) {
                    // Arming happens on the click and not on the spawn, so the spawn handler must
                    // pair the crystal with an armed player nearby.
                    armedPlayers.put(uuid, uuid);
                }
            }
        }
    }

    @EventHandler
    private void onEntitySpawn(final EntitySpawnEvent event) {
        if (isEnabled()) {
            // Config is read on every spawn event of any entity type, so edits take effect without
            // a reload; the hit limit defaults to 4.
            hitLimit = plugin.getConfig().getDouble(configPrefix + decryptString(-16027, -4934), 4);
            delay = plugin.getConfig().getLong(configPrefix + decryptString(-16016, -2080), decryptLong(11694, 9200890273030579573L));

            // Only crystal spawns go on; the config reads above still run for every other entity.
            if (event.getEntity() instanceof EnderCrystal) {
                EnderCrystal crystal = (EnderCrystal) event.getEntity();
                UUID crystalId = crystal.getUniqueId();
                Player armedPlayer = null;
                Location crystalLocation = crystal.getLocation();

                // Find the first armed player within five blocks of the crystal
                for (Player nearbyPlayer : crystal.getWorld().getPlayers()) {
                    // Conditional performance checks for nearby players
                    if (isExempt(nearbyPlayer) || hasPermission(nearbyPlayer, decryptString(-16014, 8876))) continue;
                    // Players skipped here can never own this crystal, even when they placed it.
                    if (nearbyPlayer.getPing() >= maxPing || FpsCounter.getFps() <= minFps) continue;

                    UUID playerId = nearbyPlayer.getUniqueId();
                    // The comparison is strict on the squared distance: a player 4.9 blocks away
                    // gives about 24.01 and matches, one exactly 5 blocks away gives 25 and does
                    // not.
                    if (armedPlayers.containsKey(playerId) 
                    && nearbyPlayer.getLocation().distanceSquared(
                            crystalLocation) < 25) {
                        armedPlayer = nearbyPlayer;
                        // Disarming here makes one right-click claim at most one crystal.
                        armedPlayers.remove(playerId); // Disarm the player
                        crystalOwners.put(crystalId, playerId); // Use crystal UUID for ownership
                        // The first armed player found in the world's player list becomes the
                        // owner, so with two armed players in range, ownership follows iteration
                        // order.
                        break;
                    }
                }

                if (armedPlayer != null) {
                    UUID playerId = armedPlayer.getUniqueId();
                    // When the player has no stored list, the fresh list is never put into the
                    // map, so pruning it changes nothing stored.
                    List<Long> hits = crystalHits.getOrDefault(playerId, new ArrayList<>());
                    long currentTime = System.currentTimeMillis();
                    // When a stored list exists, it is pruned in place, so this also trims the
                    // history kept for onEntityExplode.
                    hits.removeIf(hitTime -> currentTime - hitTime > decryptLong(25877, 6381732445436571085L)); // Remove hits older than the retention window
                    // Check if the player has already reached the hit limit
                    if (hits.size() >= hitLimit) {
                    // Trace with hitLimit 4: after four owned explosions inside the window the
                    // size check passes, so the fifth owned crystal gets a slime; at three or
                    // fewer no slime spawns.
                    Slime slime = crystal.getWorld().spawn(crystalLocation, Slime.class, s -> {
                        // Setup runs inside the spawn consumer, so the slime is configured before
                        // it enters the world.
                        s.setSize(4); // Set the size to mimic the appearance of a bomb
                        s.setInvisible(true);
                        s.setCollidable(false);
                        s.setSilent(true);
                        s.setAI(false); // Make the slime stationary
                        s.setFireTicks(0);
                        s.setVisualFire(false); // Prevent visual fire animation
                        // The crystal UUID is stored as a string and parsed back with
                        // UUID.fromString when the slime is hit.
                        s.setMetadata(decryptString(-16032, 28303), new FixedMetadataValue(plugin, crystalId.toString())); // Mark the slime with the crystal ID
                    });
                    // This link is what onEntityDamage looks up when the crystal is hit, so a
                    // crystal without this entry is never counted.
                    crystalSlimes.put(crystalId, slime.getUniqueId()); // Track the slime
                    if (FoliaUtil.isFolia()) {
                        // On Folia the removal runs on the slime's own scheduler after delay
                        // ticks.
                        slime.getScheduler().runDelayed(plugin, t -> {
                            // A slime already killed or removed by removeEntities is skipped,
                            // which leaves its mapping as removeEntities left it.
                            if (!slime.isDead()) {
                                slime.remove();
                                crystalSlimes.remove(crystalId);
                            }
                        }, null, delay);
                        // Returning here keeps the Bukkit-style task from also being scheduled on
                        // Folia.
                        return;
                      }
                    // The task receives this check, the slime and the crystal UUID, so it can
                    // reach crystalSlimes when it fires.
                    new SlimeRemovalTask(this, slime, crystalId).runTaskLater(plugin, delay); // Remove the slime after the configured delay
                    }
                }
            }
        }
    }

    @EventHandler
    private void onEntityExplode(final EntityExplodeEvent event) {
        if (isEnabled()) {
            if (event.getEntity() instanceof EnderCrystal) {
                EnderCrystal crystal = (EnderCrystal) event.getEntity();
                UUID crystalId = crystal.getUniqueId();
                // Crystals that never got an owner at spawn have no entry, and their explosions
                // are not counted.
                UUID playerId = crystalOwners.get(crystalId);

                if (playerId != null) {
                    long currentTime = System.currentTimeMillis();
                    // computeIfAbsent stores the list, unlike the getOrDefault in onEntitySpawn,
                    // so this is where a player's history first appears.
                    crystalHits.computeIfAbsent(playerId, k -> new ArrayList<>()).add(currentTime);
                    // The window is measured from this explosion; for example, with a 10-second
                    // window, an entry 12 seconds old is dropped and one 8 seconds old stays.
                    crystalHits.get(playerId).removeIf(
                            hitTime -> currentTime - hitTime > decryptLong(25877, 6381732445436571085L)); // Remove hits older than the retention window

                    // Ownership is single-use: once the crystal explodes both its owner and slime
                    // links are cleared.
                    crystalOwners.remove(crystalId);
                    // Only the link is removed here; the slime entity stays until its scheduled
                    // removal or removeEntities takes it out.
                    crystalSlimes.remove(crystalId);
                }
            }
        }
    }

    @EventHandler
    private void onEntityDamage(final EntityDamageByEntityEvent event) {
        if (isEnabled()) {
            // The configured radius defaults to 3 blocks and is squared before use, giving 9.
            radiusSquared = Math.pow(plugin.getConfig().getDouble(configPrefix + decryptString(-16017, -5562), 3), 2);
            cooldownMillis = plugin.getConfig().getLong(configPrefix + decryptString(-16020, -5316), decryptLong(435, 1448059904494537066L));

            Entity entity = event.getEntity();
            Entity damager = event.getDamager();

            // Detect if the player is breaking crystals
            if (entity instanceof EnderCrystal && damager instanceof Player) {
                Player player = (Player) damager;

                // This permission check uses a different table string from the other branches.
                if (isExempt(player) || hasPermission(player, decryptString(-16031, -26093))) return;

                // Conditional performance checks
                if (player.getPing() >= maxPing || FpsCounter.getFps() <= minFps) {
                    return;
                }

                UUID uuid = player.getUniqueId();
                UUID crystalId = entity.getUniqueId();
                // Only crystals that were given a slime can lead to a violation; every other
                // crystal hit ends here.
                if (!crystalSlimes.containsKey(crystalId)) return;

                UUID slimeId = crystalSlimes.get(crystalId);
                Entity slime = entity.getWorld().getEntity(slimeId);
                // getEntity returns null for an unknown UUID, and the instanceof test turns that
                // into the cleanup path below.
                if (slime instanceof Slime && !slime.isDead()) {
                    // The slime spawns at the crystal's location, so the distance is normally zero
                    // and passes any non-negative radius.
                    if (slime.getLocation().distanceSquared(entity.getLocation()) <= radiusSquared) {
                        // Check if the player is in a cooldown period
                        Long lastHitTime = lastHitTimes.get(uuid);
                        // No player has a cooldown until they hit a tagged slime, since only that
                        // branch writes lastHitTimes.
                        long currentTime = System.currentTimeMillis();

                        // Trace with cooldownMillis 500: a stored time 600 ms in the past counts
                        // the hit, 400 ms in the past does not, and a stored time still in the
                        // future gives a negative gap that never counts.
                        if (lastHitTime == null || (currentTime - lastHitTime) > cooldownMillis) {
                            // Increment hit count
                            int hitCount = violations.merge(uuid, 1, Integer::sum);
                            // The count is bumped on every accepted hit, and the alert fires on
                            // each hit once it reaches maxViolations, not only the first time.
                            if (hitCount >= maxViolations) {
                                // Report the hit to staff
                                int hits = crystalHits.getOrDefault(player.getUniqueId(), 
                                        new ArrayList<>()).size();
                                // Inside the live-slime branch this yields the squared distance;
                                // -1 is the fallback that buildMessage shows with its other text.
                                double distance = (slime != null && !slime.isDead()) 
                                        ? slime.getLocation().distanceSquared(entity.getLocation()) : -1;
                                // The count passed is the owner history of the hitter, which is
                                // empty if the hitter has no list yet.
                                flag(player, buildMessage(player, hits, distance, hitCount));
                            }
                        }
                    }
                    // Return whether or not a violation was counted, so a crystal hit never falls
                    // into the slime branch below.
                    return;
                }
                // The slime is gone, stop tracking this crystal
                crystalSlimes.remove(crystalId);
                // A crystal hit with a stale link only clears that link and is not counted.
                return;
            }

            // Detect if the player is hitting the slime near the crystal
            if (entity instanceof Slime && damager instanceof Player && isEnabled()) {
                Slime slime = (Slime) entity;
                Player player = (Player) damager;

                // The slime branch checks the same permission as onPlayerInteract, not the one
                // used for crystal hits.
                if (isExempt(player) || hasPermission(player, decryptString(-16014, 8876))) return;

                // Conditional performance checks
                if (player.getPing() >= maxPing || FpsCounter.getFps() <= minFps) {
                    return;
                }

                UUID uuid = player.getUniqueId();

                // Get the unique identifier of the slime
                UUID slimeId = slime.getUniqueId();
                // Only the first player to reach a slime triggers it; later hits return until
                // removeEntities clears the entry.
                if (activeSlimes.contains(slimeId)) {
                    return; // Ignore if another player has already hit it
                }
                // The metadata is expected to hold a crystal UUID string; the first value is used,
                // and a slime without it is ignored here.
                if (slime.hasMetadata(decryptString(-16012, 30462))) {
                    String crystalIdString = slime.getMetadata(decryptString(-16012, 30462)).get(0).asString();
                    UUID crystalId;
                    try {
                        crystalId = UUID.fromString(crystalIdString); // Retrieve the crystal ID associated with the slime
                    } catch (IllegalArgumentException e) {
                        // A value that is not a valid UUID ends handling before the slime is
                        // marked active, so it can be hit again.
                        return;
                    }
                    // Add the slime to the set of active slimes to prevent multiple players from obtaining hits off the same slime
                    activeSlimes.add(slimeId);
                    // Overwritten a few lines below; only the later, future-shifted value stays.
                    lastHitTimes.put(uuid, System.currentTimeMillis());
                    // Looked up now but removed later, so the crystal may already be gone when
                    // removeEntities runs; removeEntities tests for that.
                    Entity crystal = slime.getWorld().getEntity(crystalId);
                    if (FoliaUtil.isFolia()) {
                        // Work is put on the crystal's scheduler when the crystal is found,
                        // otherwise on the slime's, so that it runs on the thread owning that
                        // entity.
                        Entity scheduledEntity = crystal != null ? crystal : slime;
                        // With a null crystal, removeEntities only removes the slime and clears
                        // the tracking.
                        scheduledEntity.getScheduler().run(plugin, t -> removeEntities(player, slime, crystal, crystalId, slimeId), null);
                    }
                    else Bukkit.getScheduler().runTaskLater(plugin, () -> removeEntities(player, slime, crystal, crystalId, slimeId), 1L);
                    
                    // A slime hit resets the hitter's violation count to zero, so counting toward
                    // an alert starts over.
                    violations.put(uuid, 0);
                    // Shifting the stored time forward by a table number D makes the next crystal
                    // hit count only after D plus cooldownMillis milliseconds.
                    lastHitTimes.put(uuid, System.currentTimeMillis() + decryptLong(32159, 4499292729133757765L));
                }
            }
        }
    }
    
    

    @EventHandler
    private void onEntityDamage(final EntityDamageEvent event) {
      if (isEnabled()) {
        Entity slime = event.getEntity();
        // Only slimes carrying this metadata are shielded, so ordinary slimes take damage as
        // usual.
        if (slime instanceof Slime && slime.hasMetadata(decryptString(-16012, 30462)))
          switch (event.getCause()) {
            case ENTITY_ATTACK:
            case ENTITY_SWEEP_ATTACK:
            case PROJECTILE:
            case FALL:
            case FIRE:
              // Cancelling these causes keeps the decoy alive against attacks, projectiles, falls
              // and fire while it is in use.
              event.setCancelled(true);
              break;
            // Every other cause, such as a plugin removal or void damage, is left to the game.
            default:
              break;
          }  
      } 
    }
    
    

    /**
     * hits arrives as a double, so the number format must accept a floating value; distance
     * arrives squared and is rooted only for display.
     */
    private Component buildMessage(Player player, double hits, double distance, int hitCount) {
        // Lines are built in a fixed order: hit count, distance, violation count against
        // maxViolations, held item, then an optional modes line.
        TextComponent.Builder messageBuilder = Component.text()
            .append(Component.text(decryptString(-16021, -26487), NamedTextColor.GRAY))
            .append(Component.text(String.format(decryptString(-16029, -4422), hits), NamedTextColor.AQUA))
            .append(Component.newline())
            .append(Component.text(decryptString(-16015, 30663), NamedTextColor.GRAY))
            .append(Component.text(
            distance <= 0 
            ? decryptString(-16026, -822) 
            : String.format(decryptString(-16011, 22962), Math.sqrt(distance)), 
            NamedTextColor.AQUA))
            .append(Component.newline())
            .append(Component.text(decryptString(-16010, -27104), NamedTextColor.GRAY))
            .append(Component.text(hitCount + "/" + maxViolations, NamedTextColor.YELLOW)) // Display the hit limit status
            .append(Component.newline())
            .append(Component.text(decryptString(-16024, 15542), NamedTextColor.GRAY))
            .append(Component.text(heldItemName(player), NamedTextColor.GREEN)); // Retrieve the held item name dynamically

        // Collect all active modes that are toggled on
        List<String> activeModes = new ArrayList<>();
        // Each true movement state adds one label, in this order, so the modes line follows that
        // order too.
        if (player.isSprinting()) activeModes.add(decryptString(-16030, -31863));
        if (player.isSneaking()) activeModes.add(decryptString(-16009, -13520));
        if (player.isBlocking()) activeModes.add(decryptString(-16023, 4441));
        if (player.isGliding()) activeModes.add(decryptString(-16022, 28408));
        if (player.isSwimming()) activeModes.add(decryptString(-16028, -13485));

        // Only append the modes line if there are active modes
        if (!activeModes.isEmpty()) {
            // The joiner string separates the labels; with a single active mode no separator
            // appears.
            messageBuilder
                .append(Component.newline())
                .append(Component.text(decryptString(-16025, 20869), NamedTextColor.GRAY))
                .append(Component.text(String.join(decryptString(-16019, -18472), activeModes), NamedTextColor.LIGHT_PURPLE));
        }

        return messageBuilder.build();
    }

    private String heldItemName(Player player) {
        ItemStack heldItem = player.getInventory().getItemInMainHand();
        // A null or AIR main-hand item gets a fixed table label; anything else shows the Material
        // enum name.
        return (heldItem == null || heldItem.getType() == Material.AIR) ? decryptString(-16005, 5138) : heldItem.getType().toString();
    }

    private void removeEntities(Player player, Slime slime, Entity entity, UUID crystalId, UUID slimeId) {
        // The explosion happens only if the crystal still exists and is alive, so a crystal that
        // exploded or was removed first causes no second blast.
        if (entity instanceof EnderCrystal && !entity.isDead()) {
            // Explode just above the crystal and apply damage
            Location crystalLocation = entity.getLocation().clone();
            // The location is cloned before being moved, so shifting it one block up leaves the
            // crystal's own location unchanged.
            crystalLocation.add(0, 1, 0);
            // Power 6.0 with fire and block breaking turned off, so this explosion deals damage
            // without changing terrain.
            entity.getWorld().createExplosion(crystalLocation, 6.0F, false, false, player); // The explosion is attributed to the player
            entity.remove();
        }
    
        // Remove the spoofed slime
        if (!slime.isDead()) {
            // The slime may already be dead from its scheduled removal; removing it again is
            // skipped.
            slime.remove();
        }
    
        // Tracking is cleared whether or not the crystal or slime still existed, so a slime-hit
        // path always frees its entries.
        crystalSlimes.remove(crystalId); // Clear tracking after explosion
        // Removing the slime from the active set undoes the guard in onEntityDamage, though that
        // slime is gone by now.
        activeSlimes.remove(slimeId); // Remove the slime from the active set
    }

    // XORs every char of a chunk with the key and a repeating 7-entry pattern
    private static String decodeChunk(String chunk, int key) {
        // Works on a copy of the chars, so the input string is never changed.
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The pattern repeats every 7 positions; index 6 falls to default and uses the same
            // mask as index 0.
            switch (index % 7) {
                case 0: mask = 127; break;
                case 1: mask = 122; break;
                case 2: mask = 95; break;
                case 3: mask = 55; break;
                case 4: mask = 84; break;
                case 5: mask = 16; break;
                default: mask = 127; break;
            }
            // Each char is XORed with key XOR mask, so for key 38 and index 0 the factor is 38 XOR
            // 127; applying the same step twice gives back the input.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning makes equal decoded values share one String instance.
        return new String(chars).intern();
    }

    // Reads 8 bytes as a big-endian long
    private static long toLong(byte[] bytes) {
        // Masking with 0xffL stops sign extension: a byte of -1 becomes 255 in its slot instead of
        // filling the upper bits with ones.
        return (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
    }

    // Decrypts a table string on first use and caches it
    private static String decryptString(int id, int key) {
        // The caller's id is XORed with a fixed value and cut to 16 bits to pick a table slot, so
        // every call site must pass the id matching its string.
        int index = (id ^ 0xffffc163) & 0xffff;
        // An empty table slot returns an empty string and is never cached.
        if (encryptedStrings[index] == null) return "";
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int mask;
            // The first encoded char, cut to 8 bits, picks one of 256 masks; the default branch
            // covers 255.
            switch (chars[0] & 0xff) {
                case 0: mask = 22; break;
                case 1: mask = 5; break;
                case 2: mask = 184; break;
                case 3: mask = 117; break;
                case 4: mask = 74; break;
                case 5: mask = 71; break;
                case 6: mask = 148; break;
                case 7: mask = 250; break;
                case 8: mask = 199; break;
                case 9: mask = 78; break;
                case 10: mask = 96; break;
                case 11: mask = 123; break;
                case 12: mask = 127; break;
                case 13: mask = 230; break;
                case 14: mask = 62; break;
                case 15: mask = 223; break;
                case 16: mask = 18; break;
                case 17: mask = 174; break;
                case 18: mask = 176; break;
                case 19: mask = 142; break;
                case 20: mask = 66; break;
                case 21: mask = 229; break;
                case 22: mask = 94; break;
                case 23: mask = 61; break;
                case 24: mask = 23; break;
                case 25: mask = 194; break;
                case 26: mask = 37; break;
                case 27: mask = 60; break;
                case 28: mask = 167; break;
                case 29: mask = 211; break;
                case 30: mask = 67; break;
                case 31: mask = 63; break;
                case 32: mask = 210; break;
                case 33: mask = 111; break;
                case 34: mask = 55; break;
                case 35: mask = 118; break;
                case 36: mask = 249; break;
                case 37: mask = 30; break;
                case 38: mask = 156; break;
                case 39: mask = 154; break;
                case 40: mask = 244; break;
                case 41: mask = 169; break;
                case 42: mask = 17; break;
                case 43: mask = 227; break;
                case 44: mask = 189; break;
                case 45: mask = 10; break;
                case 46: mask = 222; break;
                case 47: mask = 105; break;
                case 48: mask = 203; break;
                case 49: mask = 247; break;
                case 50: mask = 113; break;
                case 51: mask = 183; break;
                case 52: mask = 239; break;
                case 53: mask = 162; break;
                case 54: mask = 92; break;
                case 55: mask = 248; break;
                case 56: mask = 159; break;
                case 57: mask = 218; break;
                case 58: mask = 124; break;
                case 59: mask = 251; break;
                case 60: mask = 32; break;
                case 61: mask = 28; break;
                case 62: mask = 164; break;
                case 63: mask = 193; break;
                case 64: mask = 6; break;
                case 65: mask = 205; break;
                case 66: mask = 75; break;
                case 67: mask = 246; break;
                case 68: mask = 0; break;
                case 69: mask = 214; break;
                case 70: mask = 79; break;
                case 71: mask = 201; break;
                case 72: mask = 95; break;
                case 73: mask = 101; break;
                case 74: mask = 133; break;
                case 75: mask = 208; break;
                case 76: mask = 25; break;
                case 77: mask = 49; break;
                case 78: mask = 196; break;
                case 79: mask = 107; break;
                case 80: mask = 147; break;
                case 81: mask = 34; break;
                case 82: mask = 73; break;
                case 83: mask = 209; break;
                case 84: mask = 240; break;
                case 85: mask = 134; break;
                case 86: mask = 9; break;
                case 87: mask = 20; break;
                case 88: mask = 221; break;
                case 89: mask = 165; break;
                case 90: mask = 3; break;
                case 91: mask = 237; break;
                case 92: mask = 151; break;
                case 93: mask = 58; break;
                case 94: mask = 114; break;
                case 95: mask = 128; break;
                case 96: mask = 33; break;
                case 97: mask = 141; break;
                case 98: mask = 150; break;
                case 99: mask = 163; break;
                case 100: mask = 158; break;
                case 101: mask = 171; break;
                case 102: mask = 108; break;
                case 103: mask = 177; break;
                case 104: mask = 54; break;
                case 105: mask = 173; break;
                case 106: mask = 119; break;
                case 107: mask = 144; break;
                case 108: mask = 57; break;
                case 109: mask = 181; break;
                case 110: mask = 69; break;
                case 111: mask = 27; break;
                case 112: mask = 100; break;
                case 113: mask = 102; break;
                case 114: mask = 195; break;
                case 115: mask = 186; break;
                case 116: mask = 220; break;
                case 117: mask = 88; break;
                case 118: mask = 231; break;
                case 119: mask = 132; break;
                case 120: mask = 170; break;
                case 121: mask = 110; break;
                case 122: mask = 97; break;
                case 123: mask = 42; break;
                case 124: mask = 82; break;
                case 125: mask = 131; break;
                case 126: mask = 8; break;
                case 127: mask = 161; break;
                case 128: mask = 215; break;
                case 129: mask = 255; break;
                case 130: mask = 190; break;
                case 131: mask = 90; break;
                case 132: mask = 68; break;
                case 133: mask = 198; break;
                case 134: mask = 59; break;
                case 135: mask = 70; break;
                case 136: mask = 91; break;
                case 137: mask = 217; break;
                case 138: mask = 192; break;
                case 139: mask = 84; break;
                case 140: mask = 152; break;
                case 141: mask = 140; break;
                case 142: mask = 2; break;
                case 143: mask = 56; break;
                case 144: mask = 64; break;
                case 145: mask = 43; break;
                case 146: mask = 160; break;
                case 147: mask = 77; break;
                case 148: mask = 47; break;
                case 149: mask = 31; break;
                case 150: mask = 235; break;
                case 151: mask = 200; break;
                case 152: mask = 126; break;
                case 153: mask = 125; break;
                case 154: mask = 145; break;
                case 155: mask = 81; break;
                case 156: mask = 168; break;
                case 157: mask = 202; break;
                case 158: mask = 109; break;
                case 159: mask = 24; break;
                case 160: mask = 136; break;
                case 161: mask = 72; break;
                case 162: mask = 106; break;
                case 163: mask = 236; break;
                case 164: mask = 41; break;
                case 165: mask = 216; break;
                case 166: mask = 44; break;
                case 167: mask = 253; break;
                case 168: mask = 179; break;
                case 169: mask = 213; break;
                case 170: mask = 36; break;
                case 171: mask = 242; break;
                case 172: mask = 104; break;
                case 173: mask = 241; break;
                case 174: mask = 172; break;
                case 175: mask = 185; break;
                case 176: mask = 112; break;
                case 177: mask = 14; break;
                case 178: mask = 12; break;
                case 179: mask = 80; break;
                case 180: mask = 224; break;
                case 181: mask = 4; break;
                case 182: mask = 29; break;
                case 183: mask = 121; break;
                case 184: mask = 228; break;
                case 185: mask = 149; break;
                case 186: mask = 51; break;
                case 187: mask = 188; break;
                case 188: mask = 38; break;
                case 189: mask = 225; break;
                case 190: mask = 93; break;
                case 191: mask = 52; break;
                case 192: mask = 46; break;
                case 193: mask = 130; break;
                case 194: mask = 212; break;
                case 195: mask = 153; break;
                case 196: mask = 238; break;
                case 197: mask = 65; break;
                case 198: mask = 207; break;
                case 199: mask = 7; break;
                case 200: mask = 1; break;
                case 201: mask = 50; break;
                case 202: mask = 146; break;
                case 203: mask = 15; break;
                case 204: mask = 204; break;
                case 205: mask = 182; break;
                case 206: mask = 254; break;
                case 207: mask = 103; break;
                case 208: mask = 252; break;
                case 209: mask = 243; break;
                case 210: mask = 139; break;
                case 211: mask = 233; break;
                case 212: mask = 21; break;
                case 213: mask = 122; break;
                case 214: mask = 40; break;
                case 215: mask = 115; break;
                case 216: mask = 232; break;
                case 217: mask = 180; break;
                case 218: mask = 87; break;
                case 219: mask = 116; break;
                case 220: mask = 175; break;
                case 221: mask = 187; break;
                case 222: mask = 137; break;
                case 223: mask = 99; break;
                case 224: mask = 245; break;
                case 225: mask = 39; break;
                case 226: mask = 86; break;
                case 227: mask = 13; break;
                case 228: mask = 35; break;
                case 229: mask = 143; break;
                case 230: mask = 98; break;
                case 231: mask = 120; break;
                case 232: mask = 166; break;
                case 233: mask = 219; break;
                case 234: mask = 26; break;
                case 235: mask = 234; break;
                case 236: mask = 155; break;
                case 237: mask = 138; break;
                case 238: mask = 19; break;
                case 239: mask = 85; break;
                case 240: mask = 83; break;
                case 241: mask = 53; break;
                case 242: mask = 135; break;
                case 243: mask = 48; break;
                case 244: mask = 89; break;
                case 245: mask = 45; break;
                case 246: mask = 157; break;
                case 247: mask = 11; break;
                case 248: mask = 16; break;
                case 249: mask = 197; break;
                case 250: mask = 191; break;
                case 251: mask = 76; break;
                case 252: mask = 129; break;
                case 253: mask = 226; break;
                case 254: mask = 178; break;
                default: mask = 206; break;
            }
            // The low byte of the key minus the mask, wrapped into 0..255; for example 10 minus 20
            // is -10, which becomes 246.
            int lowKey = (key & 0xff) - mask;
            if (lowKey < 0) {
                lowKey += 256;
            }
            // The second byte of the key goes through the same subtraction and wrap.
            int highKey = ((key & 0xffff) >>> 8) - mask;
            if (highKey < 0) {
                highKey += 256;
            }
            // Even and odd positions use separate rolling keys fed by the decoded chars
            for (int position = 0; position < chars.length; position++) {
                // Even positions use lowKey and odd positions highKey, so the two halves are
                // decoded as separate streams.
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ lowKey);
                    // The key is rotated within 8 bits and mixed with the decoded char; for
                    // example, key 1 rotated right by 3 becomes 32 before the XOR, so every later
                    // char depends on the ones before it.
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ highKey);
                    highKey = ((highKey >>> 3 | highKey << 5) ^ chars[position]) & 0xff;
                }
            }
            // Cached after the first call, so the key passed on later calls for the same slot is
            // ignored.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    // Decrypts a table number on first use and caches it
    private static long decryptLong(int id, long key) {
        // The slot comes from the id, the low 32 bits of the key and a fixed value, so id and key
        // must be passed together, as at each call site.
        int index = (id ^ (int) key ^ 0x8da) & 0x7fff;
        if (decryptedLongs[index] == null) {
            // Only the first call for a slot decrypts; later calls return the cached value even
            // with a different key.
            decryptedLongs[index] = encryptedLongs[index] ^ key;
        }
        return decryptedLongs[index];
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable leaves unchanged,
        // checked or not.
        throw (T) thrown;
    }
}
