// Stand-in for the Bukkit server API.
package org.bukkit.configuration;

/**
 * Holds only copyDefaults; Bukkit's also sets a path separator.
 */
public class ConfigurationOptions {

    private boolean copyDefaults;

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public ConfigurationOptions copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }
}
