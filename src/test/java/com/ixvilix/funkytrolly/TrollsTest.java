/*
 * Runs each of the 32 trolls as the op Alice on Bob, who stands at spawn 0.5 64.0 0.5, and reads
 * the printed lines. The checks cover what Bob gets, how often a repeating troll fires over a span
 * of ticks, and on which tick a timed troll reverts what it changed.
 */
package com.ixvilix.funkytrolly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvilix.funkytrolly.troll.TrollType;

import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** The 32 trolls, each run by the op Alice on Bob, and what Bob goes through. */
class TrollsTest extends ServerTest {

    private List<String> troll(String id) {
        return run("Alice /troll Bob " + id);
    }

    /** The horizontal distance from the spawn point of the first line with the text. */
    private static double distanceFromSpawn(List<String> out, String text) {
        // Takes the first three numbers after the text as x, y and z and measures from spawn in x
        // and z only; for example "3.5 64.0 0.5" gives 3.0.
        for (String line : out) {
            if (!line.contains(text)) continue;
            String[] xyz = line.substring(line.indexOf(text) + text.length()).trim().split(" ");
            return Math.hypot(Double.parseDouble(xyz[0]) - 0.5, Double.parseDouble(xyz[2]) - 0.5);
        }
        throw new AssertionError("No line with " + text);
    }

    // ---- movement ---------------------------------------------------------------------------

    @Test
    void freeze() {
        has(troll("freeze"), "[Bob] title: FROZEN / Your legs stopped working");
        has(run("Bob move 3 0 0"), "[Bob] at 0.5 64.0 0.5");
        has(troll("freeze"), "[Bob] title: RELEASED / Walk it off");
        has(run("Bob move 3 0 0"), "[Bob] at 3.5 64.0 0.5");
    }

    @Test
    void launch() {
        // Launch pushes Bob straight up at 2.6 and leaves him protected from fall damage.
        has(troll("launch"), "[Bob] velocity: 0.0 2.6 0.0");
        has(run("damage Bob FALL"), "[Bob] FALL damage cancelled");
    }

    @Test
    void rocket() {
        has(troll("rocket"), "[Bob] title: LIFT OFF");
        assertEquals(2, count(run("tick 6"), "[Bob] velocity: 0.0 0.85 0.0"));
        // Bob gets two upward pushes in the first six ticks and 24 in all across 206 ticks.
        assertEquals(22, count(run("tick 200"), "[Bob] velocity: 0.0 0.85 0.0"));
    }

    @Test
    void spin() {
        troll("spin");
        List<String> out = run("tick 4");
        has(out, "[Bob] teleport: 0.5 64.0 0.5 yaw 45.0");
        has(out, "[Bob] teleport: 0.5 64.0 0.5 yaw 90.0");
        assertEquals(78, count(run("tick 300"), "[Bob] teleport"));
    }

    @Test
    void drunk() {
        has(troll("drunk"), "[Bob] effect: NAUSEA 600 ticks");
        List<String> out = run("tick 619");
        // Sixty nudges come in 619 ticks, and nausea, given for 600 ticks, is only removed on tick
        // 620.
        assertEquals(60, count(out, "[Bob] velocity"));
        lacks(out, "effect removed");
        has(run("tick 1"), "[Bob] effect removed: NAUSEA");
    }

    @Test
    void treadmill() {
        troll("treadmill");
        // Each shove is 0.25 up and 0.75 toward negative z; two land in ten ticks and 60 in all.
        assertEquals(2, count(run("tick 10"), "[Bob] velocity: 0.0 0.25 -0.75"));
        assertEquals(58, count(run("tick 400"), "[Bob] velocity"));
    }

    @Test
    void swap() {
        run("Alice move 4 0 0");
        List<String> out = troll("swap");
        has(out, "[Bob] teleport: 4.5 64.0 0.5");
        has(out, "[Alice] teleport: 0.5 64.0 0.5");
        run("Alice quit");
        has(run("/troll Bob swap"), "[console] [Troll] Nobody else is online to swap with.");
    }

    @Test
    void blink() {
        troll("blink");
        lacks(run("tick 39"), "teleport");
        double away = distanceFromSpawn(run("tick 1"), "[Bob] teleport:");
        // The first blink comes on tick 40 and lands between 3 and 5 blocks from spawn, with 0.01
        // allowed for rounding; ten blinks happen in all.
        assertTrue(away >= 2.99 && away <= 5.01, "blinked " + away);
        assertEquals(9, count(run("tick 800"), "[Bob] teleport"));
    }

    @Test
    void helicopter() {
        troll("helicopter");
        List<String> out = run("tick 4");
        has(out, "[Bob] teleport: 0.5 64.0 0.5 yaw 60.0");
        has(out, "[Bob] teleport: 0.5 64.0 0.5 yaw 120.0");
        // Each step turns Bob 60 degrees, and in four ticks he gets one lift of 0.45.
        assertEquals(1, count(out, "[Bob] velocity: 0.0 0.45 0.0"));
        assertEquals(54, count(run("tick 400"), "[Bob] teleport"));
    }

    // ---- visual -----------------------------------------------------------------------------

    @Test
    void fakelava() {
        List<String> out = troll("fakelava");
        // Lava is shown to Bob alone as 78 client-side blocks, from the ground under him at y 63
        // out to x 3 at his own height.
        assertEquals(78, count(out, ": LAVA"));
        has(out, "[Bob] block 0 63 0: LAVA");
        has(out, "[Bob] block 3 64 0: LAVA");
        lacks(run("tick 159"), "[Bob] block");
        out = run("tick 1");
        has(out, "[Bob] block 0 63 0: GRASS_BLOCK");
        has(out, "[Bob] block 3 64 0: AIR");
        // After 160 ticks each of the 78 is sent back as its real block: grass underfoot, and air
        // where there was nothing.
        assertEquals(78, count(out, "[Bob] block"));
    }

    @Test
    void cage() {
        List<String> out = troll("cage");
        // The glass cage is 98 blocks and reaches y 66, two above Bob's feet.
        assertEquals(98, count(out, ": GLASS"));
        has(out, "[Bob] block 2 66 0: GLASS");
        lacks(run("tick 199"), "[Bob] block");
        out = run("tick 1");
        has(out, "[Bob] block 2 66 0: AIR");
        // It is taken down after 200 ticks, the ten-second default for cage.
        assertEquals(98, count(out, "[Bob] block"));
    }

    @Test
    void sinkhole() {
        List<String> out = troll("sinkhole");
        // 245 blocks around Bob, including the one under him, appear as air, and after 140 ticks,
        // seven seconds, they turn back to grass.
        assertEquals(245, count(out, ": AIR"));
        has(out, "[Bob] block 0 63 0: AIR");
        lacks(run("tick 139"), "[Bob] block");
        assertEquals(245, count(run("tick 1"), ": GRASS_BLOCK"));
    }

    @Test
    void nuke() {
        troll("nuke");
        has(run("tick 1"), "[Bob] title: 3 /");
        has(run("tick 20"), "[Bob] title: 2 /");
        has(run("tick 20"), "[Bob] title: 1 /");
        List<String> out = run("tick 20");
        has(out, "[Bob] title: BOOM / Relax, nothing broke");
        has(out, "[Bob] velocity: 0.0 0.9 0.0");
        // On BOOM Bob is thrown up at 0.9 and shown 81 coal blocks, which become grass again 120
        // ticks later.
        assertEquals(81, count(out, ": COAL_BLOCK"));
        lacks(run("tick 119"), "[Bob] block");
        assertEquals(81, count(run("tick 1"), ": GRASS_BLOCK"));
    }

    @Test
    void blind() {
        has(troll("blind"), "[Bob] effect: BLINDNESS 300 ticks");
        lacks(run("tick 299"), "effect removed");
        has(run("tick 1"), "[Bob] effect removed: BLINDNESS");
    }

    @Test
    void ghost() {
        has(troll("ghost"), "[Bob] hides Alice");
        lacks(run("tick 599"), "shows");
        has(run("tick 1"), "[Bob] shows Alice");
    }

    @Test
    void fakecrash() {
        List<String> out = troll("fakecrash");
        has(out, "[Bob] title: Saving chunks...");
        has(out, "[Bob] effect: BLINDNESS");
        has(run("Bob move 2 0 0"), "[Bob] at 0.5 64.0 0.5");
        out = run("tick 120");
        has(out, "[Bob] title: JUST KIDDING");
        has(out, "[Bob] effect removed: BLINDNESS");
        // For 120 ticks Bob is blinded and held in place, then the joke is revealed and he can
        // walk again.
        has(run("Bob move 2 0 0"), "[Bob] at 2.5 64.0 0.5");
    }

    @Test
    void hearts() {
        troll("hearts");
        List<String> out = run("tick 300");
        assertEquals(24, count(out, "[Bob] particle: HEART x12"));
        // Across 300 ticks Bob sees 24 bursts of twelve hearts and six chat lines starting with
        // <3.
        assertEquals(6, count(out, "[Bob] chat: <3 "));
    }

    @Test
    void earthquake() {
        troll("earthquake");
        List<String> out = run("tick 300");
        assertEquals(100, count(out, "[Bob] velocity"));
        // Over 300 ticks, 100 shakes come with 20 explosion sounds, one sound for every five
        // shakes.
        assertEquals(20, count(out, "[Bob] sound: entity.generic.explode"));
    }

    @Test
    void fireworks() {
        troll("fireworks");
        List<String> out = run("tick 21");
        assertEquals(2, count(out, "FIREWORK at"));
        has(out, "FIREWORK firework: power 1 [BALL_LARGE");
        out = run("tick 200");
        assertEquals(8, count(out, "FIREWORK at"));
        // Two fireworks go up in the first 21 ticks and eight more later, and all ten are removed.
        assertEquals(10, count(out, "FIREWORK removed"));
    }

    // ---- social -----------------------------------------------------------------------------

    @Test
    void fakeban() throws Exception {
        List<String> out = troll("fakeban");
        lacks(out, "banned by an operator");
        // The kick comes on the second tick, not the first, and without the broadcast option no
        // one is told.
        lacks(run("tick 1"), "kicked");
        out = run("tick 1");
        has(out, "[Bob] kicked: You are permanently banned from this server! |  | Reason: Unfair advantage");
        has(out, "[server] Bob left the game");
        config("options:\n  fake-ban-broadcast: true\n");
        run("join Bob");
        // Bob joins again after the kick, and with fake-ban-broadcast on, Alice sees the ban
        // notice.
        has(troll("fakeban"), "[Alice] chat: Bob was banned by an operator.");
    }

    @Test
    void fakeop() {
        List<String> out = troll("fakeop");
        has(out, "[Bob] chat: [Server] You are now op!");
        has(out, "[Bob] chat: Try /stop, /op or /gamemode 1");
        // The op message is fake, since Bob still lacks the permission to use /troll.
        has(run("Bob /troll list"), "You are not allowed to troll anyone.");
    }

    @Test
    void fakejoin() {
        troll("fakejoin");
        lacks(run("tick 19"), "[Bob] chat");
        // The first fake notice arrives on tick 20 and names someone joining or leaving; seven
        // more follow in the next 600 ticks.
        assertTrue(run("tick 1").get(0).matches("\\[Bob\\] chat: \\S+ (joined|left) the game"));
        assertEquals(7, count(run("tick 600"), " the game"));
    }

    @Test
    void shadowmute() {
        has(troll("shadowmute"), "Enabled Shadow Mute on Bob.");
        List<String> out = run("Bob chat anyone?");
        has(out, "[Bob] chat: <Bob> anyone?");
        lacks(out, "[Alice] chat: <Bob>");
        has(troll("shadowmute"), "Disabled Shadow Mute on Bob.");
        has(run("Bob chat anyone?"), "[Alice] chat: <Bob> anyone?");
    }

    @Test
    void fakewarn() {
        troll("fakewarn");
        List<String> out = run("tick 400");
        assertEquals(5, count(out, "[Bob] chat: [AntiCheat]"));
        int fly = out.indexOf("[Bob] chat: [AntiCheat] Flagged for Fly (VL 12)");
        int killAura = out.indexOf("[Bob] chat: [AntiCheat] Flagged for KillAura (VL 27)");
        // Five anti-cheat lines arrive, with Fly before KillAura, and the clean scan closes them.
        assertTrue(fly >= 0 && fly < killAura);
        String last = "";
        for (String line : out) {
            if (line.contains("[AntiCheat]")) last = line;
        }
        assertEquals("[Bob] chat: [AntiCheat] Scan complete: you are clean. Sleep well.", last);
    }

    // ---- items ------------------------------------------------------------------------------

    @Test
    void scramble() {
        String before = "[Bob] inventory: 0 STONE x5, 1 DIRT x2, 2 FEATHER x1";
        has(run("give Bob STONE 5", "give Bob DIRT 2", "give Bob FEATHER"), before);
        // The inventory line printed when scramble runs holds the same three stacks in a new
        // order.
        String after = troll("scramble").get(0);
        assertNotEquals(before, after);
        assertTrue(after.contains("STONE x5") && after.contains("DIRT x2") && after.contains("FEATHER x1"), after);
        lacks(run("tick 1199"), "inventory");
        // After 1200 ticks, a minute, the original slots are put back.
        has(run("tick 1"), before);
        troll("scramble");
        has(run("/troll undo Bob"), before);
        // What Bob picks up while scrambled is kept when his bag is put back.
        troll("scramble");
        run("give Bob PAPER");
        List<String> out = run("tick 1200");
        has(out, before + ", ");
        has(out, "PAPER x1");
    }

    @Test
    void butterfingers() {
        run("give Bob STONE 5", "give Bob DIRT 2");
        troll("butterfingers");
        lacks(run("tick 59"), "ITEM");
        List<String> out = run("tick 1");
        // On tick 60 the stack in slot 0 drops one block above Bob's feet and leaves his
        // inventory.
        has(out, "[world] spawn #1 ITEM STONE x5 at 0.5 65.0 0.5");
        has(out, "[Bob] inventory: 1 DIRT x2");
    }

    @Test
    void hotbar() {
        troll("hotbar");
        lacks(run("tick 9"), "held slot");
        // The first switch comes on tick 10, to a hotbar slot from 0 to 8, and 30 switches happen
        // in all.
        assertTrue(run("tick 1").get(0).matches("\\[Bob\\] held slot: [0-8]"));
        assertEquals(29, count(run("tick 400"), "[Bob] held slot"));
    }

    // ---- mobs -------------------------------------------------------------------------------

    @Test
    void creeper() {
        // The creeper appears 1.7 blocks off Bob in negative z, from 0.5 to -1.2, and keeps that
        // offset when he moves.
        has(troll("creeper"), "[world] spawn #1 CREEPER at 0.5 64.0 -1.2");
        run("Bob move 3 0 0");
        has(run("tick 1"), "[world] #1 CREEPER teleport: 3.5 64.0 -1.2");
        List<String> out = run("tick 155");
        has(out, "[world] #1 CREEPER ignited");
        has(out, "[Bob] title: BOOM / Nothing was harmed");
        has(out, "[world] #1 CREEPER removed");
        // Within the next 155 ticks it ignites, the fake explosion harms nothing and the creeper
        // is removed, and Bob is left with fall protection.
        has(run("damage Bob FALL"), "[Bob] FALL damage cancelled");
    }

    @Test
    void swarm() throws Exception {
        config("options:\n  swarm-amount: 3\nmessages:\n  swarm-name: '&aMinis'\n");
        List<String> out = troll("swarm");
        // With swarm-amount 3, three baby zombies carry the configured name and target Bob, and
        // all three are removed after 400 ticks.
        assertEquals(3, count(out, "ZOMBIE 'Minis' baby targets [Bob]"));
        lacks(run("tick 399"), "removed");
        assertEquals(3, count(run("tick 1"), "ZOMBIE 'Minis' removed"));
    }

    @Test
    void arrowrain() {
        troll("arrowrain");
        List<String> out = run("tick 1");
        // The seventh field of the first spawn line is the y coordinate, 78.0, fourteen blocks
        // above Bob's feet at 64.
        assertEquals(78.0, Double.parseDouble(out.get(0).split(" ")[6]));
        has(out, "ARROW velocity: 0.0 -1.4 0.0");
        out = run("tick 200");
        assertEquals(49, count(out, "ARROW at"));
        // Fifty arrows drop straight down at 1.4 in all, and every one is removed.
        assertEquals(50, count(out, "ARROW removed"));
    }

    @Test
    void snowballs() {
        troll("snowballs");
        List<String> out = run("tick 1");
        // Snowballs spawn seven blocks from spawn horizontally and are given a velocity; 40 spawn
        // in all, and each is removed.
        assertEquals(7.0, distanceFromSpawn(out, "SNOWBALL at"), 0.01);
        has(out, "SNOWBALL velocity");
        out = run("tick 200");
        assertEquals(39, count(out, "SNOWBALL at"));
        assertEquals(40, count(out, "SNOWBALL removed"));
    }

    @Test
    void anvils() {
        troll("anvils");
        List<String> out = run("tick 1");
        has(out, "[world] spawn #1 FALLING_BLOCK ANVIL at");
        has(out, "[Bob] sound: block.anvil.land");
        out = run("tick 200");
        assertEquals(19, count(out, "ANVIL at"));
        assertEquals(20, count(out, "ANVIL removed"));
        // Twenty anvils fall, the first with a landing sound, all are removed, and the troll then
        // ends.
        assertFalse(plugin.getManager().isActive(Bukkit.getPlayerExact("Bob"), TrollType.ANVILS));
    }
}
