// Stand-in (stubs/): the kinds of entity the plugin spawns.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;

final class Mobs {

    private Mobs() {}

    static final class StandInCreeper extends StandInLiving implements Creeper {

        private boolean powered;

        StandInCreeper(StandInServer server, Location at) { super(server, "CREEPER", at); }

        @Override
        public void setPowered(boolean value) { powered = value; }

        @Override
        public void setIgnited(boolean ignited) {
            // This only prints; unlike a Bukkit creeper, which explodes when its fuse runs out,
            // nothing follows the ignition here.
            if (ignited) print(powered ? "ignited, charged" : "ignited");
        }
    }

    static final class StandInZombie extends StandInLiving implements Zombie {

        private boolean baby;

        StandInZombie(StandInServer server, Location at) { super(server, "ZOMBIE", at); }

        @Override
        public void setTarget(LivingEntity target) {
            // A null target clears the target in Bukkit, but here it throws a
            // NullPointerException.
            print((baby ? "baby " : "") + "targets " + ((StandInEntity) target).tag());
        }

        @Override
        public void setBaby(boolean flag) { baby = flag; }
    }

    static final class StandInArrow extends StandInEntity implements Arrow {

        StandInArrow(StandInServer server, Location at) { super(server, "ARROW", at); }
    }

    static final class StandInSnowball extends StandInEntity implements Snowball {

        StandInSnowball(StandInServer server, Location at) { super(server, "SNOWBALL", at); }
    }

    static final class StandInFirework extends StandInEntity implements Firework {

        private FireworkMeta meta = new StandInMeta();

        StandInFirework(StandInServer server, Location at) { super(server, "FIREWORK", at); }

        @Override
        public FireworkMeta getFireworkMeta() { return meta; }

        @Override
        public void setFireworkMeta(FireworkMeta meta) {
            this.meta = meta;
            print("firework: " + meta);
        }
    }

    static final class StandInItem extends StandInEntity implements Item {

        private int pickupDelay;

        StandInItem(StandInServer server, Location at, ItemStack stack) { super(server, "ITEM " + stack, at); }

        @Override
        public void setPickupDelay(int delay) { pickupDelay = delay; }
    }

    static final class StandInFallingBlock extends StandInEntity implements FallingBlock {

        final Material material;
        private boolean dropItem = true;

        StandInFallingBlock(StandInServer server, Location at, Material material) {
            super(server, "FALLING_BLOCK " + material, at);
            this.material = material;
        }

        @Override
        public void setDropItem(boolean drop) { dropItem = drop; }
    }
}
