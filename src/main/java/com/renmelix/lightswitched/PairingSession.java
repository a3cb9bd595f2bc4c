/*
 * Tracks one player's pairing in progress: startSession opens an empty lamp set, continueSession
 * records the lever and addLamp collects lamps. completeSession then writes the group to the
 * plugin config and resets to OFF, while cancelSession resets without writing anything.
 * PairListener reads the state field to decide how each click is treated.
 */
package com.renmelix.lightswitched;

import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.Configuration;

public class PairingSession {

    private PairState sessionState = PairState.OFF;

    private Block sessionKey;
    private HashSet<Block> sessionValues;
    private String persistenceName;

    public void startSession() {
        sessionValues = new HashSet<>();
        sessionState = PairState.SWITCH;
    }

    private void startSession(String persistenceName) {
        startSession();
        this.persistenceName = persistenceName;
    }

    /**
     * Can be called again while in LIGHTS, which replaces the lever but keeps the lamps already
     * collected.
     */
    public void continueSession(Block sessionKey) {
        this.sessionKey = sessionKey;
        sessionState = PairState.LIGHTS;
    }

    public void completeSession() {
        // Must run before the fields are cleared, because persistPair reads both sessionKey and
        // sessionValues.
        persistPair();
        sessionKey = null;
        sessionValues = null;
        sessionState = PairState.OFF;
    }

    public void cancelSession() {
        sessionKey = null;
        sessionValues = null;
        sessionState = PairState.OFF;
    }

    public void addLamp(Block block) {
        // A lamp already in the set is skipped, so repeated clicks on it store it once.
        if (sessionValues.contains(block))
            return;
        // Blocks of any other type are ignored without notice, so the set only ever holds lamps.
        boolean blockIsLamp = block.getType() == Material.REDSTONE_LAMP_OFF || block.getType() == Material.REDSTONE_LAMP_ON;
        if (blockIsLamp)
            sessionValues.add(block);
    }

    public PairState getSessionState() {
        return sessionState;
    }

    public boolean containsValues() {
        // sessionValues is only set between startSession and complete or cancel, so outside that
        // window this dereferences null and throws NullPointerException.
        return sessionValues.size() != 0;
    }

    /**
     * Persist the lights that were just paired to the config file
     */
    private void persistPair() {
        int i = 1;
        Configuration config = LightSwitched.getInstance().getConfig();
        // Each completed pair takes the next number: with pairs at 2, this group is stored under
        // "3" as keys such as 3.light1.x, 3.lever.y and 3.lights, and the counter becomes 3.
        // Numbers are not reused, because unpairing removes the section but leaves the count.
        String path = String.valueOf(config.getInt("pairs")+1);
        // Lamps are numbered from 1 in the HashSet's iteration order, so i ends one past the lamp
        // count, which is why i-1 is stored below.
        for (Block light : sessionValues) {
            config.set( path + ".light" + i+ ".x", light.getLocation().getX());
            config.set( path + ".light" + i+ ".y", light.getLocation().getY());
            config.set( path + ".light" + i+ ".z", light.getLocation().getZ());
            LightSwitched.getInstance().saveConfig();
            i++;
        }
        config.set("pairs", Integer.valueOf(path));
        config.set( path + ".lever.x", sessionKey.getLocation().getX());
        config.set( path + ".lever.y", sessionKey.getLocation().getY());
        config.set( path + ".lever.z", sessionKey.getLocation().getZ());
        config.set( path + ".lights", (i-1));
        LightSwitched.getInstance().saveConfig();
    }
}
