// Stand-in (stubs/): a plain replacement for the Bukkit API, which no registry here serves; only what the plugin calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

public final class Bukkit {

    private static StandInServer server;

    /**
     * Unlike Bukkit, which throws once a server is already set, this stub replaces the server on
     * every call.
     */
    public static void setServer(StandInServer server) {
        Bukkit.server = server;
    }

    public static StandInServer getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static ServicesManager getServicesManager() {
        return server.servicesManager;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : server.players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new OfflinePlayer() {
            public String getName() {
                return null;
            }

            public UUID getUniqueId() {
                return id;
            }

            public Player getPlayer() {
                return null;
            }
        };
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public static Inventory createInventory(InventoryHolder holder, int size) {
        return new Inventory(holder, size, "Chest");
    }
}
