/*
 * Calls the plugin's parts directly, past the commands, to pin down the rules they keep. These
 * cover config overrides for durations and text, newest-first cleanup that survives a throwing
 * step, and stopall for players who left. They also cover fall protection that only lengthens,
 * TrollTask ending by run count, exception or quit, permission-limited random choice, and the
 * menu's slot mapping and wrapping.
 */
package com.ixvilix.funkytrolly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvilix.funkytrolly.gui.TrollMenu;
import com.ixvilix.funkytrolly.troll.TrollManager;
import com.ixvilix.funkytrolly.troll.TrollType;
import com.ixvilix.funkytrolly.troll.Trolls;
import com.ixvilix.funkytrolly.util.TrollTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The rules the features rest on, through the plugin as the stand-in server loaded it. */
class RulesTest extends ServerTest {

    private static Player player(String name) {
        return Bukkit.getPlayerExact(name);
    }

    /**
     * Builds a cleanup step that records its name and, when fail is set, throws after recording,
     * so a test sees both the run order and whether later steps still ran.
     */
    private static Runnable note(final List<String> ran, final String what, final boolean fail) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(what);
                if (fail) throw new IllegalStateException(what);
            }
        };
    }

    @Test
    void secondsTakesOnlyAPositiveOverrideAndLinesFallBackWhenEmpty() throws Exception {
        config("durations:\n  blind: 4\n  cage: 0\n  sinkhole: -2\n"
                + "hearts-messages: []\nphantom-names: [Ann, '&aBo']\n");
        assertEquals(4, plugin.seconds(TrollType.BLIND));
        // A zero or negative override is ignored, so cage and sinkhole keep their defaults of 10
        // and 7 seconds.
        assertEquals(10, plugin.seconds(TrollType.CAGE));
        assertEquals(7, plugin.seconds(TrollType.SINKHOLE));
        // An empty configured list falls back to the given default, with the & colour code turned
        // into the section sign.
        assertEquals(Arrays.asList("\u00A7ax"), plugin.lines("hearts-messages", "&ax"));
        assertEquals(Arrays.asList("Ann", "\u00A7aBo"), plugin.lines("phantom-names", "x"));
    }

    @Test
    void messagesAreOverriddenFromConfig() throws Exception {
        config("messages:\n  prefix: '&a[T] '\n  no-permission: '&cNope'\n  player-not-found: 'Who is %player%?'\n");
        has(run("Bob /troll"), "[Bob] chat: [T] Nope");
        has(run("/troll undo Carol"), "[console] [T] Who is Carol?");
    }

    @Test
    void cleanupsRunNewestFirstAndSurviveAFailingStep() {
        List<String> ran = new ArrayList<String>();
        TrollManager manager = plugin.getManager();
        manager.cleanup(player("Bob"), TrollType.BLIND, note(ran, "old", false));
        manager.cleanup(player("Bob"), TrollType.BLIND, note(ran, "failing", true));
        manager.cleanup(player("Bob"), TrollType.BLIND, note(ran, "new", false));
        manager.stopOne(player("Bob"), TrollType.BLIND);
        // The three cleanups on one type run newest first, and the throwing one does not stop the
        // oldest from running.
        assertEquals(Arrays.asList("new", "failing", "old"), ran);
        assertFalse(manager.isActive(player("Bob"), TrollType.BLIND));
    }

    @Test
    void stopAllRevertsSessionsOfPlayersWhoLeft() {
        Player bob = player("Bob");
        run("Bob quit");
        List<String> ran = new ArrayList<String>();
        plugin.getManager().cleanup(bob, TrollType.CAGE, note(ran, "restored", false));
        // The session of a player who already left still counts as one, and its cleanup still
        // runs.
        has(run("/troll stopall"), "Reverted every troll on 1 player(s).");
        assertEquals(Collections.singletonList("restored"), ran);
        assertEquals(0, plugin.getManager().trolledCount());
    }

    @Test
    void fallProtectionIsOnlyExtended() {
        TrollManager manager = plugin.getManager();
        manager.protectFall(player("Bob"), 60000L);
        // A later negative length cannot shorten the sixty seconds already granted.
        manager.protectFall(player("Bob"), -1000L);
        assertTrue(manager.peek(player("Bob").getUniqueId()).isFallProtected());
    }

    /**
     * Makes a HEARTS task on Bob whose step records each tick number, starting at 1, and throws on
     * failAt, so failAt 0 never throws.
     */
    private TrollTask counting(final List<Integer> steps, int maxRuns, final int failAt) {
        return new TrollTask(plugin, player("Bob"), TrollType.HEARTS, maxRuns) {
            @Override
            protected void step(int tick) {
                steps.add(tick);
                if (tick == failAt) throw new IllegalStateException("step " + tick);
            }
        };
    }

    @Test
    void aTrollTaskStopsAfterItsRunsWhenAStepThrowsAndWhenThePlayerLeaves() {
        List<Integer> steps = new ArrayList<Integer>();
        counting(steps, 3, 0).start(0L, 1L);
        run("tick 10");
        // maxRuns 3 ends the task after ticks 1, 2 and 3 although ten ticks pass, and the troll is
        // no longer marked active.
        assertEquals(Arrays.asList(1, 2, 3), steps);
        assertFalse(plugin.getManager().isActive(player("Bob"), TrollType.HEARTS));

        steps.clear();
        counting(steps, 0, 2).start(0L, 1L);
        run("tick 10");
        // With maxRuns 0 the task keeps stepping until tick 2 throws, which ends it and clears the
        // active mark.
        assertEquals(Arrays.asList(1, 2), steps);
        assertFalse(plugin.getManager().isActive(player("Bob"), TrollType.HEARTS));

        steps.clear();
        // Scheduled straight through runTaskTimer rather than start, the task still stops when Bob
        // quits after two steps.
        counting(steps, 0, 0).runTaskTimer(plugin, 0L, 1L);
        run("tick 2", "Bob quit", "tick 10");
        assertEquals(Arrays.asList(1, 2), steps);
    }

    @Test
    void randomPicksOnlyPermittedTrollsAndFakeBanOnlyWithTheOption() throws Exception {
        run("join Carol", "perm Carol funkytrolly.type.cage", "perm Carol funkytrolly.type.fakeban");
        Set<TrollType> picked = EnumSet.noneOf(TrollType.class);
        for (int i = 0; i < 50; i++) picked.add(Trolls.random(plugin, player("Carol")));
        // Carol holds the fakeban permission too, yet fifty draws give only cage while
        // random-can-fake-ban is off.
        assertEquals(EnumSet.of(TrollType.CAGE), picked);
        config("options:\n  random-can-fake-ban: true\n");
        for (int i = 0; i < 50; i++) picked.add(Trolls.random(plugin, player("Carol")));
        assertEquals(EnumSet.of(TrollType.CAGE, TrollType.FAKEBAN), picked);
    }

    @Test
    void menuSlotsMapToTrollsAndDescriptionsWrap() {
        assertEquals(TrollType.FREEZE, TrollMenu.typeAt(0));
        // Slots follow list order from freeze at 0 to anvils at 31, and anything outside that
        // range maps to null.
        assertEquals(TrollType.ANVILS, TrollMenu.typeAt(31));
        assertNull(TrollMenu.typeAt(32));
        assertNull(TrollMenu.typeAt(-1));
        // "Every step forward" is exactly 18 characters, so adding " shoves" would overflow and
        // starts the next line; a word longer than the width is kept whole on its own line.
        assertEquals(Arrays.asList("Every step forward", "shoves them back."),
                TrollMenu.wrap("Every step forward shoves them back.", 18));
        assertEquals(Arrays.asList("a", "unbreakable", "b"), TrollMenu.wrap("a unbreakable b", 5));
        assertEquals(Collections.emptyList(), TrollMenu.wrap("", 10));
    }
}
