// Stand-in for Bukkit's org.bukkit.event.Event: the base of events.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
