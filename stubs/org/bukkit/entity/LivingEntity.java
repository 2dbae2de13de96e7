// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.entity;

import java.util.HashMap;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

    private boolean ai = true;
    private double health = 20;
    private final HashMap<PotionEffectType, PotionEffect> effects = new HashMap<>();

    public LivingEntity(EntityType type) {
        super(type);
    }

    protected LivingEntity(EntityType type, java.util.UUID id) {
        super(type, id);
    }

    public boolean hasAI() {
        return ai;
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public double getHealth() {
        return health;
    }

    /** Health 0 kills the entity. */
    public void setHealth(double health) {
        this.health = health;
        if (health <= 0) {
            remove();
        }
    }

    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }
}
