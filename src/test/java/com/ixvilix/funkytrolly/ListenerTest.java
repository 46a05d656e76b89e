/*
 * Runs console lines against the loaded plugin to check how its event handling treats trolled
 * players. Frozen or fake-crashed players are held in place, and shadow-muted chat goes back to
 * the sender alone. Troll-spawned mobs and anvils neither hurt nor get hurt, and never become
 * blocks. Fall damage is blocked while protected or frozen, and quitting reverts a player's trolls
 * and cigarette.
 */
package com.ixvilix.funkytrolly;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** What the listener carries. */
class ListenerTest extends ServerTest {

    @Test
    void aFrozenPlayerIsPinnedButKeepsTheTurnOfTheHead() {
        run("/troll Bob freeze", "Bob move 2 0 0", "/troll Bob spin", "tick 2");
        // While frozen, the move leaves Bob at spawn, yet the yaw of 45 from two spin ticks stays,
        // so only position is pinned.
        has(run("Bob move 1 0 3"), "[Bob] at 0.5 64.0 0.5 yaw 45.0");
        run("/troll Bob freeze");
        // A second freeze toggles it off, so the same one-block step now lands at x 1.5.
        has(run("Bob move 1 0 0"), "[Bob] at 1.5 64.0 0.5");
        run("/troll Alice fakecrash");
        has(run("Alice move 0 1 0"), "[Alice] at 0.5 64.0 0.5");
    }

    @Test
    void aShadowMutedPlayersChatReachesOnlyThem() {
        run("/troll Bob shadowmute");
        List<String> out = run("Bob chat hello %player%");
        has(out, "[Bob] chat: <Bob> hello %player%");
        // Alice's view gets nothing, and the placeholder text reaches Bob untouched.
        lacks(out, "[Alice]");
    }

    @Test
    void spawnedEntitiesNeitherTakeNorDealDamageAndVanishOnLanding() {
        run("/troll Bob swarm");
        has(run("damage #1 ENTITY_ATTACK by Alice"), "#1 ZOMBIE 'Tiny Menace' ENTITY_ATTACK damage cancelled");
        has(run("damage Bob ENTITY_ATTACK by #2"), "[Bob] ENTITY_ATTACK damage cancelled");
        has(run("damage Bob ENTITY_ATTACK by Alice"), "[Bob] ENTITY_ATTACK damage taken");
        run("/troll Bob anvils", "tick 1");
        List<String> out = run("land #9");
        has(out, "[world] #9 FALLING_BLOCK ANVIL removed");
        // The anvil entity is removed and its landing cancelled instead of turning into a placed
        // block.
        has(out, "landing cancelled");
        lacks(out, "[world] block");
    }

    @Test
    void fallDamageIsCancelledWhileProtectedOrFrozen() {
        has(run("damage Bob FALL"), "[Bob] FALL damage taken");
        run("/troll Bob launch");
        has(run("damage Bob FALL"), "[Bob] FALL damage cancelled");
        run("/troll Alice freeze");
        has(run("damage Alice FALL"), "[Alice] FALL damage cancelled");
        // Freeze alone also cancels fall damage, so toggling it off again brings the damage back.
        run("/troll Alice freeze");
        has(run("damage Alice FALL"), "[Alice] FALL damage taken");
    }

    @Test
    void quittingRevertsTrollsAndCigarette() {
        run("/troll Bob freeze", "/troll Bob blind", "/smoke Bob");
        List<String> out = run("Bob quit");
        has(out, "[Bob] title: RELEASED");
        has(out, "[Bob] effect removed: BLINDNESS");
        assertEquals(0, plugin.getManager().trolledCount());
        assertEquals(0, plugin.getSmoke().count());
    }
}
