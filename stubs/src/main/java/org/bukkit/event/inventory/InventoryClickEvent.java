// Stand-in of the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
    private final int rawSlot, hotbarKey;
    private final ClickType click;

    /**
     * Bukkit's constructor also takes a slot type and an inventory action.
     */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, int hotbarKey) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.hotbarKey = hotbarKey;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public ClickType getClick() { return click; }
    public int getRawSlot() { return rawSlot; }
    public int getSlot() { return view.convertSlot(rawSlot); }
    public Inventory getClickedInventory() { return view.getInventory(rawSlot); }
    public ItemStack getCurrentItem() { return getClickedInventory().getItem(getSlot()); }
    public ItemStack getCursor() { return view.getPlayer().getItemOnCursor(); }

    /** The pressed hotbar slot (0-8) of a NUMBER_KEY click, else -1. */
    public int getHotbarButton() { return hotbarKey; }
}
