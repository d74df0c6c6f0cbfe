// Stand-in server (stubs/): an inventory; with 41 slots also a player inventory or equipment.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Player slots: 0-8 hotbar, 9-35 storage, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. */
public class StandinInventory implements PlayerInventory, EntityEquipment {
    final String title;
    private final ItemStack[] items;
    private final InventoryHolder holder;
    private final InventoryType type;

    StandinInventory(int size, InventoryHolder holder, String title, InventoryType type) {
        items = new ItemStack[size];
        this.holder = holder;
        this.title = title;
        this.type = type;
    }

    @Override public int getSize() { return items.length; }
    @Override public InventoryType getType() { return type; }
    @Override public InventoryHolder getHolder() { return holder; }

    /** Null for an empty slot. */
    @Override public ItemStack getItem(int index) { return items[index]; }

    /** Stores a copy; null, air or a zero amount empties the slot. */
    @Override
    public void setItem(int index, ItemStack item) {
        boolean empty = item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
        items[index] = empty ? null : item.clone();
    }

    @Override public ItemStack[] getContents() { return items.clone(); }

    @Override
    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    @Override public void clear(int index) { items[index] = null; }
    @Override public void clear() { setContents(new ItemStack[0]); }

    /**
     * Tops up similar stacks, then fills empty slots (a player's 36 main slots only); what
     * doesn't fit comes back by argument index.
     */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        int slots = type == InventoryType.PLAYER ? 36 : items.length;
        for (int i = 0; i < stacks.length; i++) {
            ItemStack rest = stacks[i].clone();
            for (int pass = 0; pass < 2 && rest.getAmount() > 0; pass++) {
                for (int s = 0; s < slots && rest.getAmount() > 0; s++) {
                    ItemStack here = items[s];
                    if (pass == 0 ? here == null || !here.isSimilar(rest) : here != null) continue;
                    int base = here == null ? 0 : here.getAmount();
                    int move = Math.min(rest.getAmount(), rest.getMaxStackSize() - base);
                    if (move <= 0) continue;
                    ItemStack put = rest.clone();
                    put.setAmount(base + move);
                    items[s] = put;
                    rest.setAmount(rest.getAmount() - move);
                }
            }
            if (rest.getAmount() > 0) leftover.put(i, rest);
        }
        return leftover;
    }

    @Override public ItemStack getHelmet() { return items[39]; }
    @Override public ItemStack getChestplate() { return items[38]; }
    @Override public ItemStack getLeggings() { return items[37]; }
    @Override public ItemStack getBoots() { return items[36]; }
    @Override public ItemStack getItemInOffHand() { return items[40]; }

    /** The held slot is always hotbar slot 0 here. */
    @Override public ItemStack getItemInMainHand() { return items[0]; }

    @Override public void setHelmet(ItemStack item) { setItem(39, item); }
    @Override public void setChestplate(ItemStack item) { setItem(38, item); }
    @Override public void setLeggings(ItemStack item) { setItem(37, item); }
    @Override public void setBoots(ItemStack item) { setItem(36, item); }
    @Override public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    @Override public void setItemInMainHand(ItemStack item) { setItem(0, item); }

    /** Boots, leggings, chestplate, helmet; null empties all four. */
    @Override
    public void setArmorContents(ItemStack[] armor) {
        // Entries past the fourth are ignored here, while Bukkit rejects an armor array longer
        // than four.
        for (int i = 0; i < 4; i++) setItem(36 + i, armor == null || i >= armor.length ? null : armor[i]);
    }
}
