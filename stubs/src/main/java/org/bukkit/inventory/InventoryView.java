// Stand-in of the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();
    Inventory getBottomInventory();
    HumanEntity getPlayer();
    String getTitle();

    /** The inventory that holds this raw slot. */
    Inventory getInventory(int rawSlot);

    /** The raw slot's index in its own inventory. */
    int convertSlot(int rawSlot);
}
