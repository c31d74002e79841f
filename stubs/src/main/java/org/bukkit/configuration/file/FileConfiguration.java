// Stand-in for the Paper API (stubs/, see README): nested maps read by dotted paths.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileConfiguration {

    protected Map<String, Object> root = new LinkedHashMap<>();

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(key);
        }
        return node;
    }

    public boolean contains(String path)                  { return get(path) != null; }
    public String getString(String path)                  { return getString(path, null); }
    public boolean getBoolean(String path)                { return Boolean.TRUE.equals(get(path)); }
    public int getInt(String path)                        { return get(path) instanceof Number n ? n.intValue() : 0; }
    public double getDouble(String path)                  { return get(path) instanceof Number n ? n.doubleValue() : 0; }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public List<String> getStringList(String path) {
        // Every element becomes text; Bukkit skips any that are not strings or primitive wrappers.
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
        }
        // A null value stays as a null entry; Bukkit removes the key instead.
        node.put(keys[keys.length - 1], value);
    }
}
