// Stand-in of the Bukkit API.
package org.bukkit.inventory;

/**
 * Bukkit's also has getArmorContents and getHeldItemSlot.
 */
public interface PlayerInventory extends Inventory {
    ItemStack getHelmet();
    ItemStack getChestplate();
    ItemStack getLeggings();
    ItemStack getBoots();
    ItemStack getItemInOffHand();
    ItemStack getItemInMainHand();
    void setHelmet(ItemStack item);
    void setChestplate(ItemStack item);
    void setLeggings(ItemStack item);
    void setBoots(ItemStack item);
    void setItemInOffHand(ItemStack item);
    void setItemInMainHand(ItemStack item);
    void setArmorContents(ItemStack[] items);
}
