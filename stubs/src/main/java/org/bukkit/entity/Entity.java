// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public interface Entity {

    UUID getUniqueId();

    Location getLocation();

    boolean teleport(Location location);

    void setVelocity(Vector velocity);

    boolean isValid();

    void remove();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    void setSilent(boolean flag);

    void setGravity(boolean gravity);
}
