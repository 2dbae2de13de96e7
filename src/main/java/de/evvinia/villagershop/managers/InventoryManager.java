/*
 * Assembles a chest inventory step by step. setSize and setName must come before build, and
 * setItem, FillNull, getInventory and showInv act on the inventory from the latest build call, so
 * build must run before them.
 */
package de.evvinia.villagershop.managers;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryManager {

    private int size;
    private String name;
    private Inventory inventory;

    /**
     * The size is given in rows of nine slots.
     */
    public void setSize(int rows) {
        // For example, three rows give 27 slots, which keeps the size a multiple of nine as Bukkit
        // requires.
        this.size = rows * 9;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Inventory build() {
        // With a null holder the inventory belongs to no block or entity; each call replaces the
        // stored inventory.
        inventory = Bukkit.createInventory(null, size, name);
        return inventory;
    }

    public void setItem(ItemStack itemStack, int slot) {
        inventory.setItem(slot, itemStack);
    }

    /**
     * Fills every empty slot with a black glass pane.
     */
    public void FillNull() {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            // Only null slots are filled, so items placed earlier keep their places.
            if (inventory.getItem(slot) == null) {
                inventory.setItem(slot, new ItemStack(Material.BLACK_STAINED_GLASS_PANE));
            }
        }
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void showInv(Player player) {
        player.openInventory(inventory);
    }
}
