// Stand-in for Bukkit's org.bukkit.metadata.FixedMetadataValue: a fixed metadata value.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin plugin;
    private final Object value;

    public FixedMetadataValue(Plugin plugin, Object value) {
        this.plugin = plugin;
        this.value = value;
    }

    @Override
    public String asString() {
        return value == null ? "" : value.toString();
    }

    @Override
    public boolean asBoolean() {
        // A value that is neither Boolean nor String is true here only as a nonzero Number; Bukkit
        // counts any non-null value as true.
        return value instanceof Boolean b ? b : value instanceof String s ? Boolean.parseBoolean(s) : value instanceof Number n && n.intValue() != 0;
    }

    @Override
    public Plugin getOwningPlugin() {
        return plugin;
    }
}
