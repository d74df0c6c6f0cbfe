// Stand-in of the Bukkit API.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;

/**
 * Bukkit's LivingEntity also has getEyeLocation and more.
 */
public interface LivingEntity extends Entity {
    EntityEquipment getEquipment();
    double getHealth();
    void setHealth(double health);
    void damage(double amount);
    void setAI(boolean ai);
    boolean addPotionEffect(PotionEffect effect);
}
