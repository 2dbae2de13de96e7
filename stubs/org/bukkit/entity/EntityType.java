// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, DROPPED_ITEM, VILLAGER, WOLF, CAT, PIG, COW, MUSHROOM_COW, POLAR_BEAR, PARROT, PANDA, CHICKEN, FOX, SHEEP
}
