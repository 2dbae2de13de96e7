// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.inventory;

import java.util.HashMap;

/** setItem and addItem store copies; getItem gives the stored item itself. */
public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        if (size <= 0 || size % 9 != 0 && holder == null) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    /** The title the inventory was created with, shown by the views of it. */
    public String getTitle() {
        return title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null ? null : item.clone();
    }

    /** The slots addItem fills: all of them here. */
    protected int storageSize() {
        return items.length;
    }

    /** Fills matching stacks first, then empty slots; what does not fit is returned by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int amount = add[i].getAmount();
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(add[i]) && items[slot].getAmount() < 64) {
                    int moved = Math.min(amount, 64 - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                if (items[slot] == null || items[slot].getType() == org.bukkit.Material.AIR) {
                    items[slot] = add[i].clone();
                    items[slot].setAmount(Math.min(amount, 64));
                    amount -= items[slot].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = add[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    /** True when a slot holds an item equal to this one, amount included. */
    public boolean contains(ItemStack item) {
        for (ItemStack stored : items) {
            if (item != null && item.equals(stored)) {
                return true;
            }
        }
        return false;
    }
}
