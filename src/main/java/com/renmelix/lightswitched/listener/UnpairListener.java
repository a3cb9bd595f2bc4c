/*
 * Finishes an unpairing started by /unpair: while the player's unpairing session is in LIGHTS, the
 * next right-clicked block decides the outcome. A lever completes the session, removing any stored
 * group that uses that lever's coordinates, and any other block cancels it. In both cases the
 * state returns to OFF.
 */
package com.renmelix.lightswitched.listener;

import com.renmelix.lightswitched.LSPlayer;
import com.renmelix.lightswitched.LSPlayerManager;
import com.renmelix.lightswitched.LightSwitched;
import com.renmelix.lightswitched.PairState;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class UnpairListener implements Listener {

    @EventHandler
    private void unpairOnBlockClick(PlayerInteractEvent event) {
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK)
        {
            LSPlayer lsPlayer = LSPlayerManager.getLSPlayerForPlayer(event.getPlayer());
            Player player = event.getPlayer();
            if (lsPlayer.getUnpairingSession().getState() == PairState.LIGHTS)
            {
                if (event.getClickedBlock().getType() == Material.LEVER)
                {
                    // The lever is recorded and used at once; completeSession removes nothing when
                    // no stored group matches, and the message below is sent either way.
                    lsPlayer.getUnpairingSession().continueSession(event.getClickedBlock());
                    lsPlayer.getUnpairingSession().completeSession();
                    player.sendMessage(LightSwitched.getPrefix() + "Your lights have been unpaired!");
                }
                else {
                    lsPlayer.getUnpairingSession().cancelSession();
                    player.sendMessage(LightSwitched.getPrefix() + "Unpairing has been cancelled. Select a lever next time");
                }
            }
        }
    }
}
