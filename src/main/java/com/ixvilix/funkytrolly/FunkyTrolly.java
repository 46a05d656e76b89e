package com.ixvilix.funkytrolly;

import com.ixvilix.funkytrolly.command.SmokeCommand;
import com.ixvilix.funkytrolly.command.TrollCommand;
import com.ixvilix.funkytrolly.cosmetic.SmokeCosmetic;
import com.ixvilix.funkytrolly.listener.TrollListener;
import com.ixvilix.funkytrolly.troll.TrollManager;
import com.ixvilix.funkytrolly.troll.TrollType;
import com.ixvilix.funkytrolly.util.Compat;
import com.ixvilix.funkytrolly.util.Msg;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Funky Trolly, a config-driven prank and troll toolkit.
 *
 * <p>The pieces:</p>
 * <ul>
 *   <li>{@link TrollManager} tracks active trolls and reverts them.
 *   <li>{@link SmokeCosmetic} owns the smoking cosmetic.
 * </ul>
 */
public class FunkyTrolly extends JavaPlugin {

    private TrollManager manager;
    private SmokeCosmetic smoke;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet, so a server's edited file is
        // kept.
        saveDefaultConfig();
        Msg.init(this);

        // Both are created before any command or listener is registered, so getManager and
        // getSmoke are set by the time a command or event can reach them.
        manager = new TrollManager(this);
        smoke = new SmokeCosmetic(this);

        TrollCommand troll = new TrollCommand(this);
        PluginCommand trollCmd = getCommand("troll");
        // getCommand returns null when the command is not declared in plugin.yml.
        if (trollCmd != null) {
            trollCmd.setExecutor(troll);
            trollCmd.setTabCompleter(troll);
        } else {
            getLogger().warning("Command 'troll' is missing from plugin.yml.");
        }

        SmokeCommand smokeCmd = new SmokeCommand(this);
        PluginCommand smokeCommand = getCommand("smoke");
        // Unlike troll, a missing smoke entry is skipped without a warning.
        if (smokeCommand != null) {
            smokeCommand.setExecutor(smokeCmd);
            smokeCommand.setTabCompleter(smokeCmd);
        }

        getServer().getPluginManager().registerEvents(new TrollListener(this), this);

        int minor = Compat.minor();
        // A minor of zero or below leaves the version suffix out.
        getLogger().info("Funky Trolly enabled with " + TrollType.values().length + " trolls."
                + (minor > 0 ? " Detected Minecraft 1." + minor + "." : ""));
    }

    @Override
    public void onDisable() {
        // Stop every troll and every cosmetic so no player is left in a troll state.
        if (manager != null) manager.stopAll();
        if (smoke != null) smoke.stopAll();
        getLogger().info("Funky Trolly disabled. Every troll and cosmetic has been reverted.");
    }

    /** The per player troll state manager. */
    public TrollManager getManager() {
        return manager;
    }

    /** The smoking cosmetic. */
    public SmokeCosmetic getSmoke() {
        return smoke;
    }

    /** Effective duration for a troll in seconds, honoring a config override. */
    public int seconds(TrollType type) {
        // Only a positive override is used; 0 or a negative value falls back to the type's
        // default.
        int s = getConfig().getInt("durations." + type.getId(), type.getDefaultSeconds());
        return s > 0 ? s : type.getDefaultSeconds();
    }

    /** Effective duration for a troll in ticks. */
    public int ticks(TrollType type) {
        // 20 ticks per second, so 15 seconds gives 300 ticks.
        return seconds(type) * 20;
    }

    /** A boolean option under {@code options.*}, with a fallback. */
    public boolean option(String key, boolean fallback) {
        return getConfig().getBoolean("options." + key, fallback);
    }

    /**
     * Read a list of message lines from config, falling back to the given defaults. Tolerant
     * of a missing or malformed key.
     */
    public List<String> lines(String path, String... fallback) {
        List<String> raw = null;
        // Any failure reading the key yields the defaults instead of breaking the caller.
        try {
            raw = getConfig().getStringList(path);
        } catch (Throwable ignored) {
            // Fall through to the defaults below.
        }
        List<String> out = new ArrayList<>();
        // An empty list also falls back. The result is always a new list, and it is empty only
        // when the fallback is empty too.
        if (raw != null && !raw.isEmpty()) {
            for (String s : raw) out.add(Msg.color(s));
        } else {
            for (String s : fallback) out.add(Msg.color(s));
        }
        return out;
    }
}
