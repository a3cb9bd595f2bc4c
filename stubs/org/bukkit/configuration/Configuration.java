// Stand-in for the Bukkit server API.
package org.bukkit.configuration;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Values under dotted paths ("3.light1.x"), each dot a nested section; read from and saved as YAML.
 */
public class Configuration {

    private final Map<String, Object> root;
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final ConfigurationOptions options = new ConfigurationOptions();

    private Configuration(Map<String, Object> root) {
        this.root = root == null ? new LinkedHashMap<>() : root;
    }

    /** An empty configuration when the file does not exist. */
    public static Configuration load(File file) {
        if (!file.exists())
            return new Configuration(null);
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return new Configuration(new Yaml().load(reader));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** With copyDefaults, the defaults that have no value are written too. */
    public void save(File file) {
        if (options.copyDefaults())
            defaults.forEach((path, value) -> {
                if (find(path) == null)
                    set(path, value);
            });
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(dumperOptions).dump(root, writer);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public ConfigurationOptions options() {
        return options;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /** Makes the sections on the way; null removes the key and all below it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null)
                    return;
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null)
            section.remove(keys[keys.length - 1]);
        else
            section.put(keys[keys.length - 1], value);
    }

    public int getInt(String path) {
        return number(path).intValue();
    }

    public double getDouble(String path) {
        return number(path).doubleValue();
    }

    /** The number at the path, else its default, else 0. */
    private Number number(String path) {
        Object value = find(path);
        if (value == null)
            value = defaults.get(path);
        return value instanceof Number ? (Number) value : 0;
    }

    private Object find(String path) {
        Object value = root;
        for (String key : path.split("\\."))
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value;
    }
}
