// Stand-in (stubs/): the console that starts the stand-in server and drives it, one line a command,
// from standard input or from tests through run.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.Plugin;

public final class Console {

    private final StandInServer server;

    /** A server whose plugins keep their data under folder/plugins. */
    public Console(File folder) {
        server = new StandInServer(folder);
    }

    public Plugin load(File jarOrFolder) throws Exception {
        return server.load(jarOrFolder);
    }

    /** Every line printed so far. */
    public List<String> lines() {
        return Collections.unmodifiableList(server.out);
    }

    /** Runs one console line and gives back the lines it printed. */
    public List<String> run(String line) {
        int from = server.out.size();
        try {
            execute(line.split(" ", -1), line);
        } catch (RuntimeException e) {
            server.print("[server] " + e);
        }
        return new ArrayList<String>(server.out.subList(from, server.out.size()));
    }

    private void execute(String[] w, String line) {
        if (line.startsWith("/")) {
            server.dispatch(server.console, line);
            return;
        }
        switch (w[0]) {
            case "join":
                server.join(w[1], w.length > 2 && w[2].equals("op"));
                return;
            case "perm":
                player(w[1]).grant(w[2]);
                return;
            case "give":
                player(w[1]).give(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                return;
            case "tab":
                server.tab(w[1].equals("console") ? server.console : player(w[1]), rest(line, 2));
                return;
            case "damage":
                damage(entity(w[1]), DamageCause.valueOf(w[2]), w.length > 4 ? entity(w[4]) : null);
                return;
            case "land":
                land((Mobs.StandInFallingBlock) entity(w[1]));
                return;
            case "tick":
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.scheduler.tick();
                return;
            case "stop":
                server.stop();
                return;
            default:
                break;
        }
        StandInPlayer player = player(w[0]);
        if (w[1].startsWith("/")) {
            server.dispatch(player, rest(line, 1));
        } else if (w[1].equals("chat")) {
            player.chat(rest(line, 2));
        } else if (w[1].equals("move")) {
            player.move(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        } else if (w[1].equals("click")) {
            player.click(Integer.parseInt(w[2]));
        } else if (w[1].equals("quit")) {
            server.quit(player);
        } else {
            throw new IllegalArgumentException("Unknown line: " + line);
        }
    }

    /** The line after its first n words. */
    private static String rest(String line, int n) {
        return line.split(" ", n + 1)[n];
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = server.player(name);
        if (player == null) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    /** A player by name, or an entity by #number. */
    private StandInEntity entity(String ref) {
        if (!ref.startsWith("#")) return player(ref);
        StandInEntity entity = server.world.entities.get(Integer.parseInt(ref.substring(1)));
        if (entity == null || !entity.isValid()) throw new IllegalArgumentException("No entity " + ref);
        return entity;
    }

    private void damage(StandInEntity victim, DamageCause cause, StandInEntity by) {
        EntityDamageEvent event = by == null ? new EntityDamageEvent(victim, cause)
                : new EntityDamageByEntityEvent(by, victim, cause);
        // Only the event runs: no one loses health here, whereas in Bukkit damage that is not
        // cancelled lowers the victim's health.
        victim.print(cause + " damage " + (server.call(event).isCancelled() ? "cancelled" : "taken"));
    }

    /** A falling block lands: unless the landing is cancelled, it becomes a block. */
    private void land(Mobs.StandInFallingBlock block) {
        if (server.call(new EntityChangeBlockEvent(block)).isCancelled()) {
            block.print("landing cancelled");
            return;
        }
        server.world.setBlock(block.getLocation(), block.material);
        block.remove();
    }

    /** java -jar standin.jar plugin.jar...: loads each plugin, then runs standard input's lines. */
    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."));
        console.server.echo = System.out;
        for (String plugin : args) console.load(new File(plugin));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.trim().isEmpty()) continue;
            console.run(line);
            if (line.trim().equals("stop")) return;
        }
        console.run("stop");
    }
}
