/*
 * Base for every check listener. The constructor reads the check's settings once from the plugin
 * configuration under configPrefix, and subclasses consult them in their event handlers. flag is
 * the single path from a detection to a staff alert and punishment: it counts alerts in
 * playerData, hands them to BroadcastManager, and at punishLevel passes them to the action
 * manager. isExempt asks the plugin's Compat for player state. Subclasses implement
 * clearPlayerData to drop their own per-player entries.
 */
package galtarel;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/** The base of every check: its settings under {@code checks.<name>.}, its exemptions and its alerts. */
public abstract class Check implements Listener {
    protected final GuardPlugin plugin;
    protected final BroadcastManager broadcastManager;
    protected final String name;
    protected final String displayName;
    protected final String configPrefix;
    protected final boolean enabled;
    protected final int maxPing;
    protected final double minFps;
    protected final int maxViolations;
    protected final int sampleSize;
    protected final boolean cancelEvents;
    protected final int punishLevel;
    protected final List<String> punishCommands;
    /** The check's own counters. */
    protected final Map<UUID, Integer> violations = new ConcurrentHashMap<>();
    /** Alerts raised per player. */
    protected final Map<UUID, Integer> playerData = new ConcurrentHashMap<>();

    /**
     * Settings are read only here into final fields, so a configuration change reaches a check
     * only when the check is rebuilt. Missing keys fall back to enabled true, ping 300, 3
     * violations, sample size 10, no cancelling and punish level 5.
     */
    protected Check(String name, String displayName, GuardPlugin plugin, BroadcastManager broadcastManager) {
        this.name = name;
        this.displayName = displayName;
        this.plugin = plugin;
        this.broadcastManager = broadcastManager;
        this.configPrefix = "checks." + name + ".";
        this.enabled = plugin.getConfig().getBoolean(configPrefix + "enabled", true);
        this.maxPing = plugin.getConfig().getInt(configPrefix + "max-ping", 300);
        // minFps is read from the min-tps key, with a default of 15.0.
        this.minFps = plugin.getConfig().getDouble(configPrefix + "min-tps", 15.0);
        this.maxViolations = plugin.getConfig().getInt(configPrefix + "max-violations", 3);
        this.sampleSize = plugin.getConfig().getInt(configPrefix + "sample-size", 10);
        this.cancelEvents = plugin.getConfig().getBoolean(configPrefix + "cancel", false);
        this.punishLevel = plugin.getConfig().getInt(configPrefix + "punish-level", 5);
        // Bukkit's getStringList returns an empty list for a missing key, so no punish commands
        // run in that case.
        this.punishCommands = plugin.getConfig().getStringList(configPrefix + "punish-commands");
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The player holds the given bypass permission. */
    protected boolean hasPermission(Player player, String permission) {
        return player.hasPermission(permission);
    }

    /** The player is dead, sleeping, in a vehicle or allowed to fly. */
    protected boolean isExempt(Player player) {
        Compat compat = plugin.getCompat();
        // The tests short-circuit in order, so a dead player is exempt without the later Compat
        // calls being made.
        return compat.isDead(player) || compat.isSleeping(player) || compat.isInsideVehicle(player)
                || compat.getAllowFlight(player);
    }

    /** Raises the player's alert count, tells staff, and punishes once the count reaches the punish level. */
    protected void flag(Player player, Component details) {
        // merge starts a player at 1 or adds 1 atomically on the ConcurrentHashMap, so concurrent
        // flags lose no count.
        int count = playerData.merge(player.getUniqueId(), 1, Integer::sum);
        broadcastManager.broadcastMessage(player, displayName, count, punishLevel, details);
        // The test uses >=, so with punish level 5 the fifth alert and every later one run the
        // punish commands again; the count is not reset here.
        if (count >= punishLevel) {
            plugin.getActionManager().runCommands(player, name, punishCommands, true);
        }
    }

    /**
     * Each subclass removes the entries it keeps for the given player.
     */
    protected abstract void clearPlayerData(UUID uuid);
}
