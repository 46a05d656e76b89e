// Stand-in (stubs/): a Minecraft server, the host's part: it loads a plugin from its plugin.yml,
// holds permissions, sends events, and prints every line a player would see.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager {

    private final File folder;
    final List<String> out = new ArrayList<String>();
    PrintStream echo;
    final StandInWorld world = new StandInWorld(this);
    final Scheduler scheduler = new Scheduler(this);
    private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    /** Each permission node from plugin.yml with its default: true, false, op or not op. */
    private final Map<String, String> defaults = new HashMap<String, String>();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    /** The console holds every node whose default is not false. */
    final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { print("[console] " + message); }

        // In Bukkit the console counts as an op, so it lacks nodes whose default is not op; here
        // it holds those too.
        @Override
        public boolean hasPermission(String node) { return !"false".equals(defaults.get(node)); }

        @Override
        public String getName() { return "CONSOLE"; }
    };

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Prints a line, colour codes stripped, and keeps it. */
    void print(String line) {
        String clean = line.replaceAll("\u00A7.", "");
        out.add(clean);
        if (echo != null) echo.println(clean);
    }

    static String fmt(double v) { return String.valueOf(Math.round(v * 100) / 100.0); }

    static String where(Location at) {
        return fmt(at.getX()) + " " + fmt(at.getY()) + " " + fmt(at.getZ()) + " yaw " + fmt(at.getYaw())
                + " pitch " + fmt(at.getPitch());
    }

    // ---- plugins ---------------------------------------------------------------------------

    /** Loads and enables the plugin in a jar or a classes folder, through its plugin.yml. */
    Plugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        for (Map.Entry<String, Object> node : section(yml, "permissions").entrySet()) {
            Object def = node.getValue() instanceof Map ? ((Map<?, ?>) node.getValue()).get("default") : null;
            defaults.put(node.getKey(), def == null ? "op" : def.toString());
        }
        PluginHost host = new PluginHost(this, name, new File(folder, "plugins/" + name), loader);
        JavaPlugin plugin;
        PluginHost.loading = host;
        try {
            plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
        } finally {
            PluginHost.loading = null;
        }
        for (String command : section(yml, "commands").keySet()) {
            PluginCommand registered = new PluginCommand();
            host.commands.put(command, registered);
            commands.put(command, registered);
        }
        print("[server] Enabling " + name + " v" + yml.get("version"));
        plugins.add(plugin);
        try {
            // Only onEnable is called here; Bukkit calls the plugin's onLoad before it.
            plugin.onEnable();
        } catch (Throwable e) {
            print("[server] Error enabling " + name + ": " + e);
        }
        return plugin;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> yml, String key) {
        Object section = yml.get(key);
        return section instanceof Map ? (Map<String, Object>) section : Collections.<String, Object>emptyMap();
    }

    /** Disables every plugin and ends every task. */
    void stop() {
        for (JavaPlugin plugin : plugins) {
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                print("[server] Error disabling: " + e);
            }
        }
        plugins.clear();
        scheduler.cancelAll();
        print("[server] Stopped");
    }

    boolean byDefault(String node, boolean op) {
        String def = defaults.get(node);
        if (def == null || def.equals("op")) return op;
        // Only the exact words op, not op and true count here, so defaults such as notop or isop,
        // which Bukkit reads as not op and op, give false.
        return def.equals("not op") ? !op : def.equals("true");
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }

    // ---- events ----------------------------------------------------------------------------

    private static final class Handler {

        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Listener listener, Method method, EventHandler annotation) {
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are looked at; Bukkit also registers the listener class's own
        // non-public handler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterTypes().length == 1) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        Collections.sort(handlers, new Comparator<Handler>() {
            @Override
            public int compare(Handler a, Handler b) {
                return a.annotation.priority().compareTo(b.annotation.priority());
            }
        });
    }

    /** Hands the event to each handler that takes it, lowest priority first. */
    <E> E call(E event) {
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.annotation.ignoreCancelled() && cancelled(event)) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                print("[server] Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    static boolean cancelled(Object event) {
        try {
            return (Boolean) event.getClass().getMethod("isCancelled").invoke(event);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    // ---- players and commands --------------------------------------------------------------

    void join(String name, boolean op) {
        // No PlayerLoginEvent or PlayerJoinEvent is sent here, unlike Bukkit, which fires both.
        players.put(name, new StandInPlayer(this, name, op, new Location(world, 0.5, 64, 0.5)));
        print("[server] " + name + " joined the game");
    }

    void quit(StandInPlayer player) {
        call(new PlayerQuitEvent(player));
        players.remove(player.getName());
        player.online = false;
        // The event's quit message goes unused; Bukkit broadcasts whatever message the handlers
        // leave on it.
        print("[server] " + player.getName() + " left the game");
    }

    public List<StandInPlayer> online() { return new ArrayList<StandInPlayer>(players.values()); }

    /** The online player of that name, ignoring case, or null. */
    public StandInPlayer player(String name) {
        for (StandInPlayer p : players.values()) {
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public int broadcast(String message) {
        for (StandInPlayer p : players.values()) p.sendMessage(message);
        console.sendMessage(message);
        return players.size();
    }

    /** Runs "/label args" for the sender. */
    void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ", -1);
        // Only names under commands in plugin.yml are found; aliases and the plugin-prefixed form,
        // which Bukkit accepts, give the unknown-command reply here.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            print("[server] /" + words[0] + " failed: " + e);
        }
    }

    /** Prints what the command offers to complete "/label args" for the sender. */
    void tab(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        List<String> options = command == null ? Collections.<String>emptyList()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        String who = sender instanceof StandInPlayer ? ((StandInPlayer) sender).tag() : "[console]";
        print(who + " tab: " + String.join(", ", options));
    }
}
