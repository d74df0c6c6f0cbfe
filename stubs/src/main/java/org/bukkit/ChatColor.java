// Stand-in of the Bukkit API.
package org.bukkit;

public enum ChatColor {
    /**
     * Real Bukkit defines more colours.
     */
    BLACK('0'), GREEN('a'), AQUA('b'), RED('c');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00A7" + code; }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)\u00A7[0-9A-FK-ORX]", "");
    }
}
