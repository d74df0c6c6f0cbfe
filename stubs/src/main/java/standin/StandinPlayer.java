// Stand-in server (stubs/): a player, and the actions a person takes in the game.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandinPlayer extends StandinLiving implements Player {
    boolean online;
    ItemStack cursor;
    /** The open view, or null when the player sees only their own inventory. */
    StandinView view;

    StandinPlayer(StandinServer server, String name, UUID uuid, Location at) {
        super(server, "PLAYER", name, uuid, at);
    }

    @Override public StandinInventory getInventory() { return equipment; }
    @Override public boolean isOnline() { return online; }
    @Override public void updateInventory() {}
    @Override public ItemStack getItemOnCursor() { return cursor; }
    @Override public void sendMessage(String message) { server.print("[to " + name + "] " + message); }

    /** Fires InventoryOpenEvent; unless it is cancelled the view titled with the inventory's title opens. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        StandinView opened = new StandinView(inventory, this, ((StandinInventory) inventory).title);
        InventoryOpenEvent event = new InventoryOpenEvent(opened);
        server.callEvent(event);
        if (event.isCancelled()) return null;
        return view = opened;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view != null ? view : new StandinView(new StandinInventory(5, null, "Crafting", InventoryType.CRAFTING), this, "Crafting");
    }

    /** Fires InventoryCloseEvent; the cursor goes back to the inventory, what doesn't fit drops. */
    @Override
    public void closeInventory() {
        if (view == null) return;
        server.callEvent(new InventoryCloseEvent(view));
        view = null;
        if (cursor != null) equipment.addItem(cursor).values().forEach(rest -> server.dropItemNaturally(location, rest));
        cursor = null;
    }

    /**
     * Clicks a raw slot of the open view (hotbarKey only for NUMBER_KEY); false when cancelled.
     * LEFT picks up, puts down, merges into a similar stack or swaps with the cursor; SHIFT_LEFT
     * moves the stack into the other inventory; NUMBER_KEY swaps with that hotbar slot.
     */
    public boolean click(int rawSlot, ClickType click, int hotbarKey) {
        InventoryView v = getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(v, rawSlot, click, hotbarKey);
        server.callEvent(event);
        if (event.isCancelled()) return false;
        Inventory inventory = v.getInventory(rawSlot);
        int slot = v.convertSlot(rawSlot);
        ItemStack here = inventory.getItem(slot);
        if (click == ClickType.SHIFT_LEFT) {
            Inventory other = inventory == v.getTopInventory() ? v.getBottomInventory() : v.getTopInventory();
            if (here != null) inventory.setItem(slot, other.addItem(here).get(0));
        } else if (click == ClickType.NUMBER_KEY) {
            inventory.setItem(slot, equipment.getItem(hotbarKey));
            equipment.setItem(hotbarKey, here);
        } else if (cursor != null && cursor.isSimilar(here)) {
            int move = Math.min(cursor.getAmount(), here.getMaxStackSize() - here.getAmount());
            here.setAmount(here.getAmount() + move);
            cursor.setAmount(cursor.getAmount() - move);
            if (cursor.getAmount() == 0) cursor = null;
        } else {
            inventory.setItem(slot, cursor);
            cursor = here;
        }
        return true;
    }

    /** Spreads the cursor evenly over the raw slots that are empty or hold a similar stack; false when cancelled. */
    public boolean drag(int... rawSlots) {
        InventoryView v = getOpenInventory();
        if (cursor == null) return false;
        Map<Integer, ItemStack> newItems = new LinkedHashMap<>();
        int left = cursor.getAmount(), share = Math.max(1, left / rawSlots.length);
        for (int raw : rawSlots) {
            ItemStack here = v.getInventory(raw).getItem(v.convertSlot(raw));
            if (here != null && !here.isSimilar(cursor)) continue;
            int base = here == null ? 0 : here.getAmount();
            int put = Math.min(Math.min(share, left), cursor.getMaxStackSize() - base);
            if (put <= 0) continue;
            ItemStack next = cursor.clone();
            next.setAmount(base + put);
            newItems.put(raw, next);
            left -= put;
        }
        ItemStack newCursor = left > 0 ? cursor.clone() : null;
        if (newCursor != null) newCursor.setAmount(left);
        InventoryDragEvent event = new InventoryDragEvent(v, newCursor, newItems);
        server.callEvent(event);
        if (event.isCancelled()) return false;
        newItems.forEach((raw, item) -> v.getInventory(raw).setItem(v.convertSlot(raw), item));
        cursor = newCursor;
        return true;
    }

    /** Right-clicks an entity; true when the use of the held item that the same click fires was denied. */
    public boolean interact(Entity target) {
        server.callEvent(new PlayerInteractAtEntityEvent(this, target));
        PlayerInteractEvent use = new PlayerInteractEvent(this);
        server.callEvent(use);
        return use.isCancelled() || use.useItemInHand() == Event.Result.DENY;
    }

    /** Hits an entity; false when the hit was cancelled, else its final damage is dealt. */
    public boolean attack(Entity target, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(this, target, damage);
        server.callEvent(event);
        if (event.isCancelled()) return false;
        if (target instanceof LivingEntity living) living.damage(event.getFinalDamage());
        return true;
    }

    @Override
    public String toString() { return super.toString() + (online ? "" : " offline"); }
}
