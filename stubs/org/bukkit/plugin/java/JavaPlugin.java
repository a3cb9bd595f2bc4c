// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.Configuration;

public class JavaPlugin {

    private Server server;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private File configFile;
    private Configuration config;
    private boolean enabled;

    /**
     * Called by the server before the plug-in is enabled, with the commands of its plugin.yml.
     */
    public void init(Server server, Collection<String> commandNames, File dataFolder) {
        this.server = server;
        for (String name : commandNames)
            commands.put(name, new PluginCommand(name));
        configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Calls onEnable or onDisable when the state changes. */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled)
            return;
        this.enabled = enabled;
        if (enabled)
            onEnable();
        else
            onDisable();
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return server.getLogger();
    }

    /** Null for a command that plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Read from config.yml on the first call; the same object after that. */
    public Configuration getConfig() {
        if (config == null)
            config = Configuration.load(configFile);
        return config;
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }
}
