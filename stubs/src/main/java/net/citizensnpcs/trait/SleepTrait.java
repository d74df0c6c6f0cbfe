// Stand-in of Citizens' sleep trait (stubs/): remembers where the NPC sleeps.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Location;

public class SleepTrait extends Trait {
    private Location at;

    /** Null wakes the NPC. */
    public void setSleeping(Location at) { this.at = at; }

    /** Where the NPC sleeps, or null when it is awake (read by the stand-in server's views). */
    public Location getSleeping() { return at; }
}
