// Stand-in of the Bukkit API (stubs/): the materials the plug-in and its tests name.
package org.bukkit;

public enum Material {
    AIR, DIRT, STONE, BREAD, DIAMOND_SWORD, GRAY_STAINED_GLASS_PANE, PLAYER_HEAD, CARVED_PUMPKIN,
    TURTLE_HELMET, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS,
    SHIELD, TOTEM_OF_UNDYING, TORCH, SOUL_TORCH, LANTERN, SOUL_LANTERN;

    /** 1 for armour, tools, shield and totem, else 64. */
    public int getMaxStackSize() {
        return name().matches(".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS|SWORD)|SHIELD|TOTEM_OF_UNDYING") ? 1 : 64;
    }
}
