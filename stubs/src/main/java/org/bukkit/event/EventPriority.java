// Stand-in for Bukkit's org.bukkit.event.EventPriority: handlers run from NORMAL to MONITOR.
package org.bukkit.event;

public enum EventPriority {
    /**
     * Bukkit's LOWEST and LOW are absent.
     */
    NORMAL, HIGH, HIGHEST, MONITOR
}
