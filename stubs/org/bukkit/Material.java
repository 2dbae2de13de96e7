// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, GLASS, OBSIDIAN, DIAMOND_BLOCK, REDSTONE_BLOCK, WHITE_WOOL, TUBE_CORAL, NOTE_BLOCK,
    ENCHANTING_TABLE, PACKED_ICE, BAMBOO, RED_MUSHROOM, BLACK_STAINED_GLASS_PANE, CAKE, PLAYER_HEAD,
    CREEPER_HEAD, LEGACY_SKULL_ITEM, DIAMOND, GLOWSTONE, GLOWSTONE_DUST, BONE, LAVA_BUCKET, ENDER_PEARL,
    POISONOUS_POTATO, POTATO, BLAZE_POWDER, POTION, TROPICAL_FISH, PORKCHOP, BEEF, COOKED_BEEF,
    YELLOW_DYE, CHICKEN, SWEET_BERRIES, RABBIT_FOOT, FEATHER, NETHER_STAR, COMPASS;

    public BlockData createBlockData() {
        return new BlockData();
    }
}
