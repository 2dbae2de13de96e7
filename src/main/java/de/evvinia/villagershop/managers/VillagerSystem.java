/*
 * Spawns shop-named villagers and, when one is right-clicked, opens a 45-slot chest holding a
 * named stone that a click hands to the player. The villagerName string ties spawning, the
 * right-click check and the inventory-click check together. Only the plugin constructor registers
 * the listener.
 */
package de.evvinia.villagershop.managers;

import de.evvinia.villagershop.Villager.ItemBuilder;
import de.evvinia.villagershop.main.Main;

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

    private Main plugin;

    public VillagerSystem(Main plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this,plugin);
    }

    /**
     * Registers no listener, so this instance's handlers run only if it is registered elsewhere.
     */
    public VillagerSystem() {

    }

    String villagerName = "§aShop";
    /**
     * Field initializers run before either constructor body, so each instance builds one
     * inventory, shared by every player who opens its shop.
     */
    Inventory inventory = Bukkit.createInventory(null, 45, villagerName);

    public void spawnVillager(Location location) {
        Entity entity = location.getWorld().spawnEntity(location, EntityType.VILLAGER);
        entity.setCustomName(villagerName);
        entity.setCustomNameVisible(true);
    }

    @EventHandler
    public void onClickVillager(PlayerInteractEntityEvent event) {
        // The null check must come first, since villagers without a custom name would otherwise
        // throw in equalsIgnoreCase.
        if (event.getRightClicked() instanceof Villager && event.getRightClicked().getCustomName() != null && event.getRightClicked().getCustomName().equalsIgnoreCase(villagerName)) {
            event.setCancelled(true);
            ItemStack stone = new ItemBuilder(Material.STONE).setDisplayName("§aGeiler Stein").build();
            // Slot 0 is refilled on every open; the other 44 slots stay empty.
            inventory.setItem(0, stone);
            event.getPlayer().openInventory(inventory);
        }
    }

    @EventHandler
    public void onClickInventoryStone(InventoryClickEvent event) {
        // Shop views are matched by title only, so other inventories titled the same are handled
        // too. Every click in them is cancelled, and only the stone in the shop itself is handed
        // out.
        if (event.getView().getTitle().equalsIgnoreCase(villagerName)) {
            event.setCancelled(true);
            ItemStack itemStack = event.getCurrentItem();
            if (event.getClickedInventory() == event.getInventory() && itemStack != null && itemStack.getType() == Material.STONE && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aGeiler Stein")) {
                // The player gets the clicked stack, then the view closes.
                event.getWhoClicked().getInventory().addItem(itemStack);
                event.getWhoClicked().closeInventory();
            }
        }
    }

}
