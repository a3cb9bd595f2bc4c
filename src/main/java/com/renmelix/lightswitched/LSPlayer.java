/*
 * Wraps one online Player together with its own pairing and unpairing session objects. Both
 * sessions are created once with the wrapper and reused by every later pair or unpair command for
 * that player.
 */
package com.renmelix.lightswitched;

import org.bukkit.entity.Player;

public class LSPlayer {

    private Player player;
    private PairingSession session = new PairingSession();
    private UnpairingSession unpairingSession = new UnpairingSession();

    public LSPlayer(Player player) {
        this.player = player;
    }

    public PairingSession getSession() {
        return session;
    }

    public Player getPlayer() {
        return player;
    }

    public UnpairingSession getUnpairingSession() {
        return unpairingSession;
    }
}
