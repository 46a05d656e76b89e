/*
 * Checks /smoke as a toggle that lights or puts out a cigarette for oneself, or for another player
 * with funkytrolly.smoke.others. It also covers the off and stopall forms, the periodic wisps and
 * drags it shows, its end after the configured duration and its tab completion by permission.
 */
package com.ixvilix.funkytrolly;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The /smoke command. */
class SmokeTest extends ServerTest {

    @Test
    void smokeLightsPuffsDragsAndGoesOutAfterItsDuration() throws Exception {
        config("smoke:\n  wisp-interval: 2\n  drag-every: 3\n  duration: 1\n");
        List<String> out = run("Alice /smoke");
        has(out, "You light a cigarette.");
        has(out, "[Alice] sound: item.flintandsteel.use");
        out = run("tick 5");
        // With these settings, five ticks bring two small wisps, one drag of a flame and six large
        // smoke, and the extinguish sound.
        assertEquals(2, count(out, "[world] particle: SMOKE x1"));
        has(out, "[world] particle: FLAME x1");
        has(out, "[world] particle: LARGE_SMOKE x6");
        has(out, "[Alice] sound: block.fire.extinguish");
        has(run("tick 14"), "particle");
        // The cigarette goes out by itself: the next fourteen ticks still show particles, the ten
        // after show none.
        lacks(run("tick 10"), "particle");
        has(run("Alice /smoke off"), "You are not smoking.");
        has(run("Alice /smoke"), "You light a cigarette.");
        has(run("Alice /smoke"), "You stub out the cigarette.");
        has(run("Bob /smoke"), "[Bob] chat: [Troll] You are not allowed to do that.");
    }

    @Test
    void smokeOffOnlyPutsOut() {
        run("Alice /smoke");
        has(run("Alice /smoke off"), "You stub out the cigarette.");
        lacks(run("tick 20"), "particle");
        has(run("Alice /smoke off"), "You are not smoking.");
        has(run("/smoke off"), "Console must name a player");
    }

    @Test
    void smokeForAnotherPlayerNeedsOthers() {
        List<String> out = run("Alice /smoke Bob");
        // Naming another player gives them the cigarette, and a second /smoke on the same name
        // takes it back.
        has(out, "[Alice] chat: [Troll] Gave Bob.");
        has(out, "[Bob] chat: [Troll] You light a cigarette.");
        has(run("/smoke Bob"), "Took the cigarette from Bob.");
        has(run("/smoke Carol"), "No online player named Carol.");
        run("perm Bob funkytrolly.smoke");
        has(run("Bob /smoke Alice"), "You may only smoke yourself. (funkytrolly.smoke.others)");
    }

    @Test
    void stopAllPutsOutEveryCigaretteForAdmins() {
        run("Alice /smoke", "/smoke Bob", "perm Bob funkytrolly.smoke");
        has(run("Bob /smoke stopall"), "You are not allowed to do that.");
        has(run("/smoke stopall"), "Put out 2 cigarette(s).");
        lacks(run("tick 20"), "particle");
    }

    @Test
    void tabCompletesByPermission() {
        has(run("tab Alice /smoke "), "[Alice] tab: off, Alice, Bob, stopall");
        has(run("tab Alice /smoke B"), "[Alice] tab: Bob");
        run("perm Bob funkytrolly.smoke");
        // With only funkytrolly.smoke, Bob is offered just off, with neither player names nor
        // stopall.
        has(run("tab Bob /smoke "), "[Bob] tab: off");
        lacks(run("tab Bob /smoke "), "Alice");
    }
}
