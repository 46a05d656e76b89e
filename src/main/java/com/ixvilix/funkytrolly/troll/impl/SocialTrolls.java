/*
 * Sends prank chat lines, sounds, a fake kick and a chat mute to one online player. The texts come
 * from configurable lists, with built-in defaults passed to p.lines or Msg.raw. Some tricks act
 * once; fake join and fake warn instead run a TrollTask that repeats a step. Shadow mute relies on
 * the TrollManager mute flag and a cleanup Runnable that resets it. Fake ban is the only trick
 * here that disconnects the player, through a kick scheduled with the manager.
 */
package com.ixvilix.funkytrolly.troll.impl;

import com.ixvilix.funkytrolly.FunkyTrolly;
import com.ixvilix.funkytrolly.troll.TrollManager;
import com.ixvilix.funkytrolly.troll.TrollType;
import com.ixvilix.funkytrolly.util.Compat;
import com.ixvilix.funkytrolly.util.Geo;
import com.ixvilix.funkytrolly.util.Msg;
import com.ixvilix.funkytrolly.util.TrollTask;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Social engineering: kick screens, fake ops, phantom players, censorship. */
public final class SocialTrolls {

    private SocialTrolls() {}

    /** A believable kick screen that never touches the real ban list. */
    public static void fakeBan(final FunkyTrolly p, final Player target) {
        // The last default line ends in a random ID, 100000 + nextInt(899999), so it ranges from
        // 100000 to 999998 and always has six digits.
        List<String> screen = p.lines("fake-ban.screen",
                "&cYou are permanently banned from this server!",
                "",
                "&7Reason: &fUnfair advantage against other players",
                "&7Appeal at: &bwww.example.net/appeal",
                "",
                "&8Ban ID: &7#" + (100000 + Geo.random().nextInt(899999)));
        // kickPlayer takes a single string, so the lines are joined with a newline before every
        // line but the first; A, B, C becomes "A\nB\nC".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < screen.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(screen.get(i));
        }
        final String message = sb.toString();

        // Announcing the ban to the whole server is opt-in, since the option defaults to false.
        if (p.option("fake-ban-broadcast", false)) {
            Bukkit.broadcastMessage(Msg.fill(Msg.raw("fake-ban-broadcast",
                    "&c%player% &7was banned by an operator."), "%player%", target.getName()));
        }

        // The kick is handed to the manager with a delay of 2 rather than run at once, and the
        // isOnline check skips it if the player left in between.
        p.getManager().later(target, TrollType.FAKEBAN, 2L, new Runnable() {
            @Override
            public void run() {
                if (target.isOnline()) {
                    target.kickPlayer(message);
                }
            }
        });
    }

    /** Pure client-side theater: text and sound, zero permission change. */
    public static void fakeOp(FunkyTrolly p, Player target) {
        // Only chat lines and a sound reach the target; nothing here changes the player's
        // permissions.
        for (String line : p.lines("fake-op.messages",
                "&7[&cServer&7] &fYou are now op!",
                "&8Try /stop, /op or /gamemode 1 - what could go wrong?")) {
            target.sendMessage(line);
        }
        Compat.soundLevelUp(target, target.getLocation(), 1f, 1f);
    }

    /** Fake server chatter about players who are not here. */
    public static void fakeJoin(final FunkyTrolly p, final Player target) {
        int seconds = p.seconds(TrollType.FAKEJOIN);
        final List<String> names = p.lines("phantom-names",
                "Notch", "Herobrine", "Dinnerbone", "xX_Sniper_Xx",
                "TheRealSteve", "ServerOwner", "Console", "AdminAlt");
        final String joinLine = Msg.raw("phantom-join", "&e%player% joined the game");
        final String quitLine = Msg.raw("phantom-quit", "&e%player% left the game");
        // The task runs max(1, seconds / 3) times: 10 seconds gives 3 phantom messages, and
        // anything under 3 seconds still gives one.
        new TrollTask(p, target, TrollType.FAKEJOIN, Math.max(1, seconds / 3)) {
            @Override
            protected void step(int step) {
                // An empty configured name list would make nextInt(0) throw, so the step does
                // nothing instead.
                if (names.isEmpty()) {
                    return;
                }
                String name = names.get(Geo.random().nextInt(names.size()));
                // Join or quit is a coin flip on every step, independent of the name, so a phantom
                // can "leave" without having "joined".
                boolean join = Geo.random().nextBoolean();
                target.sendMessage(Msg.fill(join ? joinLine : quitLine, "%player%", name));
            }
        }.start(20L, 60L);
    }

    /** The victim's own messages stop reaching everyone else. */
    public static void shadowMute(final FunkyTrolly p, final Player target) {
        final TrollManager m = p.getManager();
        // This acts as a toggle: on a player who is already shadow-muted, the call ends that troll
        // and returns without muting again.
        if (m.isActive(target, TrollType.SHADOWMUTE)) {
            m.stopOne(target, TrollType.SHADOWMUTE);
            return;
        }
        m.setMuted(target, true);
        // Only this cleanup clears the mute flag, so it must be registered right after
        // setMuted(true).
        m.cleanup(target, TrollType.SHADOWMUTE, new Runnable() {
            @Override
            public void run() {
                m.setMuted(target, false);
            }
        });
    }

    /** Escalating anticheat-style warnings in chat, ending in an all-clear. */
    public static void fakeWarn(final FunkyTrolly p, final Player target) {
        int seconds = p.seconds(TrollType.FAKEWARN);
        final List<String> warnings = p.lines("anticheat-warnings",
                "&8[&cAntiCheat&8] &fSuspicious movement detected. &7(VL 3)",
                "&8[&cAntiCheat&8] &fFlagged for &cFly &7(VL 12)",
                "&8[&cAntiCheat&8] &fFlagged for &cKillAura &7(VL 27)",
                "&8[&cAntiCheat&8] &cFinal warning. Next flag results in a ban. &7(VL 41)",
                "&8[&cAntiCheat&8] &aScan complete: you are clean. Sleep well.");
        // total is at least 1, so the division in the period below never divides by zero, even
        // with an empty list.
        final int total = Math.max(1, warnings.size());
        // The period spreads the lines over the duration in ticks (20 per second) but never goes
        // below 20: 10 seconds with 5 lines gives 200 / 5 = 40 per step, while 2 seconds gives 40
        // / 5 = 8, which is raised to 20.
        new TrollTask(p, target, TrollType.FAKEWARN, total) {
            @Override
            protected void step(int step) {
                // Math.min keeps the index inside the list, so a step past the end repeats the
                // last line.
                int index = Math.min(step - 1, warnings.size() - 1);
                target.sendMessage(warnings.get(index));
                // Earlier steps play a click, and only the final step plays the level-up sound,
                // matching the all-clear line at the end of the defaults.
                if (step < total) {
                    Compat.soundClick(target, target.getLocation(), 1f, 0.7f);
                } else {
                    Compat.soundLevelUp(target, target.getLocation(), 1f, 1.3f);
                }
            }
        }.start(20L, Math.max(20L, seconds * 20L / total));
    }
}
