/*
 * Builds a named item with lore by chaining setters on one stack's meta, which build writes back
 * onto the stack and returns.
 */
package de.evvinia.villagershop.Villager;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder {

    private final ItemStack itemStack;
    private final ItemMeta itemMeta;

    public ItemBuilder(Material material) {
        itemStack = new ItemStack(material);
        itemMeta = itemStack.getItemMeta();
    }

    public ItemBuilder setDisplayName(String name) {
        itemMeta.setDisplayName(name);
        return this;
    }

    public ItemBuilder setLore(String... lore) {
        itemMeta.setLore(Arrays.asList(lore));
        return this;
    }

    public ItemStack build() {
        // The setters only change the held meta, so without this step the stack keeps its original
        // name and lore.
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
}
