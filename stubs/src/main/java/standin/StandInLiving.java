// Stand-in (stubs/): a living entity, with the potion effects it holds.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInLiving extends StandInEntity implements LivingEntity {

    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<PotionEffectType, PotionEffect>();
    private boolean removeWhenFarAway;
    private boolean ai = true;

    StandInLiving(StandInServer server, String kind, Location location) {
        super(server, kind, location);
    }

    /**
     * Every living kind gets a fixed 1.62 above its feet; in Bukkit the eye height depends on the
     * entity type and pose.
     */
    @Override
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    @Override
    public void setRemoveWhenFarAway(boolean remove) { removeWhenFarAway = remove; }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        print("effect: " + effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null) print("effect removed: " + type);
    }

    @Override
    public void setAI(boolean flag) { ai = flag; }
}
