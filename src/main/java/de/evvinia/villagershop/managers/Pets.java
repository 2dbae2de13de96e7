/*
 * Every create method goes through spawn, which clears the player's old pet and follow task,
 * spawns the entity at the player, names it, sets baby or adult where the type can age, records it
 * in the static Pet map and starts a repeating follow task. Both maps are keyed by player name and
 * kept in step by spawn and removePet. The fox methods also set the fox type after spawning.
 * createPetFox is createPetFoxBaby with baby set to false.
 */
package de.evvinia.villagershop.managers;

import de.evvinia.villagershop.main.Main;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fox;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Spawns one pet per player, named as given, that follows its owner.
 */
public class Pets {

    /**
     * Public and static, keyed by player name like follow; spawn and removePet add and remove
     * entries in both maps together.
     */
    public static HashMap<String, Entity> Pet = new HashMap<>();
    private final HashMap<String, BukkitTask> follow = new HashMap<>();

    public void createPet(Player player, EntityType type, String name, double speed, boolean baby) {
        spawn(player, type, name, speed, baby);
    }

    public void createPetBaby(Player player, EntityType type, String name, double speed, boolean baby) {
        spawn(player, type, name, speed, baby);
    }

    public void createPetFox(Player player, EntityType type, String name, double speed, Fox.Type foxType) {
        createPetFoxBaby(player, type, name, speed, foxType, false);
    }

    public void createPetFoxBaby(Player player, EntityType type, String name, double speed, Fox.Type foxType, boolean baby) {
        Entity pet = spawn(player, type, name, speed, baby);
        if (pet instanceof Fox) {
            ((Fox) pet).setFoxType(foxType);
        }
    }

    public void removePet(Player player) {
        // Missing entries are skipped, so removing a player who has no pet does nothing.
        Entity pet = Pet.remove(player.getName());
        if (pet != null) {
            pet.remove();
        }
        BukkitTask task = follow.remove(player.getName());
        if (task != null) {
            task.cancel();
        }
    }

    private Entity spawn(Player player, EntityType type, String name, double speed, boolean baby) {
        // Clearing first means a player never holds two pets or two follow tasks.
        removePet(player);
        Entity pet = player.getWorld().spawnEntity(player.getLocation(), type);
        pet.setCustomName(name);
        pet.setCustomNameVisible(true);
        // Types that cannot age ignore the baby flag.
        if (pet instanceof Ageable) {
            if (baby) {
                ((Ageable) pet).setBaby();
            } else {
                ((Ageable) pet).setAdult();
            }
        }
        Pet.put(player.getName(), pet);
        // Twice a second the pet walks towards an owner more than three blocks away, and is
        // teleported to one out of reach.
        follow.put(player.getName(), Bukkit.getScheduler().runTaskTimer(Main.getInstance(), () -> {
            Location owner = player.getLocation();
            // The world check comes first because Location.distance throws for locations in
            // different worlds.
            if (pet.getWorld() != owner.getWorld() || pet.getLocation().distance(owner) > 16) {
                pet.teleport(owner);
            } else if (pet.getLocation().distance(owner) > 3) {
                // The velocity points from the pet to the owner with length speed; speed 0.5 moves
                // it half a block per tick along that line.
                pet.setVelocity(owner.toVector().subtract(pet.getLocation().toVector()).normalize().multiply(speed));
            }
        }, 0, 10));
        return pet;
    }
}
