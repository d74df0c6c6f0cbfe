// Stand-in of the Bukkit API.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    private boolean keepInventory, keepLevel;

    public PlayerDeathEvent(Player player, List<ItemStack> drops) {
        super(player, drops);
    }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }

    public boolean getKeepInventory() { return keepInventory; }
    public void setKeepInventory(boolean keep) { keepInventory = keep; }
    /**
     * Bukkit also has getKeepLevel; here the flag is never read.
     */
    public void setKeepLevel(boolean keep) { keepLevel = keep; }
}
