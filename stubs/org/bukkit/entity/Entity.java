// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {

    private final EntityType type;
    private final UUID id;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private String customName;
    private boolean silent;
    private boolean dead;

    public Entity(EntityType type) {
        this(type, UUID.randomUUID());
    }

    protected Entity(EntityType type, UUID id) {
        this.type = type;
        this.id = id;
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return id;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        if (this.location != null && this.location.getWorld() != location.getWorld()) {
            this.location.getWorld().entities.remove(this);
            location.getWorld().entities.add(this);
        }
        this.location = location.clone();
        return true;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /** Nothing is rendered, so the name tag's visibility is not kept. */
    public void setCustomNameVisible(boolean customNameVisible) {
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Takes the entity out of its world. */
    public void remove() {
        dead = true;
        getWorld().entities.remove(this);
    }

    public boolean isDead() {
        return dead;
    }

    /** Entities are the same when their ids are, as a player who joins again is. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Entity && id.equals(((Entity) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
