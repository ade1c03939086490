// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: enables plug-ins, registers their @EventHandler methods and calls events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name.toLowerCase());
    }

    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Calls onDisable and drops the plug-in's handlers and tasks. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        ((JavaPlugin) plugin).setEnabled(false);
        handlers.removeIf(h -> h.plugin == plugin);
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    /** As Bukkit: the listener class's public methods (inherited too) and its own declared ones (private too) marked @EventHandler. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, which throws IllegalPluginAccessException while the plug-in is not
        // enabled, this stub registers handlers for any plug-in.
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.isBridge() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, info));
        }
        handlers.sort(Comparator.comparing(h -> h.info.priority()));
    }

    /** Runs the handlers for this event in priority order; a handler's exception is logged and the rest still run. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            // Here a handler gets every event that is an instance of its parameter type, while
            // Bukkit routes each event through the HandlerList of the class its handler listens
            // on.
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
