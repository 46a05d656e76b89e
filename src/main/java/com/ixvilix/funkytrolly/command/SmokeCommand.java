/*
 * Handles the /smoke command by reading its first argument and handing all cigarette state to the
 * plugin's shared SmokeCosmetic. With no argument a player toggles their own cigarette; "off" puts
 * out their own, "stopall" puts out every one for admins, and any other word is looked up as a
 * player to toggle. The base "smoke" permission gates both the command and its tab completion, and
 * only "off", "stopall" and online names are suggested, filtered by a case-insensitive prefix.
 */
package com.ixvilix.funkytrolly.command;

import com.ixvilix.funkytrolly.FunkyTrolly;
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
 * Toggles the smoking cosmetic for yourself, with an option to name another player.
 * There is no exempt check, so it works even on players flagged as exempt from trolling.
 */
public class SmokeCommand implements CommandExecutor, TabCompleter {

    private final FunkyTrolly plugin;

    public SmokeCommand(FunkyTrolly plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The base "smoke" node gates every branch below, including the admin-only "stopall".
        if (!Perm.has(sender, "smoke")) {
            Msg.send(sender, "no-permission", "&cYou are not allowed to do that.");
            return true;
        }

        // No argument: toggle for yourself.
        if (args.length == 0) {
            // Toggling yourself needs a Player instance, so console must always name a target.
            if (!(sender instanceof Player)) {
                Msg.plain(sender, "&cConsole must name a player: /" + label + " <player>");
                return true;
            }
            light(sender, (Player) sender);
            return true;
        }

        // "off" and "stopall" are checked before the name lookup, ignoring case, so a player with
        // either name can't be reached through the name branch.
        if (args[0].equalsIgnoreCase("off")) {
            if (!(sender instanceof Player)) {
                Msg.plain(sender, "&cConsole must name a player: /" + label + " <player>");
                return true;
            }
            Player self = (Player) sender;
            // Checking first lets the sender get a "not smoking" reply instead of a silent no-op.
            if (plugin.getSmoke().isSmoking(self)) {
                plugin.getSmoke().stop(self);
                Msg.plain(sender, plugin.getSmoke().label(false));
            } else {
                Msg.plain(sender, "&7You are not smoking.");
            }
            return true;
        }

        if (args[0].equalsIgnoreCase("stopall")) {
            if (!Perm.has(sender, "admin")) {
                Msg.send(sender, "no-permission", "&cYou are not allowed to do that.");
                return true;
            }
            // Read before stopAll so the message reports how many were running beforehand.
            int n = plugin.getSmoke().count();
            plugin.getSmoke().stopAll();
            Msg.plain(sender, "&aPut out &e" + n + "&a cigarette(s).");
            return true;
        }

        // Otherwise toggle for a named player.
        if (!Perm.has(sender, "smoke.others")) {
            // This denial names the required node through Perm.node instead of using the
            // configurable no-permission text.
            Msg.plain(sender, "&cYou may only smoke yourself. &7(" + Perm.node("smoke.others") + ")");
            return true;
        }
        // Only an exact online name matches; a partial name like "Ste" finds nobody.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            Msg.plain(sender, Msg.fill(Msg.raw("player-not-found",
                    "&cNo online player named &7%player%&c."), "%player%", args[0]));
            return true;
        }
        // toggle returns the new state, which picks both the sender's give/take wording and the
        // label shown to the target.
        boolean on = plugin.getSmoke().toggle(target);
        Msg.plain(sender, (on ? "&7Gave &e" : "&7Took the cigarette from &e")
                + target.getName() + "&7.");
        Msg.plain(target, plugin.getSmoke().label(on));
        return true;
    }

    private void light(CommandSender sender, Player target) {
        boolean on = plugin.getSmoke().toggle(target);
        Msg.plain(sender, plugin.getSmoke().label(on));
        // The ignite sound plays only when the cigarette is lit, not when it is put out.
        if (on) {
            Compat.sound(target, target.getLocation(), 0.6f, 1.4f,
                    "fire.ignite", "item.flintandsteel.use", null);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label,
                                      String[] args) {
        List<String> out = new ArrayList<>();
        // Without the base permission nothing is suggested at all.
        if (!Perm.has(sender, "smoke")) return out;
        if (args.length == 1) {
            out.add("off");
            if (Perm.has(sender, "smoke.others")) {
                for (Player p : Compat.onlinePlayers()) out.add(p.getName());
            }
            if (Perm.has(sender, "admin")) out.add("stopall");

            List<String> filtered = new ArrayList<>();
            // Case-insensitive prefix match, e.g. "St" keeps "stopall" and an online "Steve".
            String prefix = args[0].toLowerCase();
            for (String s : out) if (s.toLowerCase().startsWith(prefix)) filtered.add(s);
            return filtered;
        }
        // Nothing is suggested past the first argument.
        return out;
    }
}
