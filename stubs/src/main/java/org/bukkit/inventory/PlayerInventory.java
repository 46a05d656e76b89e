// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {

    void setHeldItemSlot(int slot);

    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);
}
