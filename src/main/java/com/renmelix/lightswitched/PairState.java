/*
 * Session phases: OFF when idle, SWITCH while awaiting a lever, and LIGHTS while collecting lamps
 * or, for unpairing, while awaiting a lever.
 */
package com.renmelix.lightswitched;

public enum PairState {
    OFF,
    SWITCH,
    LIGHTS
}
