/*
 * Applies stored pairs to the world. Flipping a paired lever swaps each recorded lamp position
 * between glowstone and an unlit redstone lamp. Breaking a paired lever removes its group through
 * the breaker's unpairing session, and breaking a paired lamp position is cancelled. It also
 * cancels a pairing session when the player changes worlds. Every check compares coordinates
 * against the numbered lever and light entries that PairingSession writes.
 */
package com.renmelix.lightswitched.listener;

import com.renmelix.lightswitched.LSPlayer;
import com.renmelix.lightswitched.LSPlayerManager;
import com.renmelix.lightswitched.LightSwitched;
import com.renmelix.lightswitched.PairState;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.Configuration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.material.Lever;

public class BlockInteractHandler implements Listener {

    /**
     * Read once when the listener is built, so getInstance must already be set; the field holds
     * the config object by reference, so writes made elsewhere through getConfig are seen here.
     */
    Configuration config = LightSwitched.getInstance().getConfig();

    @EventHandler
    private void unregisterBlockOnBreak(BlockBreakEvent event) {
        int currentPairs = config.getInt("pairs");
        if (event.getBlock().getType() == Material.LEVER)
        {
            Location blockLocation = event.getBlock().getLocation();
            // The counter is read once before the loop, and the loop keeps going after a match.
            for (int i = 0; i <= currentPairs; i++)
            {
                if (config.getDouble(i+".lever.x") == blockLocation.getX() && config.getDouble(i+".lever.y") == blockLocation.getY() && config.getDouble(i+".lever.z") == blockLocation.getZ())
                {
                    // The breaking player's own unpairing session is reused for the removal, so
                    // any unpairing that player had started is reset to OFF afterwards.
                    LSPlayer lsPlayer = LSPlayerManager.getLSPlayerForPlayer(event.getPlayer());
                    lsPlayer.getUnpairingSession().startSession();
                    lsPlayer.getUnpairingSession().continueSession(event.getBlock());
                    lsPlayer.getUnpairingSession().completeSession();
                    lsPlayer.getPlayer().sendMessage(LightSwitched.getPrefix() + "The lever you broke is now unpaired");
                }
            }
        }
    }

    @EventHandler
    private void toggleGroupOnLeverSwitch(final PlayerInteractEvent event) {
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.LEVER)
        {
            // isPowered reflects the lever before this click flips it, so an unpowered lever means
            // the group is being switched on and its lamps become glowstone.
            Lever lever = (Lever) event.getClickedBlock().getState().getData();
            Location leverLocation = event.getClickedBlock().getLocation();
            // The loop bound re-reads the counter on each pass, and groups are matched only by
            // their lever's coordinates.
            for (int i = 0; i <= config.getInt("pairs"); i++) {

                if (config.getDouble(i+".lever.x") == leverLocation.getX() && config.getDouble(i+".lever.y") == leverLocation.getY() && config.getDouble(i+".lever.z") == leverLocation.getZ())
                {
                    for (int j = 1; j <= config.getInt(i + ".lights"); j++)
                    {
                        String path = i + ".light" + j;
                        // The clicked lever's world is used for every lamp, because only
                        // coordinates are stored.
                        Location location = new Location(event.getClickedBlock().getWorld(), config.getDouble(path + ".x"), config.getDouble(path + ".y"), config.getDouble(path + ".z"));
                        if (!lever.isPowered())
                            location.getBlock().setType(Material.GLOWSTONE);
                        else
                            location.getBlock().setType(Material.REDSTONE_LAMP_OFF);
                    }
                }
            }
        }
    }

    @EventHandler
    private void resetRegisteredGlowstoneOnBreak(BlockBreakEvent event) {
        if (blockIsALamp(event.getBlock())) {
            // Cancelling keeps a paired lamp position, lit or unlit, in place; only unpairing
            // releases it.
            event.setCancelled(true);
            event.getPlayer().sendMessage("That was a light that is paired");
        }
    }

    /**
     * Checks every stored lamp of every group; Location.equals compares world and coordinates, but
     * the block's own world is used for the stored position, so in effect only x, y and z decide.
     */
    private boolean blockIsALamp(Block block)
    {
        Location blockLoc = block.getLocation();
        for (int i = 1; i <= config.getInt("pairs"); i++) {
            for (int j = 1; j <= config.getInt(i + ".lights"); j++)
            {
                String path = i + ".light" + j;
                Location lampLocation = new Location(block.getWorld(), config.getDouble(path + ".x"), config.getDouble(path + ".y"), config.getDouble(path + ".z"));
                if (blockLoc.equals(lampLocation))
                    return true;
            }
        }
        return false;
    }

    @EventHandler
    private void stopPairOnWorldChange(PlayerChangedWorldEvent event) {
        try
        {
            // The lookup returns null for a player without a wrapper, and the NullPointerException
            // catch turns that into the generic error message; the unpairing session is left
            // untouched.
            if (LSPlayerManager.getLSPlayerForPlayer(event.getPlayer()).getSession().getSessionState() != PairState.OFF)
            {
                LSPlayerManager.getLSPlayerForPlayer(event.getPlayer()).getSession().cancelSession();
                event.getPlayer().sendMessage(LightSwitched.getPrefix() + "Pairing has been cancelled because you changed worlds");
            }
        }
        catch (NullPointerException nullPointerException)
        {
            LightSwitched.displayErrorMessageToPlayer(event.getPlayer());
        }
    }
}
