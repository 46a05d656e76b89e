// Stand-in (stubs/): a flat world, ground below y = 64 and air above, and the entities in it.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

final class StandInWorld implements World {

    private final StandInServer server;
    private final Map<String, Material> changed = new HashMap<String, Material>();
    final Map<Integer, StandInEntity> entities = new HashMap<Integer, StandInEntity>();
    private int nextId = 1;

    StandInWorld(StandInServer server) { this.server = server; }

    private static String key(int x, int y, int z) { return x + " " + y + " " + z; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        Material set = changed.get(key(x, y, z));
        final Material type = set != null ? set : y < 64 ? Material.GRASS_BLOCK : Material.AIR;
        return new Block() {
            @Override
            public Material getType() { return type; }

            @Override
            public BlockData getBlockData() { return type.createBlockData(); }
        };
    }

    void setBlock(Location at, Material type) {
        String key = key(at.getBlockX(), at.getBlockY(), at.getBlockZ());
        changed.put(key, type);
        server.print("[world] block " + key + ": " + type);
    }

    private <E extends StandInEntity> E add(E entity) {
        entity.id = nextId++;
        entities.put(entity.id, entity);
        server.print("[world] spawn #" + entity.id + " " + entity.kind + " at " + StandInServer.where(entity.location));
        return entity;
    }

    @Override
    public <T extends Entity> T spawn(Location at, Class<T> clazz) {
        StandInEntity entity;
        // Only these four classes can be spawned here, while Bukkit spawns most entity types.
        if (clazz == Creeper.class) {
            entity = new Mobs.StandInCreeper(server, at);
        } else if (clazz == Zombie.class) {
            entity = new Mobs.StandInZombie(server, at);
        } else if (clazz == Snowball.class) {
            entity = new Mobs.StandInSnowball(server, at);
        } else if (clazz == Firework.class) {
            entity = new Mobs.StandInFirework(server, at);
        } else {
            throw new IllegalArgumentException("Cannot spawn " + clazz.getSimpleName());
        }
        return clazz.cast(add(entity));
    }

    @Override
    public Arrow spawnArrow(Location at, Vector direction, float speed, float spread) {
        Arrow arrow = add(new Mobs.StandInArrow(server, at));
        // The spread argument is ignored, so the arrow flies exactly along the direction, whereas
        // Bukkit scatters it randomly by spread.
        arrow.setVelocity(new Vector(direction.getX(), direction.getY(), direction.getZ()).normalize().multiply(speed));
        return arrow;
    }

    @Override
    public Item dropItem(Location at, ItemStack item) {
        return add(new Mobs.StandInItem(server, at, item));
    }

    @Override
    public void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        // This only prints: location, offsets and extra are ignored, while Bukkit sends the
        // particles to nearby players.
        server.print("[world] particle: " + particle + " x" + count);
    }

    @Override
    public FallingBlock spawnFallingBlock(Location at, BlockData data) {
        return add(new Mobs.StandInFallingBlock(server, at, ((StandInBlockData) data).material));
    }
}
