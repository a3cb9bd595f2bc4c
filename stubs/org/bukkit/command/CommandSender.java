// Stand-in for the Bukkit server API.
package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.ChatColor;

public class CommandSender {

    private final String name;
    private final PrintStream out;

    public CommandSender(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    /** Printed as "[name] text", without colour codes. */
    public void sendMessage(String message) {
        out.println("[" + name + "] " + ChatColor.stripColor(message));
    }
}
