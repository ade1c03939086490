// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection: values under '.'-separated paths.
package org.bukkit.configuration;

import java.util.List;

public interface ConfigurationSection {
    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    String getString(String path, String def);

    /**
     * Only the defaulted getInt, getLong, getDouble and getBoolean exist here; Bukkit also has
     * one-argument forms.
     */
    int getInt(String path, int def);

    long getLong(String path, long def);

    double getDouble(String path, double def);

    boolean getBoolean(String path, boolean def);

    List<?> getList(String path);

    List<String> getStringList(String path);
}
