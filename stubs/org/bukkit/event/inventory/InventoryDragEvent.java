// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryEvent implements Cancellable {

    private final ItemStack oldCursor;

    public InventoryDragEvent(InventoryView view, ItemStack oldCursor) {
        super(view);
        this.oldCursor = oldCursor;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    /** The stack on the cursor before the drag spread it over the slots. */
    public ItemStack getOldCursor() {
        return oldCursor;
    }
}
