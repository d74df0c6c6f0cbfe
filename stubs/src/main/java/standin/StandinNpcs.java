// Stand-in of the Citizens plug-in (stubs/): its NPC registry, with NPCs whose bodies live in the stand-in world.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.citizensnpcs.api.ai.Navigator;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.trait.SleepTrait;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StandinNpcs implements NPCRegistry {
    private final StandinServer server;
    private final List<Npc> npcs = new ArrayList<>();
    private int nextId;

    StandinNpcs(StandinServer server) { this.server = server; }

    @Override
    public NPC createNPC(EntityType type, String name) {
        // The entity type is ignored, so every body is a living body of kind NPC, unlike Citizens.
        Npc npc = new Npc(nextId++, name);
        npcs.add(npc);
        return npc;
    }

    @Override
    public boolean isNPC(Entity entity) { return getNPC(entity) != null; }

    @Override
    public NPC getNPC(Entity entity) {
        return npcs.stream().filter(n -> n.body != null && n.body == entity).findFirst().orElse(null);
    }

    private final class Npc implements NPC, Navigator {
        private final int id;
        private final String name;
        private final Map<Class<?>, Trait> traits = new HashMap<>();
        private StandinLiving body;
        private boolean paused, isProtected = true;

        Npc(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override public int getId() { return id; }
        @Override public Navigator getNavigator() { return this; }
        @Override public void setPaused(boolean paused) { this.paused = paused; }

        /** A protected NPC takes no damage. */
        @Override
        public void setProtected(boolean isProtected) {
            this.isProtected = isProtected;
            if (body != null) body.invulnerable = isProtected;
        }

        /** Puts a body in the world; its line tells whether the NPC sleeps. */
        @Override
        public boolean spawn(Location at) {
            // Each call makes a new body even when one is spawned, where Citizens returns false.
            body = new StandinLiving(server, "NPC", name, UUID.randomUUID(), at) {
                @Override
                public String toString() {
                    SleepTrait sleep = getTrait(SleepTrait.class);
                    return super.toString() + (sleep != null && sleep.getSleeping() != null ? " sleeping" : " awake") + (paused ? " paused" : "");
                }
            };
            body.invulnerable = isProtected;
            return true;
        }

        @Override public boolean isSpawned() { return body != null && server.entities.contains(body); }
        @Override public Entity getEntity() { return isSpawned() ? body : null; }
        @Override public Location getStoredLocation() { return body == null ? null : body.getLocation(); }
        @Override public boolean hasTrait(Class<? extends Trait> trait) { return traits.containsKey(trait); }
        /**
         * A missing trait gives null, where Citizens' getTrait creates and adds it.
         */
        @Override public <T extends Trait> T getTrait(Class<T> trait) { return trait.cast(traits.get(trait)); }

        @Override
        public void addTrait(Class<? extends Trait> trait) {
            try {
                traits.put(trait, trait.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** Removes the body and forgets the NPC. */
        @Override
        public void destroy() {
            if (body != null) body.remove();
            npcs.remove(this);
        }
    }
}
