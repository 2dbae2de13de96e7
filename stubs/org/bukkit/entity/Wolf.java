// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.DyeColor;

public class Wolf extends Ageable {

    private DyeColor collarColor = DyeColor.RED;

    public Wolf() {
        super(EntityType.WOLF);
    }

    public DyeColor getCollarColor() {
        return collarColor;
    }

    public void setCollarColor(DyeColor collarColor) {
        this.collarColor = collarColor;
    }
}
