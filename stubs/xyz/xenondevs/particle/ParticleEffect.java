// Stand-in (stubs/): ParticleLib's particle enum, whose served version reads server internals while it
// loads and so fails outside a real server; only the constants and the display call the plugin uses.
package xyz.xenondevs.particle;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import xyz.xenondevs.particle.data.ParticleData;

public enum ParticleEffect {
    BUBBLE_POP, DAMAGE_INDICATOR, DRIP_LAVA, ENCHANTMENT_TABLE, FLAME, HEART, LAVA, NOTE, PORTAL, SMOKE_LARGE,
    SNEEZE, SPELL_MOB, VILLAGER_ANGRY, VILLAGER_HAPPY;

    /** Shows the particle to the given players. */
    public void display(Location location, float offsetX, float offsetY, float offsetZ, float speed, int amount, ParticleData data, Player... players) {
        for (Player player : players) {
            player.shown.add(name());
        }
    }
}
