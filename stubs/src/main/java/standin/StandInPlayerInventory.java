// Stand-in (stubs/): a player's 36 slots, the first nine the hotbar.
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class StandInPlayerInventory extends StandInInventory implements PlayerInventory {

    private final StandInPlayer player;
    private int held;

    StandInPlayerInventory(StandInPlayer player) {
        super(null, 36, "inventory");
        this.player = player;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        // There is no range check here; Bukkit throws IllegalArgumentException for a slot outside
        // 0 to 8.
        held = slot;
        player.print("held slot: " + slot);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return items[held] == null ? new ItemStack(Material.AIR, 0) : items[held];
    }

    @Override
    public void setItemInMainHand(ItemStack item) { items[held] = item; }
}
