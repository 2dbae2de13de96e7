// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.entity;

public class Villager extends Ageable {

    public Villager() {
        super(EntityType.VILLAGER);
    }
}
