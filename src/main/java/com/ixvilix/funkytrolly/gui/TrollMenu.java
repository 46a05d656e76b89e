/*
 * Builds the six-row chest menu for one target and maps its slots back to trolls for the click
 * listener. Slots 0–44 hold one icon per TrollType in enum order, and typeAt reverses that same
 * index, so the two must keep the same bound. The menu is its own InventoryHolder, which lets the
 * listener recognise its inventory by holder type. The target is kept as a UUID plus name rather
 * than a Player, and getInventory returns null until open has run.
 */
package com.ixvilix.funkytrolly.gui;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.troll.TrollType;
import com.ixvilix.funkytrolly.util.Compat;
import com.ixvilix.funkytrolly.util.Msg;
import com.ixvilix.funkytrolly.util.Perm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * The single /troll GUI. One menu holds one icon per {@link TrollType}. Clicking an icon runs that troll
 * on the chosen target with the clicking player as the source.
 *
 * Layout is generated from the enum so a new troll type appears here for free.
 */
public class TrollMenu implements InventoryHolder {

    /**
     * Six rows of nine; the first five rows (slots 0–44) are icon slots and the bottom row is
     * 45–53.
     */
    public static final int SIZE = 54;
    /** Bottom-row actions. */
    public static final int SLOT_RANDOM = 48;
    /**
     * Slots 48, 49 and 50 are the middle three of the bottom row, past the icon range, so typeAt
     * returns null for them.
     */
    public static final int SLOT_CLOSE = 49;
    public static final int SLOT_UNDO = 50;

    private final FunkyTrolly plugin;
    /**
     * Only the UUID is held, so each click must look the player up again and can find them gone.
     */
    private final UUID targetId;
    private final String targetName;
    /**
     * Null until open, which also replaces it with a fresh inventory on every call.
     */
    private Inventory inventory;

    public TrollMenu(FunkyTrolly plugin, Player target) {
        this.plugin = plugin;
        this.targetId = target.getUniqueId();
        this.targetName = target.getName();
    }

    public UUID getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void open(Player viewer) {
        // Passing this as holder is what lets TrollListener tell the menu apart from other
        // inventories.
        inventory = Bukkit.createInventory(this, SIZE,
                Msg.color("&8Trolling: &c" + shorten(targetName)));

        TrollType[] types = TrollType.values();
        // Any enum constants past the 45th get no icon, which matches the bound in typeAt.
        for (int i = 0; i < types.length && i < 45; i++) {
            inventory.setItem(i, icon(types[i], viewer));
        }

        inventory.setItem(SLOT_RANDOM, button("SLIME_BALL",
                "&d&lSurprise Me",
                "&7Runs a random troll",
                "&7on " + targetName + "."));
        inventory.setItem(SLOT_CLOSE, button("BARRIER",
                "&c&lClose",
                "&7Shuts this menu."));
        inventory.setItem(SLOT_UNDO, button("WATER_BUCKET",
                "&a&lUndo Everything",
                "&7Reverts every active troll",
                "&7on " + targetName + "."));

        viewer.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /** The troll an icon slot stands for, or null for slots that aren't troll icons. */
    public static TrollType typeAt(int slot) {
        TrollType[] types = TrollType.values();
        // An index of 45 or more, or one past the enum's end, is not an icon slot even if it is a
        // valid menu slot.
        if (slot < 0 || slot >= types.length || slot >= 45) {
            return null;
        }
        return types[slot];
    }

    // ------------------------------------------------------------------ icons

    private ItemStack icon(TrollType type, CommandSender viewer) {
        List<String> lore = new ArrayList<>();
        lore.add(Msg.color("&8" + type.getCategory().getDisplay()));
        lore.add("");
        for (String line : wrap(type.getDescription(), 34)) {
            lore.add(Msg.color("&7" + line));
        }
        lore.add("");
        // A toggle troll is labelled as such before its default seconds are looked at.
        if (type.isToggle()) {
            lore.add(Msg.color("&8Duration: &7toggle on / off"));
        } else if (type.getDefaultSeconds() > 0) {
            lore.add(Msg.color("&8Duration: &7" + plugin.seconds(type) + "s"));
        } else {
            lore.add(Msg.color("&8Duration: &7instant"));
        }
        // Checked against the viewer when the menu is built, so it only changes the lore text; the
        // click is checked again in the listener.
        boolean allowed = Perm.canUse(viewer, type);
        lore.add(Msg.color(allowed ? "&eClick to run this troll"
                : "&cYou lack " + type.getPermission()));

        return Compat.item(Compat.material(type.getIcons()), Msg.color("&e&l" + type.getDisplay()), lore);
    }

    private ItemStack button(String icon, String name, String... loreLines) {
        List<String> lore = new ArrayList<>();
        for (String line : loreLines) {
            lore.add(Msg.color(line));
        }
        // The material name and "STONE" are both handed to Compat.material as names to resolve.
        return Compat.item(Compat.material(icon, "STONE"), Msg.color(name), lore);
    }

    private static String shorten(String s) {
        return s.length() > 20 ? s.substring(0, 20) : s;
    }

    /** Greedy word wrap. */
    public static List<String> wrap(String text, int width) {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            // A word is never split: with width 10, "one two three" gives "one two" (7 chars),
            // then 7 + 1 + 5 = 13 > 10 flushes it and "three" starts a new line; a word longer
            // than width sits alone on its own line.
            if (line.length() > 0 && line.length() + word.length() + 1 > width) {
                out.add(line.toString());
                line = new StringBuilder();
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        // Empty input splits to one empty word, leaves the line empty and returns an empty list.
        if (line.length() > 0) {
            out.add(line.toString());
        }
        return out;
    }
}
