/*
 * Runs three inventory tricks on one player, each taking its length in seconds from plugin.seconds
 * for its TrollType. scramble moves every slot to a random new slot and stores that mapping in an
 * array. A cleanup hook registered with the TrollManager reads the array to move the slots back,
 * and manager.expire is then asked to end the troll after the configured time. butterfingers and
 * hotbar have no restore step. Each runs a repeating TrollTask whose step count, multiplied by its
 * tick period, roughly matches the configured seconds.
 */
package com.ixvilix.funkytrolly.troll.impl;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.troll.TrollManager;
import com.ixvilix.funkytrolly.troll.TrollType;
import com.ixvilix.funkytrolly.util.Compat;
import com.ixvilix.funkytrolly.util.Geo;
import com.ixvilix.funkytrolly.util.Msg;
import com.ixvilix.funkytrolly.util.TrollTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Tricks around the victim's inventory and held item. */
public final class ItemTrolls {

    private ItemTrolls() {}

    /** Scrambles the contents of the whole inventory and puts it back later. */
    public static void scramble(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.SCRAMBLE);
        final TrollManager manager = plugin.getManager();

        ItemStack[] contents;
        try {
            contents = target.getInventory().getContents();
        } catch (Throwable ignored) {
            return;
        }
        // A null array means there is nothing to rearrange, so no hooks are registered and no
        // title is shown.
        if (contents == null) return;
        // moved[from] is the destination slot of source slot from; the restore hook captures it,
        // so it must stay a complete permutation of 0..length-1.
        final int[] moved = new int[contents.length];
        List<Integer> pool = new ArrayList<Integer>();
        List<Integer> gaps = new ArrayList<Integer>();
        for (int i = 0; i < contents.length; i++) {
            // The pool holds slot numbers, the filled ones shuffled and then the empty ones, and
            // moved records where each slot went. The restore moves every slot back from there,
            // so what the player gains or loses during the troll is kept as it is.
            if (contents[i] != null) pool.add(i); else gaps.add(i);
        }
        // Only the filled slots are shuffled, and the empty ones are appended in order, so pool
        // still holds each slot number exactly once.
        Collections.shuffle(pool, Geo.random());
        pool.addAll(gaps);
        ItemStack[] shuffled = new ItemStack[contents.length];
        int idx = 0;
        // pool and slots both hold contents.length entries, so each source slot gets its own
        // destination. For example, with length 3 and slots shuffled to [2,0,1], the first three
        // pool entries map to 2, 0 and 1.
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < contents.length; i++) slots.add(i);
        Collections.shuffle(slots, Geo.random());
        for (int from : pool) {
            if (idx >= slots.size()) break;
            moved[from] = slots.get(idx);
            // Items are cloned rather than moved, so the shuffled array shares no ItemStack
            // objects with the snapshot taken above.
            shuffled[slots.get(idx++)] = contents[from] == null ? null : contents[from].clone();
        }
        // A failure here is swallowed, but the restore hook and expiry below are still registered.
        try {
            target.getInventory().setContents(shuffled);
            target.updateInventory();
        } catch (Throwable ignored) {}

        Compat.soundClick(target, target.getLocation(), 1.0f, 0.5f);
        Compat.title(target, Msg.color("&6&lWHERE IS EVERYTHING?"),
                Msg.color("&7Somebody rearranged your bag"), 5, 50, 10);

        manager.cleanup(target, TrollType.SCRAMBLE, new Runnable() {
            @Override public void run() {
                // The hook can run after the player has logged off, and then the inventory is left
                // as it is.
                if (!target.isOnline()) return;
                try {
                    ItemStack[] now = target.getInventory().getContents();
                    ItemStack[] original = new ItemStack[moved.length];
                    // This inverts the mapping: the item now in slot moved[i] returns to slot i.
                    // With moved[0]=2, slot 2's current item goes back to slot 0.
                    for (int i = 0; i < moved.length; i++) original[i] = now[moved[i]];
                    target.getInventory().setContents(original);
                    target.updateInventory();
                } catch (Throwable ignored) {}
            }
        });
        manager.expire(target, TrollType.SCRAMBLE, seconds);
    }

    /** Repeatedly drops whatever is in the hand as a dropped item. */
    public static void butterfingers(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.BUTTERFINGERS);
        final Material air = Compat.material("AIR");

        Compat.title(target, Msg.color("&a&lBUTTERFINGERS"),
                Msg.color("&7Your grip is not what it was"), 5, 50, 10);

        // There is one step every 3 seconds, after a first delay of 3 seconds (60 ticks each). 10
        // seconds gives 10/3 = 3 drops, and any value below 3 still gives one.
        new TrollTask(plugin, target, TrollType.BUTTERFINGERS, Math.max(1, seconds / 3)) {
            @Override protected void step(int step) {
                ItemStack held = Compat.heldItem(target);
                // An empty hand, including one reported as AIR, is skipped, so a step does nothing
                // until the player holds something again.
                if (held == null || held.getType() == null || held.getType() == air) return;
                try {
                    // The drop spawns one block above the feet, and the pickup delay of 10 ticks
                    // stops it being collected again at once.
                    Location drop = target.getLocation().clone().add(0, 1, 0);
                    ItemStack thrown = held.clone();
                    Item entity = drop.getWorld().dropItem(drop, thrown);
                    entity.setPickupDelay(10);
                    // The hand is overwritten with a one-item AIR stack only after the world drop
                    // succeeded; if dropItem throws, the held item stays put.
                    Compat.setHeldItem(target, new ItemStack(air, 1));
                    target.updateInventory();
                    Compat.soundClick(target, drop, 1.0f, 1.8f);
                } catch (Throwable ignored) {}
            }
        }.start(3L * 20L, 3L * 20L);
    }

    /** Switches the held hotbar slot at random every half second. */
    public static void hotbar(final FunkyTrolly plugin, final Player target) {
        final int seconds = plugin.seconds(TrollType.HOTBAR);

        Compat.title(target, Msg.color("&e&lHOTBAR ROULETTE"),
                Msg.color("&7Good luck holding the right item"), 5, 50, 10);

        // Two steps per second at a 10-tick period, so the roulette lasts the configured seconds.
        // nextInt(9) below picks one of the hotbar slots 0 to 8.
        new TrollTask(plugin, target, TrollType.HOTBAR, seconds * 2) {
            @Override protected void step(int step) {
                try {
                    target.getInventory().setHeldItemSlot(Geo.random().nextInt(9));
                    Compat.soundClick(target, target.getLocation(), 0.5f, 1.5f);
                } catch (Throwable ignored) {}
            }
        }.start(10L, 10L);
    }
}
