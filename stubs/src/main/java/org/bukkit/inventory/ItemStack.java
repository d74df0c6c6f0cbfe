// Stand-in of the Bukkit API.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private Meta meta = new Meta();

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta, or null for air; changes count only after setItemMeta. */
    public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta.copy(); }

    /**
     * Always returns true and keeps the copy, where Bukkit returns false when the meta does not
     * suit the item's type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new Meta() : ((Meta) itemMeta).copy();
        return true;
    }

    /** Same type and meta; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && meta.equals(other.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta.copy();
        return copy;
    }

    /**
     * A short console form, unlike Bukkit's ItemStack toString, which prints type, amount and meta
     * in braces.
     */
    @Override
    public String toString() { return type + " x" + amount + (meta.name == null ? "" : " \"" + ChatColor.stripColor(meta.name) + "\""); }

    /** Display name and skull owner: the only meta the plug-in sets. */
    private static final class Meta implements SkullMeta {
        private String name;
        private OfflinePlayer owner;

        @Override public void setDisplayName(String name) { this.name = name; }
        @Override public boolean setOwningPlayer(OfflinePlayer owner) { this.owner = owner; return true; }

        Meta copy() {
            Meta copy = new Meta();
            copy.name = name;
            copy.owner = owner;
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Meta m && Objects.equals(name, m.name) && Objects.equals(owner, m.owner);
        }

        @Override
        public int hashCode() { return Objects.hash(name, owner); }
    }
}
