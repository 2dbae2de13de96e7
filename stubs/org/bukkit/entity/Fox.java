// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.entity;

public class Fox extends Ageable {

    public enum Type {
        RED, SNOW
    }

    private Type foxType = Type.RED;

    public Fox() {
        super(EntityType.FOX);
    }

    public Type getFoxType() {
        return foxType;
    }

    public void setFoxType(Type foxType) {
        this.foxType = foxType;
    }
}
