// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit;

import org.bukkit.block.data.BlockData;

import standin.StandInBlockData;

/** The names the plugin asks for, in their newest spelling, and the flat world's ground. */
public enum Material {
    AIR, ANVIL, BARRIER, BOW, CHEST, COAL_BLOCK, COMPASS, CREEPER_HEAD, DIRT, ENDER_EYE, ENDER_PEARL,
    FEATHER, FERMENTED_SPIDER_EYE, FIREWORK_ROCKET, GLASS, GOLDEN_APPLE, GRASS_BLOCK, GRAVEL, HOPPER,
    INK_SAC, IRON_CHESTPLATE, LAVA, LAVA_BUCKET, NAME_TAG, PACKED_ICE, PAPER, POPPY, REDSTONE_BLOCK,
    SKELETON_SKULL, SLIME_BALL, SLIME_BLOCK, SNOWBALL, STONE, TNT, WATER_BUCKET, ZOMBIE_HEAD;

    /** The material of that exact name, or null when there is none. */
    public static Material getMaterial(String name) {
        for (Material m : values()) {
            if (m.name().equals(name)) return m;
        }
        return null;
    }

    public BlockData createBlockData() { return new StandInBlockData(this); }
}
