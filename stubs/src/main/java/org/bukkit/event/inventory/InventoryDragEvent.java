// Stand-in of the Bukkit API.
package org.bukkit.event.inventory;

import java.util.Map;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryEvent {
    private final ItemStack newCursor;
    private final Map<Integer, ItemStack> newItems;

    public InventoryDragEvent(InventoryView view, ItemStack newCursor, Map<Integer, ItemStack> newItems) {
        super(view);
        this.newCursor = newCursor;
        this.newItems = newItems;
    }

    public ItemStack getCursor() { return newCursor; }

    /** Raw slot to the stack it will hold. */
    public Map<Integer, ItemStack> getNewItems() { return newItems; }
}
