package com.ixvilix.funkytrolly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the stand-in server in a fresh folder, loads the plugin from target/classes through its
 * plugin.yml, and lets the op Alice and the plain player Bob join.
 */
public abstract class ServerTest {

    @TempDir
    protected File folder;
    protected Console console;
    protected FunkyTrolly plugin;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder);
        plugin = (FunkyTrolly) console.load(new File("target/classes"));
        run("join Alice op", "join Bob");
    }

    /** Runs console lines and gives back everything they printed. */
    protected List<String> run(String... lines) {
        List<String> out = new ArrayList<String>();
        for (String line : lines) {
            out.addAll(console.run(line));
        }
        return out;
    }

    /** Writes the plugin's config.yml, then reloads it with /troll reload from the console. */
    protected List<String> config(String yaml) throws IOException {
        File file = new File(folder, "plugins/FunkyTrolly/config.yml");
        Files.write(file.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
        return run("/troll reload");
    }

    /** How many printed lines contain the text. */
    protected static int count(List<String> out, String text) {
        int n = 0;
        for (String line : out) {
            if (line.contains(text)) n++;
        }
        return n;
    }

    protected static void has(List<String> out, String text) {
        if (count(out, text) == 0) fail("No line with \"" + text + "\" in:\n" + String.join("\n", out));
    }

    protected static void lacks(List<String> out, String text) {
        assertEquals(0, count(out, text), "A line with \"" + text + "\" in:\n" + String.join("\n", out));
    }
}
