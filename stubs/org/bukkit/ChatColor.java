// Stand-in for the Bukkit server API.
package org.bukkit;

public enum ChatColor {
    GREEN('a'),
    RED('c'),
    YELLOW('e'),
    GRAY('7'),
    RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    public static String stripColor(String text) {
        // Strips § and any character after it; Bukkit strips only valid codes.
        return text.replaceAll("\u00A7.", "");
    }
}
