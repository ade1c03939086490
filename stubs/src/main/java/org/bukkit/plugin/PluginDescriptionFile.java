// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {
    private final String name, version, main;

    public PluginDescriptionFile(Map<?, ?> yml) {
        // A missing key gives the text "null" in this stub, unlike Bukkit, which rejects a
        // plugin.yml that lacks name, version or main.
        name = String.valueOf(yml.get("name"));
        version = String.valueOf(yml.get("version"));
        main = String.valueOf(yml.get("main"));
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }
}
