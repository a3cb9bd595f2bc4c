/*
 * Handles /unpair from a player by putting that player's unpairing session into its lever-waiting
 * state and prompting for a lever; senders that are not players get a notice instead.
 */
package com.renmelix.lightswitched.command;

import com.renmelix.lightswitched.LSPlayerManager;
import com.renmelix.lightswitched.LightSwitched;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Unpair implements CommandExecutor {
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("unpair"))
        {
            if (commandSender instanceof Player)
            {
                Player player = (Player) commandSender;

                // Only the state changes here; UnpairListener acts on the next right-clicked
                // block.
                LSPlayerManager.getLSPlayerForPlayer(player).getUnpairingSession().startSession();

                player.sendMessage(LightSwitched.getPrefix() + "Select a lever");
            }
            else
                commandSender.sendMessage(LightSwitched.getPrefix() + "This can only be used in-game");
        }
        // Always returning true means Bukkit never answers with the command's usage text.
        return true;
    }
}
