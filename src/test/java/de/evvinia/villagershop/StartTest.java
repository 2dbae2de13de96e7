/*
 * Checks that enabling the plugin writes config.yml with prices for sample keys of every section,
 * opens the database connection, and registers /shop and /pet, and that the console gets the plain
 * /shop usage.
 */
package de.evvinia.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evvinia.villagershop.mysql.MYSQL;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The plugin starts. */
class StartTest extends ServerTest {

    @Test
    void enablingWritesTheConfigConnectsAndAnswersCommands() throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(server.plugin.getDataFolder(), "config.yml"));
        for (String key : List.of("Head.TeamPreis", "Head.Selten", "Particle.EnderSignal", "Particle.Sneeze", "Pets.Hund", "Pets.SheepBaby", "Premium.JumpBoost", "Premium.SpeedBoost")) {
            // getInt gives 0 for a missing key, so a value above 1 shows that each sampled price
            // is present.
            assertTrue(config.getInt(key) > 1, key);
        }
        // isValid waits at most one second for the connection check.
        assertTrue(MYSQL.getConnection().isValid(1));

        Player player = join("Alex", 0);
        server.dispatch(player, "shop");
        server.dispatch(player, "pet");
        assertEquals(List.of("§aDer Shop wurde erfolgreich erstellt.", "/pet collar <Farbe> | /pet type <Art>"), player.messages);
    }

    @Test
    void theConsoleGetsTheUsageOfShop() {
        server.dispatch(server.console, "shop");
        assertEquals(List.of("/shop"), server.console.messages);
    }
}
