// Stand-in runtime: a plain server that loads plug-ins by plugin.yml and lets a test or a main method act as the server and its players.
package standin;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.PacketEventsAPI;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<String> consoleMessages = new ArrayList<>();
    private final List<String> dispatchedCommands = new ArrayList<>();
    private String bukkitVersion = "1.20.4-R0.1-SNAPSHOT";
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            log(ChatColor.stripColor(message));
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private final Handler logHandler = new Handler() {
        public void publish(LogRecord r) {
            log("[" + r.getLevel() + "] " + r.getMessage() + (r.getThrown() == null ? "" : " " + r.getThrown()));
        }

        public void flush() {
        }

        public void close() {
        }
    };

    /** Installs itself as Bukkit's server and gives PacketEvents a fresh API. */
    public StandInServer() {
        Bukkit.setServer(this);
        PacketEvents.setAPI(new PacketEventsAPI());
    }

    private synchronized void log(String line) {
        consoleMessages.add(line);
        System.out.println(line);
    }

    /** Loads a plug-in jar or classes folder by its plugin.yml; its data folder is a new temp dir. */
    public Plugin loadPlugin(File jarOrDir) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jarOrDir.toURI().toURL()}, StandInServer.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IOException("No plugin.yml in " + jarOrDir);
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(new Yaml().<Map<?, ?>>load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, Files.createTempDirectory("standin-").resolve(description.getName()).toFile(), loader);
        plugin.getLogger().addHandler(logHandler);
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    public World addWorld(String name) {
        World world = new World(name);
        worlds.put(name, world);
        return world;
    }

    /** A new player (offline until joined), standing at 0 64 0 of the first world, made if there is none. */
    public Player addPlayer(String name) {
        Player player = new Player(name);
        World world = worlds.isEmpty() ? addWorld("world") : worlds.values().iterator().next();
        player.teleport(new Location(world, 0, 64, 0));
        return player;
    }

    /** Puts the player online and fires PlayerJoinEvent. */
    public void join(Player player) {
        player.setOnline(true);
        if (!players.contains(player)) players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void tick() {
        scheduler.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** Hands a packet the server sends to the player to the PacketEvents listeners. */
    public PacketSendEvent sendPacket(Player player, PacketTypeCommon type) {
        PacketSendEvent event = new PacketSendEvent(player, type);
        PacketEvents.getAPI().getEventManager().callEvent(event);
        return event;
    }

    /** Hands a packet received from the player to the PacketEvents listeners. */
    public PacketReceiveEvent receivePacket(Player player, PacketTypeCommon type) {
        PacketReceiveEvent event = new PacketReceiveEvent(player, type);
        PacketEvents.getAPI().getEventManager().callEvent(event);
        return event;
    }

    public List<String> getConsoleMessages() {
        return consoleMessages;
    }

    public List<String> getDispatchedCommands() {
        return dispatchedCommands;
    }

    public void setBukkitVersion(String version) {
        bukkitVersion = version;
    }

    @Override
    public String getBukkitVersion() {
        return bukkitVersion;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot copy, where Bukkit's getOnlinePlayers returns a view that follows later joins
        // and quits.
        return new ArrayList<>(players);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Records the command line; runs nothing. */
    @Override
    public synchronized boolean dispatchCommand(CommandSender sender, String command) {
        // This stub always returns true, while Bukkit returns false for an unknown command.
        dispatchedCommands.add(command);
        return true;
    }
}
