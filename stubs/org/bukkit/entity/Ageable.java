// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.entity;

/** An animal or villager that can be a baby. */
public class Ageable extends LivingEntity {

    private boolean adult = true;

    public Ageable(EntityType type) {
        super(type);
    }

    public void setBaby() {
        adult = false;
    }

    public void setAdult() {
        adult = true;
    }

    public boolean isAdult() {
        return adult;
    }
}
