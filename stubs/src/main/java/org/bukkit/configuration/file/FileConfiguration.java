// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration (YAML, by SnakeYAML): a root section read from YAML, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends MemorySection {
    private FileConfiguration defaults;

    @Override
    protected MemorySection getDefaultSection() {
        return defaults;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public void load(Reader reader) {
        map.clear();
        Object data = new Yaml().load(reader);
        // A non-mapping document leaves it empty; Bukkit's YAML loader throws
        // InvalidConfigurationException then.
        if (data instanceof Map<?, ?> m) map.putAll(normalize(m));
    }

    public void load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    /** Keys as strings, nested maps as LinkedHashMaps. */
    private static Map<String, Object> normalize(Map<?, ?> m) {
        Map<String, Object> out = new LinkedHashMap<>();
        m.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> sub ? normalize(sub) : v));
        return out;
    }

    public static FileConfiguration loadConfiguration(File file) {
        FileConfiguration config = new FileConfiguration();
        if (file.isFile()) {
            try {
                config.load(file);
            } catch (IOException e) {
                // Bukkit's loadConfiguration logs a failed read and returns the config instead.
                throw new IllegalStateException("Cannot load " + file, e);
            }
        }
        return config;
    }
}
