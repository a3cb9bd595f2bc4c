/*
 * Tracks one player's unpairing: startSession moves to LIGHTS to wait for a lever, and
 * continueSession records the clicked block. completeSession then deletes any stored group whose
 * lever has that block's coordinates and turns the group's lamps back into unlit redstone lamps.
 * The lever break handler drives the same three calls in a row when a paired lever is broken.
 */
package com.renmelix.lightswitched;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.Configuration;

public class UnpairingSession {

    Block lever;

    PairState state = PairState.OFF;

    public void startSession() {
        state = PairState.LIGHTS;
    }

    public void completeSession() {
        findLeverAndUnpairGroup();
        lever = null;
        state = PairState.OFF;
    }

    public void cancelSession() {
        lever = null;
        state = PairState.OFF;
    }

    public PairState getState() {
        return state;
    }

    public void continueSession(Block block) {
        lever = block;
    }

    /**
     * Removes an entry from the configuration file if the location of the block matches a recorded entry
     * Also used in when the lever is broken
     */
    private void findLeverAndUnpairGroup() {
        // Matching uses only the stored x, y and z values against this location.
        Location loc = lever.getLocation();
        Configuration config = LightSwitched.getInstance().getConfig();
        int pairs = config.getInt("pairs");
        // Scans every number up to the counter without stopping at a match, so numbers removed
        // earlier are visited again and simply match nothing.
        for (int i = 1; i <= pairs; i++)
        {
            String path = i+".lever";
            if (config.getDouble(path+".x") == loc.getX() && config.getDouble(path+".y") == loc.getY() && config.getDouble(path+".z") == loc.getZ())
            {
                for (int j = 1; j <= config.getInt(i + ".lights"); j++) {
                    path = i+".light"+j;
                    Location blockToRemoveLoc = new Location(loc.getWorld(), config.getDouble(path+".x"), config.getDouble(path+".y"), config.getDouble(path+".z"));
                    // A lamp may be glowstone after a toggle, so each one is set back to an unlit
                    // redstone lamp in the lever's world before its entry is removed.
                    blockToRemoveLoc.getBlock().setType(Material.REDSTONE_LAMP_OFF);
                    /* Removes the entry from the configuration file */
                    config.set(i + ".light" + j, null);
                }
                config.set(i + ".lever", null);
                config.set(i + ".lights", null);
                // Clearing the numbered section itself also drops any keys still left under it.
                config.set(String.valueOf(i), null);
                LightSwitched.getInstance().saveConfig();
            }
        }
    }
}
