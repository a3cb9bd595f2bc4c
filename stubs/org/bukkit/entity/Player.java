// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    /** Each join makes a new Player, with an id of its own. */
    private final UUID uniqueId = UUID.randomUUID();
    private World world;

    public Player(String name, World world, PrintStream out) {
        super(name, out);
        this.world = world;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }
}
