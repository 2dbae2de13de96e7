// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** Slots 0 to 35 are the storage (0 is held in hand), 36 to 39 the armour (39 the helmet). */
public class PlayerInventory extends Inventory {

    public PlayerInventory(HumanEntity holder) {
        super(holder, 41, "Crafting");
    }

    /** addItem fills the storage only, never the armour. */
    @Override
    protected int storageSize() {
        return 36;
    }

    public ItemStack getHelmet() {
        return getItem(39);
    }

    public void setHelmet(ItemStack helmet) {
        setItem(39, helmet);
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }
}
