package com.ixvilix.funkytrolly.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Helpers de geometria con Location. */
public final class Geo {

    private Geo() {}

    /**
     * A single generator is shared by every helper here.
     */
    private static final Random RANDOM = new Random();

    public static Random random() { return RANDOM; }

    /** Atajo para construir una Location en bloque entero. */
    private static Location at(World w, int x, int y, int z) { return new Location(w, x, y, z); }

    /** Disco (cilindro aplanado) de 'radius' bloques alrededor de loc a y + yOffset. */
    public static List<Location> disc(Location center, int radius, int yOffset) {
        List<Location> out = new ArrayList<>();
        World w = center.getWorld();
        int cx = center.getBlockX();
        int cy = center.getBlockY() + yOffset;
        int cz = center.getBlockZ();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // Circle test x²+z² ≤ r². Radius 2 gives 13 blocks, radius 0 only the center, and
                // a negative radius an empty list.
                if ((x * x + z * z) <= (radius * radius)) {
                    out.add(at(w, cx + x, cy, cz + z));
                }
            }
        }
        return out;
    }

    /** Caja hueca (solo shell) alrededor de center con h=height y r=radius. */
    public static List<Location> shell(Location center, int radius, int height) {
        List<Location> out = new ArrayList<>();
        World w = center.getWorld();
        int cx = center.getBlockX();
        int cy = center.getBlockY();
        int cz = center.getBlockZ();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = -1; y <= height; y++) {
                    // The shell runs from y = -1 (under center) to y = height. Radius 1, height 2
                    // gives 36 − 2 = 34 blocks, and radius 0 gives the full column.
                    boolean border = Math.abs(x) == radius || Math.abs(z) == radius || y == -1 || y == height;
                    if (border) out.add(at(w, cx + x, cy + y, cz + z));
                }
            }
        }
        return out;
    }

    /** Piso de 'radius' bloques alrededor de center, 'depth' capas debajo. */
    public static List<Location> floor(Location center, int radius, int depth) {
        List<Location> out = new ArrayList<>();
        World w = center.getWorld();
        int cx = center.getBlockX();
        int cy = center.getBlockY();
        int cz = center.getBlockZ();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // d starts at 1, so center's own layer is excluded. The area is square: radius 1,
                // depth 2 gives 18 blocks.
                for (int d = 1; d <= depth; d++) {
                    out.add(at(w, cx + x, cy - d, cz + z));
                }
            }
        }
        return out;
    }

    /** Posicion aleatoria alrededor del centro a 'dist' bloques, en altura relativa 'yOffset'. */
    public static Location around(Location center, double dist, double yOffset) {
        // Uniform angle in [0, 2π), so the point lies on a horizontal circle of radius dist.
        double ang = RANDOM.nextDouble() * Math.PI * 2.0;
        return center.clone().add(Math.cos(ang) * dist, yOffset, Math.sin(ang) * dist);
    }

    /** Vector de velocidad aleatoria para efectos de lanzar. */
    public static Vector jitter(double xz, double y) {
        // dx and dz fall in [-xz/2, xz/2); y is used exactly as given.
        double dx = (RANDOM.nextDouble() - 0.5) * xz;
        double dz = (RANDOM.nextDouble() - 0.5) * xz;
        return new Vector(dx, y, dz);
    }
}
