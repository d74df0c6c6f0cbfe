// Stand-in of the Citizens API.
package net.citizensnpcs.api.npc;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface NPCRegistry {
    NPC createNPC(EntityType type, String name);
    boolean isNPC(Entity entity);

    /** The NPC whose body this entity is, else null. */
    NPC getNPC(Entity entity);
}
