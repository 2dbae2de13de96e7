// Stand-in (stubs/): the EssentialsMini plugin's API; it only keeps which players are vanished.
package de.evvinia.essentialsmin.api;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class EssentialsMiniAPI {

    private static final EssentialsMiniAPI instance = new EssentialsMiniAPI();
    private final Set<UUID> vanished = new HashSet<>();

    public static EssentialsMiniAPI getInstance() {
        return instance;
    }

    public boolean isPlayerVanish(Player player) {
        return vanished.contains(player.getUniqueId());
    }

    public void setPlayerVanish(Player player, boolean vanish) {
        if (vanish) {
            vanished.add(player.getUniqueId());
        } else {
            vanished.remove(player.getUniqueId());
        }
    }
}
