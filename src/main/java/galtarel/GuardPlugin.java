/*
 * Creates the plugin's shared services when the server enables it and hands them to the rest of
 * the code through getters. onEnable builds them in dependency order, registers packet listeners,
 * starts a timer that advances FpsCounter every tick and schedules integrity checks. onDisable
 * stops the data store's task and the integrity checker. Checks join Bukkit's event system through
 * register, and action handlers are kept by name for findTarget.
 */
package galtarel;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** The start: the server loads this class by plugin.yml and calls onEnable. */
public class GuardPlugin extends JavaPlugin {
    private Compat compat;
    private ActionManager actionManager;
    private BroadcastManager broadcastManager;
    private PlayerAlertSender alertSender;
    private DataStore store;
    private Stats stats;
    private IntegrityChecker integrityChecker;
    private final Map<String, ActionHandler> handlers = new HashMap<>();
    private String prefix;

    @Override
    public void onEnable() {
        // Stats is created before anything that may report alerts.
        compat = new BukkitCompat();
        stats = new Stats();
        broadcastManager = new BroadcastManager(this);
        alertSender = new PlayerAlertSender(this);
        // ActionManager is given the BroadcastManager built just above, so the two must stay in
        // this order.
        actionManager = new ActionManager(this, broadcastManager);
        store = new DataStore(this);
        // Packet listeners get this plugin in both plugin arguments, plus the broadcast manager.
        PacketListenerRegistry.register(this, this, broadcastManager);
        // A 1-tick delay and 1-tick period: FpsCounter is ticked and then recomputed once per
        // server tick.
        Scheduler.runTaskTimer(this, () -> {
            FpsCounter.tick();
            FpsCounter.updateFps();
        }, 1L, 1L);
        // The integrity checker is built last, after every service it could look at exists.
        integrityChecker = new IntegrityChecker(this);
        integrityChecker.schedulePeriodicChecks();
    }

    @Override
    public void onDisable() {
        // store and integrityChecker are set only in onEnable, so this assumes onEnable got that
        // far.
        store.cancelTask();
        integrityChecker.disable();
    }

    /** Registers the check for events. */
    public void register(Check check) {
        // The check's @EventHandler methods are bound to this plugin through Bukkit's plugin
        // manager.
        getServer().getPluginManager().registerEvents(check, this);
    }

    public void registerHandler(ActionHandler handler) {
        // Keyed by getName(), so a second handler with the same name replaces the first.
        handlers.put(handler.getName(), handler);
    }

    /** The registered handler of that name, or null. */
    public ActionHandler findTarget(String name) {
        return handlers.get(name);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Returns the same Stats instance as getStats.
     */
    public Stats getPlaceholderData() {
        return stats;
    }

    public Stats getStats() {
        return stats;
    }

    public PlayerAlertSender getAlertSender() {
        return alertSender;
    }

    public DataStore getStore() {
        return store;
    }

    public Compat getCompat() {
        return compat;
    }

    public ActionManager getActionManager() {
        return actionManager;
    }
}
