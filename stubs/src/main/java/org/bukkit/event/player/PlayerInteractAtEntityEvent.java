// Stand-in of the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Bukkit's extends PlayerInteractEntityEvent and carries a click position.
 */
public class PlayerInteractAtEntityEvent extends PlayerEvent {
    private final Entity clicked;

    public PlayerInteractAtEntityEvent(Player who, Entity clicked) {
        super(who);
        this.clicked = clicked;
    }

    public Entity getRightClicked() { return clicked; }
}
