// Stand-in for the Bukkit server API.
package org.bukkit.material;

public class Lever extends MaterialData {

    private final boolean powered;

    public Lever(boolean powered) {
        this.powered = powered;
    }

    public boolean isPowered() {
        return powered;
    }
}
