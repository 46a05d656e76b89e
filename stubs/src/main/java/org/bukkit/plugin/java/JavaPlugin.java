// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

import standin.PluginHost;
import standin.YamlFile;

/** Made by the stand-in server, which hands each new plugin its host while the constructor runs. */
public abstract class JavaPlugin implements Plugin {

    private final PluginHost host = PluginHost.loading;
    private FileConfiguration config;

    public void onEnable() {}

    public void onDisable() {}

    public Server getServer() { return host.server; }

    public Logger getLogger() { return host.logger; }

    /** The command of that name from plugin.yml, or null when plugin.yml lacks it. */
    public PluginCommand getCommand(String name) { return host.commands.get(name); }

    /** Copies the jar's config.yml into the data folder unless one is there already. */
    public void saveDefaultConfig() {
        File file = configFile();
        if (file.exists()) return;
        URL bundled = host.loader.findResource("config.yml");
        if (bundled == null) throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
        try (InputStream in = bundled.openStream()) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads the data folder's config.yml again. */
    public void reloadConfig() { config = new YamlFile(configFile()); }

    private File configFile() { return new File(host.dataFolder, "config.yml"); }
}
