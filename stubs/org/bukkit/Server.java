// Stand-in for the Bukkit server: loads the plug-in that plugin.yml names and plays console actions.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager(logger);
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console;
    private JavaPlugin plugin;

    /**
     * The plug-in keeps its data under folder/plugins/NAME; all that players, the console and the
     * log get is printed to out.
     */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        console = new CommandSender("console", out);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[Server] " + ChatColor.stripColor(record.getMessage()));
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    /** Runs in the current folder, one action a line from standard input, until stop or its end. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.perform(line))
            ;
        server.stop();
    }

    @SuppressWarnings("unchecked")
    public void start() throws ReflectiveOperationException {
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        // Loads only the one plug-in whose main class plugin.yml on the class path names, unlike
        // Bukkit, which loads every plug-in jar in the plugins folder.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Object> commands = (Map<String, Object>) description.get("commands");
        plugin.init(this, commands.keySet(), new File(folder, "plugins/" + description.get("name")));
        plugin.setEnabled(true);
    }

    public void stop() {
        // Only disables the plug-in and leaves its listeners registered, unlike Bukkit, which
        // unregisters the listeners of a disabled plug-in.
        plugin.setEnabled(false);
    }

    /**
     * Plays one console action (see README.md); false for stop. A line that cannot be played is
     * reported and skipped.
     */
    public boolean perform(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        try {
            switch (words[0]) {
                case "join":
                    // A rejoin gets a new Player with a new random id, unlike Bukkit, where an
                    // account keeps its UUID.
                    player = new Player(words[1], world("world"), out);
                    players.put(words[1], player);
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                    break;
                case "quit":
                    // The player leaves the online list before the quit event, unlike Bukkit,
                    // where handlers still find them online.
                    pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1])));
                    break;
                case "cmd":
                    PluginCommand command = plugin.getCommand(words[2]);
                    if (command == null)
                        out.println("Unknown command: " + words[2]);
                    else
                        command.execute(words[1].equals("console") ? console : player, words[2], Arrays.copyOfRange(words, 3, words.length));
                    break;
                case "set":
                    blockAt(world(words[1]), words).setType(Material.valueOf(words[5]));
                    break;
                case "right":
                case "left":
                    Block clicked = blockAt(player.getWorld(), words);
                    boolean right = words[0].equals("right");
                    pluginManager.callEvent(new PlayerInteractEvent(player, right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, clicked));
                    if (right && clicked.getType() == Material.LEVER)
                        clicked.setPowered(!clicked.isPowered());
                    break;
                case "break":
                    BlockBreakEvent event = new BlockBreakEvent(blockAt(player.getWorld(), words), player);
                    pluginManager.callEvent(event);
                    if (!event.isCancelled())
                        event.getBlock().setType(Material.AIR);
                    break;
                case "goto":
                    player.setWorld(world(words[2]));
                    pluginManager.callEvent(new PlayerChangedWorldEvent(player));
                    break;
                case "block":
                    Block block = blockAt(world(words[1]), words);
                    out.println(block.getType() + (block.getType() == Material.LEVER ? (block.isPowered() ? " on" : " off") : ""));
                    break;
                case "stop":
                    return false;
                default:
                    out.println("Unknown action: " + words[0]);
            }
        } catch (RuntimeException exception) {
            out.println("Cannot play '" + line + "': " + exception);
        }
        return true;
    }

    /** The block at words[2..4]. */
    private Block blockAt(World world, String[] words) {
        return world.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, key -> new World());
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
