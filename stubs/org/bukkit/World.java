// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fox;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;

public class World {

    private final String name;
    private final HashMap<String, Material> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity;
        switch (type) {
            case VILLAGER: entity = new Villager(); break;
            case CAT: entity = new Cat(); break;
            case WOLF: entity = new Wolf(); break;
            case FOX: entity = new Fox(); break;
            // Any other type, such as PIG or COW, comes back as a plain Ageable, whereas Bukkit
            // returns that type's own entity class.
            default: entity = new Ageable(type);
        }
        entity.teleport(location);
        entities.add(entity);
        return entity;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getBlockType(String key) {
        return blocks.getOrDefault(key, Material.AIR);
    }

    public void setBlockType(String key, Material type) {
        blocks.put(key, type);
    }
}
