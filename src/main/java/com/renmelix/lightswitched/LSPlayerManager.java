/*
 * Keeps one static set of LSPlayer wrappers that every instance of this class shares. Join events
 * add a wrapper and quit events remove it. The commands and listeners look a player up by UUID to
 * reach that player's sessions.
 */
package com.renmelix.lightswitched;

import java.util.HashSet;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Called on startup of plugin
 * Adds current online players for automated collection
 */
public class LSPlayerManager implements Listener {

    /**
     * LSPlayer defines no equals or hashCode, so the set holds entries by identity, and two
     * wrappers for one UUID can both be present.
     */
    private static HashSet<LSPlayer> onlineLSPlayers = new HashSet<>();

    @EventHandler
    private void addPlayerToList(PlayerJoinEvent event) {
        getOnlineLSPlayers().add(new LSPlayer(event.getPlayer()));
    }

    @EventHandler
    private void removePlayerFromList(PlayerQuitEvent event) {
        // Removal works because the lookup returns the exact stored instance; when nothing
        // matches, remove(null) leaves the set unchanged.
        getOnlineLSPlayers().remove(getLSPlayerForPlayer(event.getPlayer()));
    }

    public static HashSet<LSPlayer> getOnlineLSPlayers() {
        return onlineLSPlayers;
    }

    /**
     * Linear scan comparing UUIDs; it returns the first match in the set's iteration order, or
     * null when the player was never added.
     */
    public static LSPlayer getLSPlayerForPlayer(Player player) {
        for (LSPlayer lsPlayer : getOnlineLSPlayers())
            if (lsPlayer.getPlayer().getUniqueId().equals(player.getUniqueId()))
                return lsPlayer;
        return null;
    }

    public void addPlayer(Player player) {
        onlineLSPlayers.add(new LSPlayer(player));
    }
}
