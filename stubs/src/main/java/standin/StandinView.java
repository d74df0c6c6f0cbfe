// Stand-in server (stubs/): what a player sees with an inventory open.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** Raw slots: the top inventory's slots, then player slots 9-35, then the hotbar 0-8. */
public class StandinView implements InventoryView {
    private final Inventory top;
    private final StandinPlayer player;
    private final String title;

    StandinView(Inventory top, StandinPlayer player, String title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return player.getInventory(); }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public String getTitle() { return title; }

    /**
     * Negative raw slots, including the outside slot -999, give the top inventory in this stub,
     * whereas Bukkit returns null for the outside slot.
     */
    @Override
    public Inventory getInventory(int rawSlot) { return rawSlot < top.getSize() ? top : getBottomInventory(); }

    @Override
    public int convertSlot(int rawSlot) {
        int local = rawSlot - top.getSize();
        if (local < 0) return rawSlot;
        if (local >= 36) throw new IllegalArgumentException("no raw slot " + rawSlot);
        return local < 27 ? local + 9 : local - 27;
    }
}
