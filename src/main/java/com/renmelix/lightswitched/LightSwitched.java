/*
 * Plugin entry point: on enable it writes a default pair counter to the config, binds the pair and
 * unpair commands, and builds and registers each listener class. It also holds the static plugin
 * instance, the chat prefix and the player manager, which the other classes reach through static
 * getters. The instance is set at the start of onEnable and cleared in onDisable, so getInstance
 * is null before enable and after disable.
 */
package com.renmelix.lightswitched;

import com.renmelix.lightswitched.command.Pair;
import com.renmelix.lightswitched.command.Unpair;
import com.renmelix.lightswitched.listener.BlockInteractHandler;
import com.renmelix.lightswitched.listener.PairListener;
import com.renmelix.lightswitched.listener.UnpairListener;

import java.util.Calendar;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class LightSwitched extends JavaPlugin {

    private static LightSwitched instance;
    /**
     * Classes rather than objects, so each listener is built with newInstance only after instance
     * is set; BlockInteractHandler reads the config through getInstance in a field initializer and
     * depends on that order.
     */
    private static HashSet<Class<? extends Listener>> listeners = new HashSet<>();
    private static String prefix = ChatColor.YELLOW + "[Light" + ChatColor.GRAY + "Switched] " + ChatColor.RESET;
    private static LSPlayerManager manager = new LSPlayerManager();

    /**
     * Runs once when the class loads, before onEnable; players already online at that point get
     * wrappers here, since no join event fires for them.
     */
    static
    {
        listeners.add(PairListener.class);
        listeners.add(UnpairListener.class);
        listeners.add(LSPlayerManager.class);
        listeners.add(BlockInteractHandler.class);
        for (Player player : Bukkit.getOnlinePlayers()) {
            getManager().addPlayer(player);
        }
    }

    public void onEnable() {
        instance = this;
        super.onEnable();
        // copyDefaults, together with the default added next, makes saveConfig write pairs: 0 when
        // the file has no counter, and leaves an existing count as it is.
        getConfig().options().copyDefaults(true);
        getConfig().addDefault("pairs", 0);
        saveConfig();
        if (!isRunningValidJavaVersion()) {
            getServer().getLogger().info(ChatColor.RED + "You are not running Java Version 8 or later!");
            setEnabled(false);
        }
        // Both executors keep no state of their own; the sessions they start live in each player's
        // LSPlayer.
        getInstance().getCommand("pair").setExecutor(new Pair());
        getInstance().getCommand("unpair").setExecutor(new Unpair());
        registerEventListeners();
        getServer().getLogger().info(prefix + " has been enabled!");
    }

    public void onDisable() {
        instance = null;
        super.onDisable();
    }

    public static LightSwitched getInstance() {
        return instance;
    }

    private static boolean isRunningValidJavaVersion()
    {
        // For example "1.8.0_292" starts with "1.", so the digit at index 2, which is 8, is
        // compared; "17.0.1" skips that branch and passes.
        String version = System.getProperty("java.version");
        /* Versions before 9 are reported as "1.x" */
        if (version.startsWith("1."))
            return Character.getNumericValue(version.charAt(2)) >= 8;
        return true;
    }

    private static void registerEventListeners() {
        String[] daysOfWeek = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
        // Held here, because disabling the plugin clears the instance.
        LightSwitched plugin = getInstance();
        for (Class<? extends Listener> listener : listeners)
        {
            try
            {
                // A failure for one class disables the plugin, but the loop still goes on to the
                // remaining classes, in the set's unspecified order.
                plugin.getServer().getPluginManager().registerEvents(listener.newInstance(), plugin);
            }
            catch (Exception exception)
            {
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting
                // one gives the array index; a Tuesday gives 3 - 1 = 2.
                String dayOfWeek = daysOfWeek[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1];
                plugin.setEnabled(false);
                plugin.getLogger().info("An error occurred and the plugin has been disabled! Have a nice "+ dayOfWeek +"! :)");
            }
        }
    }

    public static String getPrefix() {
        return prefix;
    }

    /**
     * Sends a four-line fallback message; the listeners call it when they catch a
     * NullPointerException during a session step.
     */
    public static void displayErrorMessageToPlayer(Player player) {
        player.sendMessage(ChatColor.GRAY + "So I've got good news and bad news");
        player.sendMessage(ChatColor.GREEN + "GOOD NEWS: Is that an error was caught and now can be fixed!");
        player.sendMessage(ChatColor.RED + "BAD NEWS: Is that your whole 'light switch pairing' thing isn't going to happen today");
        player.sendMessage(ChatColor.YELLOW + "To fix this make sure you are running the latest version, contact your admin, and/or submit a bug report!");
    }

    public static LSPlayerManager getManager() {
        return manager;
    }
}
