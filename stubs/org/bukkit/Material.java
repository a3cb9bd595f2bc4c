// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Material {
    AIR,
    STONE,
    LEVER,
    REDSTONE_LAMP_OFF,
    REDSTONE_LAMP_ON,
    GLOWSTONE
}
