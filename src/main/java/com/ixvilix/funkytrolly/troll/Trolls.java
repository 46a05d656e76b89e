/*
 * Routes each TrollType constant to the static method in the movement, visual, social, item or mob
 * group that carries it out, and chooses a random troll for a sender. Neither method keeps state:
 * execute only passes the plugin and victim along, and random rebuilds its candidate list on every
 * call from the enum, one config option and the sender's permissions.
 */
package com.ixvilix.funkytrolly.troll;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.troll.impl.ItemTrolls;
import com.ixvilix.funkytrolly.troll.impl.MobTrolls;
import com.ixvilix.funkytrolly.troll.impl.MovementTrolls;
import com.ixvilix.funkytrolly.troll.impl.SocialTrolls;
import com.ixvilix.funkytrolly.troll.impl.VisualTrolls;
import com.ixvilix.funkytrolly.util.Geo;
import com.ixvilix.funkytrolly.util.Perm;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Dispatches a `TrollType` to the impl class that actually performs it,
 * and picks random trolls.
 */
public final class Trolls {

    /**
     * Private so the class cannot be instantiated; everything in it is reached statically.
     */
    private Trolls() {
    }

    /**
     * Executes `type` against `player`. Unsupported types are ignored.
     */
    public static void execute(FunkyTrolly plugin, TrollType type, Player player, CommandSender actor) {
        // A null type makes this switch throw NullPointerException before any case runs. Every
        // constant currently has its own case, so default is reached only by a constant added
        // later without one, which then does nothing.
        switch (type) {
            case FREEZE:
                MovementTrolls.freeze(plugin, player);
                break;
            case LAUNCH:
                MovementTrolls.launch(plugin, player);
                break;
            case ROCKET:
                MovementTrolls.rocket(plugin, player);
                break;
            case SPIN:
                MovementTrolls.spin(plugin, player);
                break;
            case DRUNK:
                MovementTrolls.drunk(plugin, player);
                break;
            case TREADMILL:
                MovementTrolls.treadmill(plugin, player);
                break;
            // SWAP is the only case that passes the acting sender on to the method that performs
            // it.
            case SWAP:
                MovementTrolls.swap(plugin, player, actor);
                break;
            case BLINK:
                MovementTrolls.blink(plugin, player);
                break;
            case HELICOPTER:
                MovementTrolls.helicopter(plugin, player);
                break;
            case FAKELAVA:
                VisualTrolls.fakeLava(plugin, player);
                break;
            case CAGE:
                VisualTrolls.cage(plugin, player);
                break;
            case SINKHOLE:
                VisualTrolls.sinkhole(plugin, player);
                break;
            case NUKE:
                VisualTrolls.nuke(plugin, player);
                break;
            case BLIND:
                VisualTrolls.blind(plugin, player);
                break;
            case GHOST:
                VisualTrolls.ghost(plugin, player);
                break;
            case FAKECRASH:
                VisualTrolls.fakeCrash(plugin, player);
                break;
            case HEARTS:
                VisualTrolls.hearts(plugin, player);
                break;
            case EARTHQUAKE:
                VisualTrolls.earthquake(plugin, player);
                break;
            case FIREWORKS:
                VisualTrolls.fireworks(plugin, player);
                break;
            case FAKEBAN:
                SocialTrolls.fakeBan(plugin, player);
                break;
            case FAKEOP:
                SocialTrolls.fakeOp(plugin, player);
                break;
            case FAKEJOIN:
                SocialTrolls.fakeJoin(plugin, player);
                break;
            case SHADOWMUTE:
                SocialTrolls.shadowMute(plugin, player);
                break;
            case FAKEWARN:
                SocialTrolls.fakeWarn(plugin, player);
                break;
            case SCRAMBLE:
                ItemTrolls.scramble(plugin, player);
                break;
            case BUTTERFINGERS:
                ItemTrolls.butterfingers(plugin, player);
                break;
            case HOTBAR:
                ItemTrolls.hotbar(plugin, player);
                break;
            case CREEPER:
                MobTrolls.fakeCreeper(plugin, player);
                break;
            case SWARM:
                MobTrolls.swarm(plugin, player);
                break;
            case ARROWRAIN:
                MobTrolls.arrowRain(plugin, player);
                break;
            case SNOWBALLS:
                MobTrolls.snowballs(plugin, player);
                break;
            case ANVILS:
                MobTrolls.anvils(plugin, player);
                break;
            default:
                break;
        }
    }

    /**
     * Picks a random troll the sender is allowed to use, honouring the
     * `random-can-fake-ban` option.
     */
    public static TrollType random(FunkyTrolly plugin, CommandSender sender) {
        // The option defaults to false, so FAKEBAN is left out of random picks unless it is turned
        // on explicitly.
        boolean allowFakeBan = plugin.option("random-can-fake-ban", false);
        List<TrollType> candidates = new ArrayList<TrollType>();
        for (TrollType type : TrollType.values()) {
            if (type == TrollType.FAKEBAN && !allowFakeBan) {
                continue;
            }
            // A null sender skips the permission check entirely, so every type stays a candidate
            // apart from FAKEBAN when the option is off.
            if (sender != null && !Perm.canUse(sender, type)) {
                continue;
            }
            candidates.add(type);
        }
        // Empty when the sender may use none of the types; callers then receive null and have to
        // handle it.
        if (candidates.isEmpty()) {
            return null;
        }
        // Uniform pick over the remaining candidates: with FAKEBAN excluded and every other type
        // permitted there are 31 of them, so nextInt(31) yields an index from 0 to 30.
        return candidates.get(Geo.random().nextInt(candidates.size()));
    }

}
