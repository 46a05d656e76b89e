/*
 * Parses /troll arguments into subcommands or a target player and dispatches them. After the "use"
 * permission check, the lowercased first word is matched in a fixed order: help, list, info,
 * reload, stopall, then undo or stop; any other word is treated as a player name, or "random"
 * followed by one. A named target is resolved exactly and refused when exempt unless the sender is
 * an admin. A bare target opens the TrollMenu for a player sender, while a given troll id goes
 * through apply, which checks that troll's permission, runs it via Trolls.execute and reports
 * back. Tab completion offers suggestions in the same argument positions.
 */
package com.ixvilix.funkytrolly.command;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.gui.TrollMenu;
import com.ixvilix.funkytrolly.troll.TrollType;
import com.ixvilix.funkytrolly.troll.Trolls;
import com.ixvilix.funkytrolly.util.Compat;
import com.ixvilix.funkytrolly.util.Msg;
import com.ixvilix.funkytrolly.util.Perm;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The {@code /troll} command. Open the menu, run a single troll, pick a random one, list
 * trolls by category, view details, undo effects, and reload config.
 */
public class TrollCommand implements CommandExecutor, TabCompleter {

    private final FunkyTrolly plugin;

    public TrollCommand(FunkyTrolly plugin) {
        this.plugin = plugin;
    }

    // ---- usage ------------------------------------------------------------

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // "use" gates every path here and in onTabComplete.
        if (!Perm.has(sender, "use")) {
            Msg.send(sender, "no-permission", "&cYou are not allowed to troll anyone.");
            return true;
        }
        if (args.length == 0 || (args[0].equalsIgnoreCase("help"))) {
            help(sender, label);
            return true;
        }

        // Only the subcommand match is case-insensitive; names and troll ids below still use the
        // original args. Because subcommands are tried first, a player named "list" or "random"
        // can't be targeted with /troll <player>.
        String first = args[0].toLowerCase();

        // /troll list
        if (first.equals("list")) {
            list(sender);
            return true;
        }

        // /troll info <troll>
        if (first.equals("info")) {
            if (args.length < 2) {
                Msg.plain(sender, "&cUsage: /" + label + " info <troll>");
                return true;
            }
            info(sender, args[1]);
            return true;
        }

        // /troll reload
        if (first.equals("reload")) {
            if (!Perm.has(sender, "admin")) {
                Msg.send(sender, "no-permission", "&cYou are not allowed to do that.");
                return true;
            }
            // Durations and options are read from getConfig on every call, so reloaded values
            // apply to the next troll.
            plugin.reloadConfig();
            Msg.plain(sender, "&aConfiguration reloaded.");
            return true;
        }

        // /troll stopall
        if (first.equals("stopall")) {
            if (!Perm.has(sender, "admin")) {
                Msg.send(sender, "no-permission", "&cYou are not allowed to do that.");
                return true;
            }
            // Counted before stopAll so the message gives the number of players trolled
            // beforehand.
            int n = plugin.getManager().trolledCount();
            plugin.getManager().stopAll();
            Msg.plain(sender, "&aReverted every troll on &e" + n + "&a player(s).");
            return true;
        }

        // /troll undo <player|all>
        if (first.equals("undo") || first.equals("stop")) {
            // "stop" is an alias for "undo"; both need a second argument.
            if (args.length < 2) {
                Msg.plain(sender, "&cUsage: /" + label + " undo <player|all>");
                return true;
            }
            // "all" needs admin, like stopall; a single player can be reverted with only "use",
            // and there is no exempt check here.
            if (args[1].equalsIgnoreCase("all")) {
                if (!Perm.has(sender, "admin")) {
                    Msg.send(sender, "no-permission", "&cYou are not allowed to do that.");
                    return true;
                }
                plugin.getManager().stopAll();
                Msg.plain(sender, "&aReverted every active troll on the server.");
                return true;
            }
            Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                notFound(sender, args[1]);
                return true;
            }
            plugin.getManager().stop(target);
            Msg.plain(sender, "&aReverted every troll on &e" + target.getName() + "&a.");
            return true;
        }

        // /troll <player> [troll], /troll random <player>
        boolean random = first.equals("random");
        // For random the target is the second argument, otherwise the first word itself. E.g.
        // "/troll Steve spin" gives "Steve", while "/troll random" gives null and prints usage.
        String targetName = random ? (args.length > 1 ? args[1] : null) : args[0];
        if (targetName == null) {
            Msg.plain(sender, "&cUsage: /" + label + " random <player>");
            return true;
        }

        Player target = Bukkit.getPlayerExact(targetName);
        if (target == null) {
            notFound(sender, targetName);
            return true;
        }
        // Exempt players are refused unless the sender is an admin.
        if (Perm.has(target, "exempt") && !Perm.has(sender, "admin")) {
            Msg.send(sender, "exempt", "&cThat player is protected from trolling.");
            return true;
        }

        // Direct dispatch, no menu.
        if (random) {
            // A null pick is reported as the sender having no troll they may use; apply still
            // checks the permission for the pick.
            TrollType pick = Trolls.random(plugin, sender);
            if (pick == null) {
                Msg.plain(sender, "&cYou do not have permission for any troll.");
                return true;
            }
            apply(sender, target, pick);
            return true;
        }

        if (args.length == 1) {
            // Open the GUI when we are invoked by a player and only a target was given.
            if (sender instanceof Player) {
                // The menu is built for the target but opened for the sender, who must be a player
                // to view it.
                new TrollMenu(plugin, target).open((Player) sender);
            } else {
                Msg.plain(sender, "&cConsole must name a troll: /" + label + " " + target.getName()
                        + " <troll>");
            }
            return true;
        }

        // Only the second argument is read; further arguments are ignored.
        TrollType troll = TrollType.byId(args[1]);
        if (troll == null) {
            Msg.plain(sender, "&cUnknown troll &7" + args[1] + "&c. Try /" + label + " list");
            return true;
        }
        apply(sender, target, troll);
        return true;
    }

    /** Permission check, execute, and a small confirmation back to the sender. */
    private void apply(CommandSender sender, Player target, TrollType troll) {
        // Both the random and named paths pass this per-troll permission check before anything
        // runs.
        if (!Perm.canUse(sender, troll)) {
            Msg.plain(sender, "&cYou lack the permission &7" + troll.getPermission() + "&c.");
            return;
        }
        // Read before execute because a toggle troll flips state; if it was active, this run
        // turned it off and the reply says "Disabled".
        boolean wasActive = plugin.getManager().isActive(target, troll);
        Trolls.execute(plugin, troll, target, sender);
        if (troll.isToggle()) {
            Msg.plain(sender, (wasActive ? "&7Disabled &e" : "&7Enabled &e")
                    + troll.getDisplay() + " &7on &e" + target.getName() + "&7.");
        } else {
            Msg.plain(sender, "&7Used &e" + troll.getDisplay() + " &7on &e"
                    + target.getName() + "&7.");
        }
        // Console has no location, so the click sound only plays for player senders.
        if (sender instanceof Player) {
            Compat.soundClick((Player) sender, ((Player) sender).getLocation(), 1f, 1.2f);
        }
    }

    private void notFound(CommandSender sender, String name) {
        // Uses the configurable "player-not-found" text with %player% replaced by the name as
        // typed.
        Msg.plain(sender, Msg.fill(Msg.raw("player-not-found",
                "&cNo online player named &7%player%&c."), "%player%", name));
    }

    // ---- text blocks ------------------------------------------------------

    private void help(CommandSender sender, String label) {
        sender.sendMessage(Msg.color("&8&m--------&r &d&lFunky Trolly &8&m--------"));
        sender.sendMessage(Msg.color("&e/" + label + " <player> &7- open the troll menu"));
        sender.sendMessage(Msg.color("&e/" + label + " <player> <troll> &7- run one troll"));
        sender.sendMessage(Msg.color("&e/" + label + " random <player> &7- surprise them"));
        sender.sendMessage(Msg.color("&e/" + label + " list &7- every troll by category"));
        sender.sendMessage(Msg.color("&e/" + label + " info <troll> &7- what a troll does"));
        sender.sendMessage(Msg.color("&e/" + label + " undo <player|all> &7- revert everything"));
        sender.sendMessage(Msg.color("&e/" + label + " reload &7- reload config.yml"));
        sender.sendMessage(Msg.color("&d/smoke &7- light a cosmetic cigarette (visual only)"));
        sender.sendMessage(Msg.color("&8All trolls are reversible and never modify the world."));
    }

    private void list(CommandSender sender) {
        sender.sendMessage(Msg.color("&8&m--------&r &c&lTrolls &8(" + TrollType.values().length
                + ") &8&m--------"));
        // Each category scans every troll type, so trolls are grouped whatever their declared
        // order; a category with no trolls prints nothing after the colon.
        for (TrollType.Category c : TrollType.Category.values()) {
            StringBuilder sb = new StringBuilder();
            for (TrollType t : TrollType.values()) {
                if (t.getCategory() != c) continue;
                if (sb.length() > 0) sb.append("&8, ");
                sb.append("&f").append(t.getId());
            }
            sender.sendMessage(Msg.color(c.getDisplay() + "&8: " + sb));
        }
    }

    private void info(CommandSender sender, String id) {
        TrollType t = TrollType.byId(id);
        if (t == null) {
            Msg.plain(sender, "&cUnknown troll &7" + id + "&c.");
            return;
        }
        sender.sendMessage(Msg.color("&c&l" + t.getDisplay() + " &8(&7" + t.getId() + "&8)"));
        sender.sendMessage(Msg.color("&7" + t.getDescription()));
        sender.sendMessage(Msg.color("&8Category: &7" + Msg.color(t.getCategory().getDisplay())));
        // Toggles are described first. Otherwise a default above zero shows plugin.seconds, which
        // applies a positive config override, while a default of zero or less reads as instant
        // even if config sets a duration.
        if (t.isToggle()) {
            sender.sendMessage(Msg.color("&8Duration: &7toggle, run it again to stop"));
        } else if (t.getDefaultSeconds() > 0) {
            sender.sendMessage(Msg.color("&8Duration: &7" + plugin.seconds(t) + " seconds"));
        } else {
            sender.sendMessage(Msg.color("&8Duration: &7instant"));
        }
        sender.sendMessage(Msg.color("&8Permission: &7" + t.getPermission()));
    }

    // ---- tab completion ---------------------------------------------------

    private static final String[] SUBCOMMANDS = {
            "list", "info", "undo", "stopall", "random", "reload", "help"
    };

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> out = new ArrayList<>();
        if (!Perm.has(sender, "use")) return out;

        // The first argument mixes online player names with subcommands, since both are valid
        // there.
        if (args.length == 1) {
            for (Player p : Compat.onlinePlayers()) out.add(p.getName());
            for (String s : SUBCOMMANDS) out.add(s);
            return filter(out, args[0]);
        }
        if (args.length == 2) {
            String first = args[0].toLowerCase();
            // Second-argument suggestions depend on the first word, checked in the same lowercase
            // form onCommand uses.
            if (first.equals("undo") || first.equals("stop")) {
                for (Player p : Compat.onlinePlayers()) out.add(p.getName());
                out.add("all");
                return filter(out, args[1]);
            }
            if (first.equals("random")) {
                for (Player p : Compat.onlinePlayers()) out.add(p.getName());
                return filter(out, args[1]);
            }
            if (first.equals("info")) {
                out.addAll(TrollType.ids());
                return filter(out, args[1]);
            }
            // Otherwise we are picking a troll for /troll <player> <troll>.
            out.addAll(TrollType.ids());
            // Any other first word, including list, reload or help, lands here and gets troll ids.
            return filter(out, args[1]);
        }
        // Nothing is suggested for a third argument or beyond.
        return out;
    }

    private List<String> filter(List<String> options, String prefix) {
        // An empty prefix returns the same list unfiltered; otherwise matching ignores case, so
        // "ra" keeps "random".
        if (prefix == null || prefix.isEmpty()) return options;
        List<String> out = new ArrayList<>();
        String p = prefix.toLowerCase();
        for (String s : options) {
            if (s.toLowerCase().startsWith(p)) out.add(s);
        }
        return out;
    }
}
