// Stand-in (stubs/): a chest inventory, such as a plugin's menu.
package standin;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {

    private final InventoryHolder holder;
    final ItemStack[] items;
    final String title;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public void setItem(int index, ItemStack item) { items[index] = item; }

    @Override
    public InventoryHolder getHolder() { return holder; }

    @Override
    public ItemStack[] getContents() { return items.clone(); }

    @Override
    public void setContents(ItemStack[] contents) {
        Arrays.fill(items, null);
        // Entries beyond the inventory's size are dropped here, whereas Bukkit throws
        // IllegalArgumentException for a longer array.
        System.arraycopy(contents, 0, items, 0, Math.min(contents.length, items.length));
    }

    /** The filled slots, as "slot ITEM xAMOUNT" joined with commas. */
    String describe() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null || items[i].getType() == Material.AIR) continue;
            sb.append(sb.length() > 0 ? ", " : "").append(i).append(' ').append(items[i]);
        }
        return sb.length() > 0 ? sb.toString() : "empty";
    }
}
