// Stand-in for Bukkit's org.bukkit.Bukkit: static access to the running server.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server s) {
        // Overwrites; Bukkit throws UnsupportedOperationException once a server is set.
        server = s;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }
}
