// Stand-in of the Citizens API.
package net.citizensnpcs.api.npc;

import net.citizensnpcs.api.ai.Navigator;
import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Citizens' NPC interface also has getName and many more methods.
 */
public interface NPC {
    int getId();
    Navigator getNavigator();
    void setProtected(boolean isProtected);
    boolean spawn(Location at);
    boolean isSpawned();

    /** The body while spawned, else null. */
    Entity getEntity();

    Location getStoredLocation();
    boolean hasTrait(Class<? extends Trait> trait);
    void addTrait(Class<? extends Trait> trait);
    <T extends Trait> T getTrait(Class<T> trait);
    void destroy();
}
