// Stand-in of the Bukkit API.
package org.bukkit.util;

/** A velocity; the stand-in world has no physics that reads it. */
public class Vector {
    public Vector(int x, int y, int z) {}
}
