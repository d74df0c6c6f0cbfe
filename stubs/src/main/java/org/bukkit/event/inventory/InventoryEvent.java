// Stand-in of the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
    protected final InventoryView view;

    protected InventoryEvent(InventoryView view) { this.view = view; }

    /**
     * Bukkit also offers getInventory and getViewers.
     */
    public InventoryView getView() { return view; }
}
