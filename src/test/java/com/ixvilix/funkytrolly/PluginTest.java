/*
 * Checks what enabling and stopping the plugin leave behind. Enabling writes the config, logs the
 * troll count and makes the /troll and /smoke commands and the movement listener work. Stopping
 * reverts every troll, sends fake blocks back as their real type and puts out all cigarettes.
 */
package com.ixvilix.funkytrolly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Enabling and disabling the plugin. */
class PluginTest extends ServerTest {

    @Test
    void enableWritesConfigRegistersBothCommandsAndLogs() {
        has(console.lines(), "[FunkyTrolly] Funky Trolly enabled with 32 trolls. Detected Minecraft 1.21.");
        assertTrue(new File(folder, "plugins/FunkyTrolly/config.yml").isFile());
        has(run("/troll list"), "Movement: freeze");
        has(run("/smoke"), "Console must name a player");
        has(run("Alice /troll Bob freeze"), "[Bob] title: FROZEN");
        has(run("Bob move 1 0 0"), "[Bob] at 0.5 64.0 0.5");
    }

    @Test
    void stopRevertsEveryTrollAndCigarette() {
        run("Alice /troll Bob freeze", "Alice /smoke", "/troll Alice cage");
        java.util.List<String> out = run("stop");
        has(out, "[Bob] title: RELEASED");
        has(out, "[Alice] block 0 63 0: GRASS_BLOCK");
        has(out, "Funky Trolly disabled");
        assertEquals(0, plugin.getSmoke().count());
        // Freeze no longer holds Bob once the plugin has stopped.
        has(run("Bob move 1 0 0"), "[Bob] at 1.5 64.0 0.5");
    }
}
