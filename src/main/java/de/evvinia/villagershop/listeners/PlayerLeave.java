/*
 * When a player quits, cancels the task stored for them in the handler's taskIDs map, if there is
 * one, and removes them from that map and from KlickParticleInventory.particleActive.
 */
package de.evvinia.villagershop.listeners;

import de.evvinia.villagershop.main.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerLeave implements Listener {

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if(Main.getInstance().getHandler().taskIDs != null)
            if(Main.getInstance().getHandler().taskIDs.containsKey(player)) {
                Main.getInstance().getHandler().taskIDs.get(player).cancel();
                // Entries are keyed by the Player object, so without this removal the map would
                // keep holding the departed player.
                Main.getInstance().getHandler().taskIDs.remove(player);
                KlickParticleInventory.particleActive.remove(player);
            }
    }
}
