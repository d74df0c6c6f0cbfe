// Stand-in of the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Bukkit's Entity also has teleport and many more.
 */
public interface Entity {
    UUID getUniqueId();
    String getName();
    Location getLocation();
    World getWorld();
    void remove();
    void setGravity(boolean gravity);
    void setVelocity(Vector velocity);
    void setFallDistance(float distance);
    void setSilent(boolean silent);
}
