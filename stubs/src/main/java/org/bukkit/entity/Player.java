// Stand-in for Bukkit's org.bukkit.entity.Player: a player whose received messages can be read back.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
    private boolean op, online, sneaking, sprinting, flying, allowFlight;
    private int ping;
    private float walkSpeed = 0.2f;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final Spigot spigot = new Spigot();

    public Player(String name) {
        super(name);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** True when set true; an unset permission is held by operators only. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        return set != null ? set : op;
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    @Override
    public void sendMessage(String message) {
        // The text is recorded with colour codes stripped and nothing is sent; Bukkit delivers the
        // message to the client.
        messages.add(ChatColor.stripColor(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only the sound is recorded; location, volume and pitch are ignored, where Bukkit plays
        // the sound to the player's client.
        sounds.add(sound);
    }

    /** Plain text of every chat message received. */
    public List<String> getMessages() {
        return messages;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    public Spigot spigot() {
        return spigot;
    }

    /** Spigot's extra player methods: bungee chat components. */
    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            messages.add(ChatColor.stripColor(BaseComponent.toPlainText(components)));
        }
    }
}
