// Stand-in of the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {
    private Result useItem = Result.DEFAULT, useBlock = Result.DENY;

    /**
     * Bukkit's also takes action, item, block and face.
     */
    public PlayerInteractEvent(Player who) { super(who); }

    public Result useItemInHand() { return useItem; }
    public void setUseItemInHand(Result result) { useItem = result; }
    public void setUseInteractedBlock(Result result) { useBlock = result; }
}
