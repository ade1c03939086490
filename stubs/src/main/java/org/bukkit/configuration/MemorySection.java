// Stand-in for Bukkit's org.bukkit.configuration.MemorySection: a map-backed section; a value missing here is looked up in the root's defaults (only by the getters without a default).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;
    private final MemorySection root;
    private final String fullPath;

    /** A root section. */
    protected MemorySection() {
        this(new LinkedHashMap<>(), null, "");
    }

    private MemorySection(Map<String, Object> map, MemorySection root, String fullPath) {
        this.map = map;
        this.root = root == null ? this : root;
        this.fullPath = fullPath;
    }

    /** The root's defaults, or null. */
    protected MemorySection getDefaultSection() {
        return null;
    }

    private Object getDefault(String path) {
        MemorySection defaults = root.getDefaultSection();
        return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path, null);
    }

    @SuppressWarnings("unchecked")
    private static Object wrap(Object value, MemorySection root, String path) {
        return value instanceof Map ? new MemorySection((Map<String, Object>) value, root, path) : value;
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        Object value = map;
        String at = fullPath;
        for (String key : path.split("\\.", -1)) {
            if (!(value instanceof Map<?, ?> m) || !m.containsKey(key)) return def;
            value = m.get(key);
            at = at.isEmpty() ? key : at + "." + key;
        }
        return wrap(value, root, at);
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        Map<String, Object> m = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = m.get(keys[i]);
            // Parents are created even for a null value, so removing under a missing path leaves
            // empty maps; Bukkit returns unchanged then.
            if (!(next instanceof Map)) m.put(keys[i], next = new LinkedHashMap<String, Object>());
            m = (Map<String, Object>) next;
        }
        if (value == null) m.remove(keys[keys.length - 1]);
        else m.put(keys[keys.length - 1], value instanceof MemorySection s ? s.map : value);
    }

    /** A section here; one only in the defaults is created empty here. */
    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) return value instanceof ConfigurationSection s ? s : null;
        if (!(getDefault(path) instanceof ConfigurationSection)) return null;
        set(path, new LinkedHashMap<String, Object>());
        return (ConfigurationSection) get(path, null);
    }

    private static boolean isPlain(Object o) {
        return o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, isPlain(def) ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        // A list or section value gives def here; Bukkit's getString returns toString of any
        // non-null value.
        return isPlain(value) ? value.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    @Override
    public List<?> getList(String path) {
        return get(path) instanceof List<?> l ? l : null;
    }

    /** The list's plain values as strings; a new empty list when there is none. */
    @Override
    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                if (isPlain(o)) strings.add(o.toString());
            }
        }
        return strings;
    }
}
