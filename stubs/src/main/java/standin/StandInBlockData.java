// Stand-in (stubs/): block data that carries only its material.
package standin;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public final class StandInBlockData implements BlockData {

    final Material material;

    public StandInBlockData(Material material) { this.material = material; }

    @Override
    public String toString() { return material.name(); }
}
