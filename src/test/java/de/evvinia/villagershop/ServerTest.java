package de.evvinia.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.evvinia.villagershop.mysql.MYSQL;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/**
 * Starts the stand-in server with the plugin enabled from plugin.yml and an empty inventory table;
 * an exception in any handler or task fails the test.
 */
public abstract class ServerTest {

    protected StandInServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(Files.createTempDirectory("villagershop").toFile());
        server.enable();
        MYSQL.getConnection().createStatement().execute("DROP TABLE IF EXISTS inventory");
    }

    @AfterEach
    void stopServer() {
        server.disable();
        assertEquals(List.of(), server.errors);
    }

    protected Player join(String name, double balance) {
        Player player = server.join(name, true);
        server.economy.setBalance(player, balance);
        return player;
    }

    protected String title(Player player) {
        return player.getOpenInventory().getTitle();
    }
}
