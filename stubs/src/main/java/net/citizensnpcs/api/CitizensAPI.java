// Stand-in of the Citizens API.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {
    private static NPCRegistry registry;

    private CitizensAPI() {}

    public static NPCRegistry getNPCRegistry() { return registry; }

    /** Set by the stand-in Citizens plug-in when it is enabled. */
    public static void setImplementation(NPCRegistry npcRegistry) { registry = npcRegistry; }
}
