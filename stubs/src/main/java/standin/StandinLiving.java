// Stand-in server (stubs/): a living body of the stand-in world.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class StandinLiving extends StandinEntity implements LivingEntity {
    /** The 41 slots of a player inventory: for a player its inventory, else its equipment. */
    final StandinInventory equipment;
    final List<PotionEffect> effects = new ArrayList<>();
    double health = 20;
    boolean ai = true, invulnerable;

    StandinLiving(StandinServer server, String kind, String name, UUID uuid, Location at) {
        super(server, kind, name, uuid, at);
        equipment = new StandinInventory(41, null, "Crafting", InventoryType.PLAYER);
    }

    @Override public StandinInventory getEquipment() { return equipment; }
    @Override public double getHealth() { return health; }
    @Override public void setAI(boolean ai) { this.ai = ai; }
    @Override public boolean addPotionEffect(PotionEffect effect) { return effects.add(effect); }

    @Override
    public void damage(double amount) {
        if (!invulnerable) setHealth(health - amount);
    }

    /** Dies on reaching 0. */
    @Override
    public void setHealth(double value) {
        boolean wasAlive = health > 0;
        health = Math.max(0, value);
        if (wasAlive && health == 0) die();
    }

    /**
     * Fires PlayerDeathEvent for a player, else EntityDeathEvent, with what it holds as drops;
     * the drops then land here. A player keeps the inventory only with keepInventory; any other
     * body is removed.
     */
    private void die() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack it : equipment.getContents()) if (it != null) drops.add(it.clone());
        EntityDeathEvent event = this instanceof Player p ? new PlayerDeathEvent(p, drops) : new EntityDeathEvent(this, drops);
        server.callEvent(event);
        for (ItemStack it : event.getDrops()) server.dropItemNaturally(location, it);
        if (!(event instanceof PlayerDeathEvent death)) remove();
        else if (!death.getKeepInventory()) equipment.clear();
    }

    @Override
    public String toString() {
        return super.toString() + " health " + health + (ai ? "" : " no-AI") + (effects.isEmpty() ? "" : " effects " + effects.size())
                + " equipment " + Arrays.asList(equipment.getHelmet(), equipment.getChestplate(), equipment.getLeggings(),
                        equipment.getBoots(), equipment.getItemInOffHand(), equipment.getItemInMainHand());
    }
}
