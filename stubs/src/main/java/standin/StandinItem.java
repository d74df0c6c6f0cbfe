// Stand-in server (stubs/): a dropped item lying in the stand-in world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's Item also has setItemStack and a pickup delay.
 */
public class StandinItem extends StandinEntity implements Item {
    private final ItemStack stack;

    StandinItem(StandinServer server, Location at, ItemStack stack) {
        super(server, "ITEM", null, UUID.randomUUID(), at);
        this.stack = stack;
    }

    @Override public ItemStack getItemStack() { return stack; }

    @Override
    public String toString() { return super.toString() + " " + stack; }
}
