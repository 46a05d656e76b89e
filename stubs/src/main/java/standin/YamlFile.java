// Stand-in (stubs/): a config file read with SnakeYAML; a missing file reads as empty.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public final class YamlFile extends FileConfiguration {

    public YamlFile(File file) {
        super(read(file));
    }

    private static Map<?, ?> read(File file) {
        if (!file.exists()) return null;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Object root = new Yaml().load(in);
            // A top level that is not a mapping yields null here, whereas Bukkit's
            // YamlConfiguration rejects it as invalid.
            return root instanceof Map ? (Map<?, ?>) root : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
