// Stand-in for Bukkit's org.bukkit.plugin.Plugin: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Lacks Bukkit's onLoad and many other Plugin methods.
 */
public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    FileConfiguration getConfig();

    Server getServer();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
