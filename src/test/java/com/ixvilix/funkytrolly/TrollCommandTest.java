/*
 * Runs /troll from the console and as players to check each subcommand: help, list, info, reload,
 * stopall, undo, random and tab completion. It also follows the path for running one troll:
 * unknown troll or player, the use and per-type permissions, exemption, toggles, and the menu
 * opened when only a target is named.
 */
package com.ixvilix.funkytrolly;

import java.util.List;

import org.junit.jupiter.api.Test;

/** /troll and its subcommands. */
class TrollCommandTest extends ServerTest {

    @Test
    void helpNeedsUse() {
        has(run("Alice /troll"), "/troll <player> <troll> - run one troll");
        has(run("Alice /troll help"), "/troll undo <player|all> - revert everything");
        has(run("Bob /troll help"), "[Bob] chat: [Troll] You are not allowed to troll anyone.");
        run("perm Bob trollplus.use");
        // trollplus.use is accepted in place of funkytrolly.use.
        has(run("Bob /troll"), "Funky Trolly");
    }

    @Test
    void listGroupsEveryTrollByCategory() {
        List<String> out = run("/troll list");
        has(out, "Trolls (32)");
        // The five categories hold 9, 10, 5, 3 and 5 trolls, which adds up to the 32 in the
        // heading.
        has(out, "Movement: freeze, launch, rocket, spin, drunk, treadmill, swap, blink, helicopter");
        has(out, "Visual: fakelava, cage, sinkhole, nuke, blind, ghost, fakecrash, hearts, earthquake, fireworks");
        has(out, "Social: fakeban, fakeop, fakejoin, shadowmute, fakewarn");
        has(out, "Items: scramble, butterfingers, hotbar");
        has(out, "Mobs: creeper, swarm, arrowrain, snowballs, anvils");
    }

    @Test
    void infoShowsOneTrollAndRefusesAnUnknownId() throws Exception {
        config("durations:\n  blind: 9\n");
        // The id matches regardless of case, so BLIND finds blind.
        List<String> out = run("/troll info BLIND");
        has(out, "[console] Lights Out (blind)");
        has(out, "Blindness with a suitably ominous message.");
        has(out, "Category: Visual");
        // The duration shown is the 9 just set by the reload, not the default.
        has(out, "Duration: 9 seconds");
        has(out, "Permission: funkytrolly.type.blind");
        has(run("/troll info freeze"), "Duration: toggle, run it again to stop");
        has(run("/troll info swap"), "Duration: instant");
        has(run("/troll info nope"), "Unknown troll nope.");
    }

    @Test
    void reloadAppliesAChangedConfigToTheNextUse() throws Exception {
        has(config("durations:\n  blind: 4\n"), "[console] [Troll] Configuration reloaded.");
        // Four seconds become 80 ticks of blindness, at twenty ticks a second.
        has(run("Alice /troll Bob blind"), "[Bob] effect: BLINDNESS 80 ticks");
        lacks(run("tick 79"), "effect removed");
        // The effect is removed on exactly the eightieth tick, not before.
        has(run("tick 1"), "[Bob] effect removed: BLINDNESS");
        run("perm Bob funkytrolly.use");
        // funkytrolly.use alone does not allow a reload.
        has(run("Bob /troll reload"), "You are not allowed to do that.");
    }

    @Test
    void stopAllRevertsEveryoneAndCounts() {
        run("/troll Bob freeze", "/troll Alice blind");
        List<String> out = run("/troll stopall");
        has(out, "Reverted every troll on 2 player(s).");
        has(out, "[Bob] title: RELEASED");
        has(out, "[Alice] effect removed: BLINDNESS");
        run("perm Bob funkytrolly.use");
        has(run("Bob /troll stopall"), "You are not allowed to do that.");
    }

    @Test
    void undoRevertsOnePlayerOrAllForAdmins() {
        run("/troll Bob freeze", "/troll Alice blind");
        List<String> out = run("/troll undo Bob");
        has(out, "Reverted every troll on Bob.");
        has(out, "[Bob] title: RELEASED");
        lacks(out, "[Alice] effect removed");
        // stop all does the same as undo all, reverting Alice too.
        has(run("/troll stop all"), "[Alice] effect removed: BLINDNESS");
        has(run("/troll undo Carol"), "No online player named Carol.");
        has(run("/troll undo"), "Usage: /troll undo <player|all>");
        run("perm Bob funkytrolly.use");
        has(run("Bob /troll undo all"), "You are not allowed to do that.");
    }

    @Test
    void aTargetAloneOpensTheMenuForPlayersOnly() {
        has(run("Alice /troll Bob"), "[Alice] menu: Trolling: Bob (54 slots)");
        // The console cannot open a menu, so it must name the troll.
        has(run("/troll Bob"), "Console must name a troll: /troll Bob <troll>");
    }

    @Test
    void runningATrollChecksTrollPlayerPermissionAndExemption() {
        has(run("Alice /troll Bob blind"), "[Alice] chat: [Troll] Used Lights Out on Bob.");
        has(run("/troll Bob freeze"), "Enabled Freeze on Bob.");
        // Freeze is a toggle, so the same command turns it off.
        has(run("/troll Bob freeze"), "Disabled Freeze on Bob.");
        has(run("/troll Bob nope"), "Unknown troll nope. Try /troll list");
        has(run("/troll Carol blind"), "No online player named Carol.");
        run("join Carol", "perm Carol funkytrolly.use");
        has(run("Carol /troll Bob cage"), "You lack the permission funkytrolly.type.cage.");
        // The trollplus prefix is also accepted for a per-type permission.
        run("perm Carol trollplus.type.cage");
        has(run("Carol /troll Bob cage"), "Used Fake Cage on Bob.");
        run("perm Bob funkytrolly.exempt");
        has(run("Carol /troll Bob cage"), "That player is protected from trolling.");
        // Exemption stops Carol, but the op Alice still gets through.
        has(run("Alice /troll Bob cage"), "Used Fake Cage on Bob.");
    }

    @Test
    void randomPicksOnlyPermittedTrollsAndFakeBanOnlyWhenAllowed() throws Exception {
        run("join Carol", "perm Carol funkytrolly.use", "perm Carol funkytrolly.type.fakeban");
        // Carol's only type permission is fakeban, which random leaves out while
        // random-can-fake-ban is off.
        has(run("Carol /troll random Bob"), "You do not have permission for any troll.");
        config("options:\n  random-can-fake-ban: true\n");
        has(run("Carol /troll random Bob"), "Used Fake Ban on Bob.");
        // The fake ban's kick arrives two ticks after the troll runs.
        has(run("tick 2"), "[Bob] kicked: You are permanently banned from this server!");
        has(run("/troll random"), "Usage: /troll random <player>");
    }

    @Test
    void tabCompletesPlayersSubcommandsAndTrolls() {
        has(run("tab Alice /troll "), "[Alice] tab: Alice, Bob, list, info, undo, stopall, random, reload, help");
        has(run("tab Alice /troll undo "), "tab: Alice, Bob, all");
        // The troll ids starting with fa come in list order.
        has(run("tab console /troll Bob fa"), "tab: fakelava, fakecrash, fakeban, fakeop, fakejoin, fakewarn");
        has(run("tab Alice /troll info sh"), "tab: shadowmute");
        // Without funkytrolly.use, Bob is offered nothing.
        has(run("tab Bob /troll "), "[Bob] tab: ");
        lacks(run("tab Bob /troll "), "Alice");
    }
}
