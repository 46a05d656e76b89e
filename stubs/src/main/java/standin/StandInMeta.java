// Stand-in (stubs/): item meta, firework meta too, that keeps what is set on it.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;
import org.bukkit.inventory.meta.FireworkMeta;

public final class StandInMeta implements FireworkMeta {

    private String displayName;
    private List<String> lore;
    private final List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
    private int power;

    @Override
    public void setDisplayName(String name) { displayName = name; }

    @Override
    public void setLore(List<String> lore) { this.lore = lore; }

    @Override
    public void addEffect(FireworkEffect effect) { effects.add(effect); }

    /**
     * Any number is kept here, whereas Bukkit throws IllegalArgumentException for a negative
     * power.
     */
    @Override
    public void setPower(int power) { this.power = power; }

    @Override
    public String toString() {
        return (displayName == null ? "" : displayName + " ") + (lore == null ? "" : lore + " ")
                + "power " + power + " " + effects;
    }
}
