// Stand-in of the Bukkit API.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's World also has getBlockAt and more.
 */
public interface World {
    <T extends Entity> T spawn(Location location, Class<T> clazz);
    Item dropItemNaturally(Location location, ItemStack item);
}
