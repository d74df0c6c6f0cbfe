// Stand-in of the Bukkit API.
package org.bukkit.entity;

public interface Slime extends LivingEntity {
    void setSize(int size);
}
