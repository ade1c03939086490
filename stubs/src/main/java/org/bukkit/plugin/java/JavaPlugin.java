// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: a plug-in's main class base, with its config, data folder and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader loader;
    private FileConfiguration config;
    private boolean enabled;
    private final Logger logger = Logger.getAnonymousLogger();

    /** Called once by the loader before anything else. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader loader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
        // With parent handlers off, this anonymous logger prints nothing until a handler is added,
        // and it gives no plug-in prefix, unlike Bukkit's PluginLogger.
        logger.setUseParentHandlers(false);
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Sets the state and calls onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        // setEnabled is public in this stub, where Bukkit's JavaPlugin declares it protected.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    /** A resource of the plug-in's own jar or folder (else of the parents). */
    public InputStream getResource(String name) {
        try {
            URL url = loader instanceof URLClassLoader u ? u.findResource(name) : null;
            if (url == null) url = loader.getResource(name);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml of the data folder, with the plug-in's own config.yml as defaults. */
    public void reloadConfig() {
        config = FileConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream in = getResource("config.yml");
        if (in != null) {
            FileConfiguration defaults = new FileConfiguration();
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                defaults.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            config.setDefaults(defaults);
        }
    }
}
