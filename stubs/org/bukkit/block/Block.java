// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** Blocks are air unless the stand-in set them. */
public class Block {

    private final World world;
    private final String key;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.key = x + "," + y + "," + z;
    }

    public Material getType() {
        return world.getBlockType(key);
    }

    public void setType(Material type) {
        world.setBlockType(key, type);
    }
}
