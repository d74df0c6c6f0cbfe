// Stand-in server (stubs/): an entity of the stand-in world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class StandinEntity implements Entity {
    final StandinServer server;
    public final int id;
    final String kind, name;
    private final UUID uuid;
    final Location location;
    boolean gravity = true, silent;

    StandinEntity(StandinServer server, String kind, String name, UUID uuid, Location location) {
        this.server = server;
        this.id = server.nextEntityId++;
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
        this.location = location.clone();
        server.entities.add(this);
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public void remove() { server.entities.remove(this); }
    @Override public void setGravity(boolean gravity) { this.gravity = gravity; }
    @Override public void setSilent(boolean silent) { this.silent = silent; }

    /** Nothing moves in the stand-in world, so velocity and fall distance change nothing. */
    @Override public void setVelocity(Vector velocity) {}
    @Override public void setFallDistance(float distance) {}

    /** One line for the console: id, kind, name, where, and what subclasses add. */
    @Override
    public String toString() {
        return id + " " + kind + (name == null ? "" : " " + name) + " " + location + (gravity ? "" : " no-gravity") + (silent ? " silent" : "");
    }
}
