// Stand-in for the Bukkit server API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;

public class Block {

    private final Location location;
    private Material type = Material.AIR;
    /** Whether a lever is switched on. */
    private boolean powered;

    public Block(World world, int x, int y, int z) {
        location = new Location(world, x, y, z);
    }

    public Material getType() {
        return type;
    }

    /** A new lever starts off. */
    public void setType(Material type) {
        this.type = type;
        powered = false;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public BlockState getState() {
        return new BlockState(type == Material.LEVER ? new Lever(powered) : new MaterialData());
    }

    /**
     * isPowered and setPowered exist only in this stub; Bukkit's Block has no such lever flag.
     */
    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }
}
