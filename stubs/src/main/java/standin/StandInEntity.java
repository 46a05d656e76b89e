// Stand-in (stubs/): an entity in the stand-in server's world; each change it goes through is printed.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class StandInEntity implements Entity {

    final StandInServer server;
    final String kind;
    int id;
    private final UUID uuid = UUID.randomUUID();
    Location location;
    private boolean valid = true;
    private String customName;
    private boolean customNameVisible;
    private boolean silent;
    private boolean gravity = true;

    StandInEntity(StandInServer server, String kind, Location location) {
        this.server = server;
        this.kind = kind;
        this.location = location.clone();
    }

    /** What each printed line of this entity starts with. */
    String tag() {
        return "[world] #" + id + " " + kind + (customName == null ? "" : " '" + customName + "'");
    }

    void print(String what) {
        server.print(tag() + " " + what);
    }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        print("teleport: " + StandInServer.where(location));
        return true;
    }

    @Override
    public void setVelocity(Vector v) {
        // This only prints and the location stays as it is; in Bukkit the velocity moves the
        // entity over the following ticks.
        print("velocity: " + StandInServer.fmt(v.getX()) + " " + StandInServer.fmt(v.getY()) + " "
                + StandInServer.fmt(v.getZ()));
    }

    @Override
    public boolean isValid() { return valid; }

    @Override
    public void remove() {
        if (!valid) return;
        valid = false;
        print("removed");
    }

    @Override
    public void setCustomName(String name) { customName = name; }

    @Override
    public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }

    @Override
    public void setSilent(boolean flag) { silent = flag; }

    @Override
    public void setGravity(boolean flag) { gravity = flag; }
}
