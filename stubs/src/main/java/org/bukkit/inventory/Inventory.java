// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit.inventory;

public interface Inventory {

    void setItem(int index, ItemStack item);

    InventoryHolder getHolder();

    ItemStack[] getContents();

    void setContents(ItemStack[] items);
}
