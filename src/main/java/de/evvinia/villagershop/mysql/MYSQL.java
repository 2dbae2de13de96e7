/*
 * Keeps one static JDBC connection shared by all database code. getConnection reopens it when it
 * is null or closed and returns it, and close shuts it when the plugin is disabled.
 */
package de.evvinia.villagershop.mysql;

import de.evvinia.villagershop.main.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;

public class MYSQL {

    public static Connection con;

    /**
     * Connects with the MySQL settings of config.yml whenever there is no open connection.
     */
    public static Connection getConnection() {
        try {
            if (con == null || con.isClosed()) {
                FileConfiguration config = Main.getInstance().getConfig();
                con = DriverManager.getConnection("jdbc:mysql://" + config.getString("MySQL.host") + ":" + config.getInt("MySQL.port") + "/" + config.getString("MySQL.database"), config.getString("MySQL.user"), config.getString("MySQL.password"));
            }
        } catch (SQLException e) {
            // A failed connect is only printed; the caller then gets null or the previous closed
            // connection.
            e.printStackTrace();
        }
        return con;
    }

    public static void close() {
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
