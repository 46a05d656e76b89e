// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import standin.StandInInventory;
import standin.StandInServer;

public final class Bukkit {

    private static StandInServer server;

    private Bukkit() {}

    /**
     * Replaces the server on every call, unlike Bukkit, which throws once a server is already set.
     */
    public static void setServer(Server s) { server = (StandInServer) s; }

    public static Server getServer() { return server; }

    public static String getBukkitVersion() { return "1.21.4-R0.1-SNAPSHOT"; }

    public static String getVersion() { return "stand-in (MC: 1.21.4)"; }

    public static Collection<? extends Player> getOnlinePlayers() { return server.online(); }

    public static Player getPlayerExact(String name) { return server.player(name); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    public static int broadcastMessage(String message) { return server.broadcast(message); }
}
