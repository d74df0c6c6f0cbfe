// Stand-in of the Bukkit API.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

/**
 * Bukkit's Inventory also has contains, remove and first.
 */
public interface Inventory {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    void clear(int index);
    void clear();
    InventoryType getType();
    InventoryHolder getHolder();
}
