// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.command.CommandSender;

/** Keeps the messages the player got and the effects shown to the player. */
public class Player extends HumanEntity implements CommandSender, OfflinePlayer {

    public final List<String> messages = new ArrayList<>();
    public final List<String> shown = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private final boolean op;
    private boolean allowFlight;
    private boolean flying;

    public Player(String name, java.util.UUID id, boolean op) {
        super(EntityType.PLAYER, name, id);
        this.op = op;
    }

    public Player getPlayer() {
        return this;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        if (!allowFlight) {
            flying = false;
        }
    }

    public boolean isFlying() {
        return flying;
    }

    /**
     * Unlike Bukkit, which throws IllegalArgumentException when flight is turned on while
     * getAllowFlight() is false, this stub sets it anyway.
     */
    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    /**
     * Records only the effect's name; the location and data are ignored.
     */
    public void playEffect(Location location, Effect effect, int data) {
        shown.add(effect.name());
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        shown.add(particle.name());
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {
        shown.add(particle.name());
    }
}
