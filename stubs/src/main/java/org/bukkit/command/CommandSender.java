// Stand-in for Bukkit's org.bukkit.command.CommandSender: who can receive messages and hold permissions.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
