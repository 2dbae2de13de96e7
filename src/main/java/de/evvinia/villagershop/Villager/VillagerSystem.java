/*
 * Spawns villagers named with villagerName and turns them into a one-item shop. Right-clicking
 * such a villager opens a single 45-slot inventory with a named stone in the first slot. Clicking
 * that stone in a view carrying the same title gives the player the stack and closes the view.
 * Both handlers recognize the shop only by text compared ignoring case, so the villager name,
 * inventory title and item name must stay in step.
 */
package de.evvinia.villagershop.Villager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class VillagerSystem implements Listener {

    String villagerName = "§aShop";
    /**
     * One inventory instance is created per VillagerSystem and reused for every player who opens
     * the shop.
     */
    Inventory inventory = Bukkit.createInventory(null , 45 , villagerName);

    public void spawnVillager(Location location) {
        final Entity spawnEntity = location.getWorld().spawnEntity(location, EntityType.VILLAGER);
        spawnEntity.setCustomName(villagerName);
        spawnEntity.setCustomNameVisible(true);
    }

    @EventHandler
    public void onClickVillager(PlayerInteractEntityEvent event) {
        if(event.getRightClicked() instanceof Villager) {
            if(event.getRightClicked().getCustomName() != null) {
                if(event.getRightClicked().getCustomName().equalsIgnoreCase(villagerName)) {
                    // Cancelling keeps the normal trading screen from opening instead of the shop
                    // inventory.
                    event.setCancelled(true);
                    ItemStack itemStack = new ItemBuilder(Material.STONE).setDisplayName("§aGeiler Stein").build();
                    // Slot 0 is filled again on every open, so whatever sat there is replaced by a
                    // fresh stone.
                    inventory.setItem(0 , itemStack);
                    event.getPlayer().openInventory(inventory);
                }
            }
        }
    }


    @EventHandler
    public void onClickInventoryStone(InventoryClickEvent event) {
        if(event.getView().getTitle().equalsIgnoreCase(villagerName)) {
            ItemStack itemStack = event.getCurrentItem();
            if(event.getInventory() != null && itemStack != null) {
                if(itemStack.getType() == Material.STONE) {
                    if(itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aGeiler Stein")) {
                        // Cancelling keeps the click from moving the stone out of the shop slot;
                        // the player gets the stack through addItem instead.
                        event.setCancelled(true);
                        event.getWhoClicked().getInventory().addItem(itemStack);
                        event.getWhoClicked().closeInventory();
                    }
                }
            }
        }
    }

}
