/*
 * Opens the /troll <player> chest menu as a player and clicks slots. A troll slot runs that troll
 * on the target only if the clicker holds its type permission. Slots 48, 49 and 50 pick a random
 * permitted troll, close the menu and undo everything, and each tested click is cancelled whatever
 * the slot.
 */
package com.ixvilix.funkytrolly;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The chest menu that /troll <player> opens. */
class MenuTest extends ServerTest {

    @Test
    void clickingAnIconRunsItsTrollIfPermitted() {
        run("Alice /troll Bob");
        // Slot 13 is the fourteenth troll in list order, blind, shown as Lights Out.
        List<String> out = run("Alice click 13");
        has(out, "[Bob] effect: BLINDNESS");
        has(out, "[Alice] chat: [Troll] Used Lights Out on Bob.");
        has(out, "[Alice] click 13: cancelled");
        has(run("Alice click 40"), "[Alice] click 40: cancelled");
        // Slot 40 is past the last troll slot and 60 is past the 54-slot menu, yet both clicks are
        // still cancelled.
        has(run("Alice click 60"), "[Alice] click 60: cancelled");
        run("join Carol", "perm Carol funkytrolly.use", "Carol /troll Bob");
        out = run("Carol click 0");
        // Slot 0 is freeze, and Carol holds funkytrolly.use but not the freeze type permission.
        has(out, "You lack the permission funkytrolly.type.freeze.");
        lacks(out, "FROZEN");
    }

    @Test
    void surpriseMeRunsARandomPermittedTroll() {
        run("join Carol", "perm Carol funkytrolly.use", "Carol /troll Bob");
        has(run("Carol click 48"), "You do not have permission for any troll.");
        run("perm Carol funkytrolly.type.fakeop");
        List<String> out = run("Carol click 48");
        has(out, "[Bob] chat: [Server] You are now op!");
        has(out, "Used Fake OP on Bob.");
    }

    @Test
    void undoEverythingRevertsTheTarget() {
        run("Alice /troll Bob", "Alice click 0");
        List<String> out = run("Alice click 50");
        has(out, "[Bob] title: RELEASED");
        has(out, "Reverted every active troll on Bob.");
        has(out, "[Alice] click 50: cancelled");
    }

    @Test
    void closeClosesAndATargetWhoLeftIsReported() {
        run("Alice /troll Bob");
        has(run("Alice click 49"), "[Alice] menu closed");
        run("Alice /troll Bob", "Bob quit");
        List<String> out = run("Alice click 0");
        // Once the target has quit, a click reports it and closes the menu.
        has(out, "Bob is no longer online.");
        has(out, "[Alice] menu closed");
        has(out, "[Alice] click 0: cancelled");
    }
}
