// Stand-in for Bukkit's org.bukkit.Server: the server as plug-ins see it (standin.StandInServer implements it).
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String command);

    String getBukkitVersion();
}
