// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private final int slot;

    public InventoryClickEvent(InventoryView view, int slot) {
        super(view);
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    /** Raw slots past the top inventory are the player's own, counted from 0 again. */
    public Inventory getClickedInventory() {
        return slot < getInventory().getSize() ? getInventory() : getWhoClicked().getInventory();
    }

    /** The live item in the clicked slot, null for an empty slot. */
    public ItemStack getCurrentItem() {
        return getClickedInventory().getItem(slot < getInventory().getSize() ? slot : slot - getInventory().getSize());
    }
}
