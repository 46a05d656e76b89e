// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public abstract class PotionEffectType {

    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<String, PotionEffectType>();

    static {
        for (String name : new String[] {"BLINDNESS", "NAUSEA"}) {
            BY_NAME.put(name, new PotionEffectType(name) {});
        }
    }

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    /** The type of that name, ignoring case, or null. */
    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase());
    }

    @Override
    public String toString() { return name; }
}
