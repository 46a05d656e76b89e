// Stand-in (stubs/): the stand-in server's side of one loaded plugin, handed to its JavaPlugin.
package standin;

import java.io.File;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;

public final class PluginHost {

    /** Set while the server makes a plugin's main class, which takes it in its constructor. */
    public static PluginHost loading;

    public final StandInServer server;
    public final File dataFolder;
    public final URLClassLoader loader;
    public final Logger logger = Logger.getAnonymousLogger();
    public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

    PluginHost(final StandInServer server, final String name, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.loader = loader;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }
}
