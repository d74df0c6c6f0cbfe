// Stand-in of the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event {
    private final Entity entity;
    private final double damage;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage) {
        this.entity = damagee;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }

    /** No armour or effects modify damage here, so the final damage is the raw damage. */
    public double getFinalDamage() { return damage; }
}
