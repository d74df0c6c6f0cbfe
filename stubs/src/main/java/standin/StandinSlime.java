// Stand-in server (stubs/): a slime of the stand-in world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Slime;

public class StandinSlime extends StandinLiving implements Slime {
    private int size = 1;

    StandinSlime(StandinServer server, Location at) { super(server, "SLIME", null, UUID.randomUUID(), at); }

    /**
     * Stores only the number; Bukkit also resizes the slime.
     */
    @Override public void setSize(int size) { this.size = size; }

    @Override
    public String toString() { return super.toString() + " size " + size; }
}
