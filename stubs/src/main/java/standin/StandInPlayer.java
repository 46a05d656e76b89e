// Stand-in (stubs/): a player; what they would see or feel is printed as one line each.
package standin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public final class StandInPlayer extends StandInLiving implements Player {

    private final String name;
    private final boolean op;
    private final Set<String> granted = new HashSet<String>();
    private final Set<Player> hidden = new HashSet<Player>();
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private StandInInventory open;
    boolean online = true;

    StandInPlayer(StandInServer server, String name, boolean op, Location at) {
        super(server, "PLAYER", at);
        this.name = name;
        this.op = op;
    }

    @Override
    String tag() { return "[" + name + "]"; }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { print("chat: " + message); }

    @Override
    public boolean hasPermission(String node) {
        return granted.contains(node) || server.byDefault(node, op);
    }

    @Override
    public boolean isOnline() { return online; }

    @Override
    public void kickPlayer(String message) {
        print("kicked: " + message.replace("\n", " | "));
        // No PlayerKickEvent is sent here, so handlers cannot cancel the kick or change its
        // message as they can in Bukkit.
        server.quit(this);
    }

    @Override
    public void updateInventory() { print("inventory: " + inventory.describe()); }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        print("title: " + title + " / " + subtitle);
    }

    @Override
    public void playSound(Location at, String sound, float volume, float pitch) { print("sound: " + sound); }

    @Override
    public void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY,
                              double offsetZ) {
        print("particle: " + particle + " x" + count);
    }

    @Override
    public void sendBlockChange(Location at, BlockData block) {
        print("block " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ() + ": " + block);
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        if (hidden.add(player)) print("hides " + player.getName());
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        if (hidden.remove(player)) print("shows " + player.getName());
    }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    @Override
    public InventoryView openInventory(Inventory menu) {
        open = (StandInInventory) menu;
        print("menu: " + open.title + " (" + open.items.length + " slots)");
        return new InventoryView() {};
    }

    @Override
    public void closeInventory() {
        if (open == null) return;
        // No InventoryCloseEvent is sent here, unlike Bukkit, where closing the menu fires one.
        open = null;
        print("menu closed");
    }

    // ---- what the console makes this player do --------------------------------------------

    void grant(String node) { granted.add(node); }

    void give(Material type, int amount) {
        ItemStack[] items = inventory.items;
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                items[i] = new ItemStack(type, amount);
                break;
            }
        }
        updateInventory();
    }

    void move(double dx, double dy, double dz) {
        PlayerMoveEvent event = server.call(new PlayerMoveEvent(this, getLocation(), getLocation().add(dx, dy, dz)));
        if (event.isCancelled()) {
            print("cannot move");
            return;
        }
        location = event.getTo().clone();
        print("at " + StandInServer.where(location));
    }

    void chat(String message) {
        if (server.call(new AsyncPlayerChatEvent(this, message)).isCancelled()) return;
        // The original text goes to every online player; Bukkit instead sends the event's message,
        // possibly changed, in the event's format and only to the event's recipients.
        for (StandInPlayer p : server.online()) p.sendMessage("<" + name + "> " + message);
    }

    void click(int slot) {
        if (open == null) {
            print("has no menu open");
            return;
        }
        StandInInventory menu = open;
        if (server.call(new InventoryClickEvent(this, menu, slot)).isCancelled()) {
            print("click " + slot + ": cancelled");
        } else if (slot < menu.items.length) {
            print("takes " + menu.items[slot] + " from slot " + slot);
            menu.items[slot] = null;
        }
    }
}
