/*
 * Drives a pairing session from right-clicks while the player's session is not OFF. A lever click
 * records the lever, an unlit redstone lamp click adds a lamp, and a click on any other block ends
 * the session. Ending saves the group only when a lever was chosen and at least one lamp was
 * collected; otherwise the session is cancelled. Clicks from players with no open session are
 * ignored.
 */
package com.renmelix.lightswitched.listener;

import com.renmelix.lightswitched.LSPlayer;
import com.renmelix.lightswitched.LSPlayerManager;
import com.renmelix.lightswitched.LightSwitched;
import com.renmelix.lightswitched.PairState;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PairListener implements Listener {

    @EventHandler
    public void pairOnBlockClick(PlayerInteractEvent event) {
        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
        {
            LSPlayer lsPlayer = LSPlayerManager.getLSPlayerForPlayer(event.getPlayer());
            Player player = event.getPlayer();
            // Both SWITCH and LIGHTS pass this check, so lamps clicked before the lever are still
            // collected.
            if (lsPlayer.getSession().getSessionState() != PairState.OFF)
            {
                switch (event.getClickedBlock().getType())
                {
                    // A second lever click while in LIGHTS replaces the lever and keeps the lamps.
                    case LEVER:/* Registering the lever */
                        try
                        {
                            lsPlayer.getSession().continueSession(event.getClickedBlock());
                            player.sendMessage(LightSwitched.getPrefix() + "Lever added");
                            player.sendMessage(LightSwitched.getPrefix() + "Choose your lamps");
                        }/* End of registering the lever */
                        catch (NullPointerException nullPointerException)
                        {
                            LightSwitched.displayErrorMessageToPlayer(player);
                        }
                        break;
                    // Only unlit lamps reach this case; a lit lamp has a different material, falls
                    // to default and ends the session.
                    case REDSTONE_LAMP_OFF:/* Registering the Lamps of the group for the lever */
                        try {
                            lsPlayer.getSession().addLamp(event.getClickedBlock());
                            // The message is sent even when addLamp skipped the block as a
                            // duplicate.
                            player.sendMessage(LightSwitched.getPrefix() + "Lamp added: Click a non-lever/non-lamp to end pairing");
                        }
                        catch (NullPointerException nullPointerException)
                        {
                            LightSwitched.displayErrorMessageToPlayer(player);
                        }
                        break;/* End of registering the lamps of the group for the lever */
                    default:
                        // Still being in SWITCH means no lever was chosen. A lever followed by a
                        // click on stone with no lamps cancels, while a lever, two lamps and then
                        // stone saves a group of two.
                        if (lsPlayer.getSession().getSessionState() != PairState.LIGHTS || !lsPlayer.getSession().containsValues()) {
                            lsPlayer.getSession().cancelSession();
                            player.sendMessage(LightSwitched.getPrefix() + "The session was ended because no lamps were selected");
                        }
                        else {
                            lsPlayer.getSession().completeSession();
                            lsPlayer.getPlayer().sendMessage(LightSwitched.getPrefix() + "Your lights have been paired!");
                        }
                        break;
                }
            }
        }
    }
}
