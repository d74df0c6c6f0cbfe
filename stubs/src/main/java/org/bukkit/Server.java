// Stand-in of the Bukkit API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server also has getOnlinePlayers and many more.
 */
public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Player getPlayer(UUID id);
    OfflinePlayer getOfflinePlayer(UUID id);
    Entity getEntity(UUID id);
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
