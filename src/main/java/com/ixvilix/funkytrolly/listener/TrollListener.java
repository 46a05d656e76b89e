/*
 * Enforces troll effects through server events and turns clicks in the troll menu into troll runs.
 * Player handlers look up the player's session with peek and return at once when there is none, so
 * players without a session are not touched. Entities the manager reports as harmless have their
 * damage taken and dealt cancelled, and are removed when they try to change a block. Menu clicks
 * re-resolve the target by UUID, handle the three bottom-row buttons, then fall back to the icon
 * slot mapping from TrollMenu.
 */
package com.ixvilix.funkytrolly.listener;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.gui.TrollMenu;
import com.ixvilix.funkytrolly.troll.TrollManager;
import com.ixvilix.funkytrolly.troll.TrollType;
import com.ixvilix.funkytrolly.troll.Trolls;
import com.ixvilix.funkytrolly.util.Compat;
import com.ixvilix.funkytrolly.util.Msg;
import com.ixvilix.funkytrolly.util.Perm;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Carries the behavioural side of troll sessions and the troll menu clicks. Entities funkytrolly marks
 * as harmless neither take nor deal damage and cannot change blocks.
 */
public class TrollListener implements Listener {

    private final FunkyTrolly plugin;

    public TrollListener(FunkyTrolly plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        // peek gives null when the player has no session.
        TrollManager.Session s = plugin.getManager().peek(event.getPlayer().getUniqueId());
        if (s == null || !s.isFrozen()) {
            return;
        }
        Location from = event.getFrom();
        Location to = event.getTo();
        Location anchor = s.getAnchor();
        if (to == null || from == null || anchor == null) {
            return;
        }
        // Pin the body but keep rotation so the screen stays usable — head angle never resets.
        boolean moved = to.getX() != from.getX() || to.getY() != from.getY() || to.getZ() != from.getZ();
        if (moved) {
            Location keep = anchor.clone();
            keep.setYaw(to.getYaw());
            keep.setPitch(to.getPitch());
            event.setTo(keep);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        TrollManager.Session s = plugin.getManager().peek(player.getUniqueId());
        if (s == null || !s.isMuted()) {
            return;
        }
        // The message never reaches anyone else. The player alone is shown a local echo of it, so to
        // them it looks as if chat is working normally — that is the whole point of a shadow mute.
        event.setCancelled(true);
        // %player% is filled before %message%; for a player Steve saying "hi" the default format
        // gives "&7<Steve> hi".
        String echo = Msg.fill(Msg.fill(Msg.raw("shadowmute-format", "&7<%player%> %message%"),
                "%player%", player.getName()), "%message%", event.getMessage());
        player.sendMessage(echo);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        Entity victim = event.getEntity();
        if (victim == null) {
            return;
        }
        TrollManager manager = plugin.getManager();
        // Anything funkytrolly marked as harmless is immune to harm.
        if (manager.isHarmless(victim.getUniqueId())) {
            event.setCancelled(true);
            return;
        }
        if (!(victim instanceof Player)) {
            return;
        }

        TrollManager.Session s = manager.peek(victim.getUniqueId());
        if (s == null) {
            return;
        }
        // Only FALL damage is cancelled for these players; every other cause goes through.
        boolean fall = event.getCause() == EntityDamageEvent.DamageCause.FALL;
        // Fall-protected and frozen players take no fall damage.
        if ((s.isFallProtected() || s.isFrozen()) && fall) {
            event.setCancelled(true);
        }
    }

    /** Guards funkytrolly's own entities from picking a fight. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        Entity attacker = event.getDamager();
        // Only the direct damager's UUID is tested.
        if (attacker != null && plugin.getManager().isHarmless(attacker.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /** Stops funkytrolly's own entities from changing blocks and removes them. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onChangeBlock(EntityChangeBlockEvent event) {
        Entity entity = event.getEntity();
        if (entity == null) {
            return;
        }
        // Cancelling keeps the block as it was, and removing the entity stops it from trying
        // again.
        if (plugin.getManager().isHarmless(entity.getUniqueId())) {
            event.setCancelled(true);
            try {
                entity.remove();
            } catch (Throwable ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ menus

    @EventHandler(priority = EventPriority.NORMAL)
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getInventory();
        if (top == null) {
            return;
        }
        InventoryHolder holder;
        // A holder that fails to load is treated as not a troll menu.
        try {
            holder = top.getHolder();
        } catch (Throwable t) {
            return;
        }
        if (!(holder instanceof TrollMenu)) {
            return;
        }
        // Cancelled before any other check, so no click in this view can move items, including
        // clicks in the lower player inventory or by non-players.
        event.setCancelled(true);

        HumanEntity who = event.getWhoClicked();
        if (!(who instanceof Player)) {
            return;
        }
        Player admin = (Player) who;
        TrollMenu menu = (TrollMenu) holder;

        // A target who logged off after the menu opened closes the menu for the clicker.
        Player target = byId(menu.getTargetId());
        if (target == null) {
            Msg.plain(admin, "&c" + menu.getTargetName() + " is no longer online.");
            admin.closeInventory();
            return;
        }

        // Raw slots 0–53 belong to the menu; higher ones are the clicker's own inventory, which
        // match no button and give null from typeAt.
        int slot = event.getRawSlot();
        if (slot == TrollMenu.SLOT_CLOSE) {
            admin.closeInventory();
            return;
        }
        if (slot == TrollMenu.SLOT_UNDO) {
            plugin.getManager().stop(target);
            Msg.plain(admin, "&aReverted every active troll on &e" + target.getName() + "&a.");
            Compat.soundLevelUp(admin, admin.getLocation(), 1f, 1.5f);
            return;
        }
        if (slot == TrollMenu.SLOT_RANDOM) {
            // A null result is reported to the admin as having no permitted troll.
            TrollType t = Trolls.random(plugin, admin);
            if (t == null) {
                Msg.plain(admin, "&cYou do not have permission for any troll.");
                return;
            }
            run(admin, target, t);
            return;
        }

        TrollType type = TrollMenu.typeAt(slot);
        if (type == null) {
            return;
        }
        run(admin, target, type);
    }

    private void run(Player admin, Player target, TrollType type) {
        // Permission is checked again here because the icon lore only reflected it when the menu
        // was opened.
        if (!Perm.canUse(admin, type)) {
            Msg.plain(admin, "&cYou lack the permission &7" + type.getPermission() + "&c.");
            return;
        }
        Trolls.execute(plugin, type, target, admin);
        Msg.plain(admin, "&7Used &e" + type.getDisplay() + " &7on &e" + target.getName() + "&7.");
        Compat.soundClick(admin, admin.getLocation(), 1f, 1.2f);
    }

    /**
     * Linear scan of the online players; null when the UUID is not online.
     */
    private Player byId(UUID id) {
        for (Player p : Compat.onlinePlayers()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * MONITOR priority runs after the other handlers for the quit.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        // Every troll session on the leaving player is ended.
        plugin.getManager().stop(event.getPlayer());
        // The smoking cosmetic persists no state, so it is simply ended.
        plugin.getSmoke().stop(event.getPlayer());
    }
}
