/*
 * Spawns a villager at the given location as soon as a Shop is constructed, giving it a visible
 * gold bold name and no sound; the location must carry a world.
 */
package de.evvinia.villagershop.Villager;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class Shop {
    public final static String VILLAGER_NAME = "§6§lShop";

    public Shop(Location location) {
        final Entity spawnEntity = location.getWorld().spawnEntity(location, EntityType.VILLAGER);
        spawnEntity.setCustomName(VILLAGER_NAME);
        spawnEntity.setSilent(true);
        spawnEntity.setCustomNameVisible(true);
        if(spawnEntity instanceof LivingEntity) {
            LivingEntity livingEntity = (LivingEntity) spawnEntity;
            // Turning AI off keeps the villager from wandering away from where it was spawned.
            livingEntity.setAI(false);
        }
    }
}
