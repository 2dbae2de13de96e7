/*
 * Wraps common statements on the shared connection: a table check through JDBC metadata, a row
 * check, CREATE TABLE IF NOT EXISTS and INSERT. Table and column names are joined into the SQL
 * text, so callers pass them as ready SQL; only the value in exists is bound as a parameter.
 */
package de.evvinia.villagershop.mysql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SQL {

    public static boolean isTableExists(String table) {
        try (ResultSet res = MYSQL.getConnection().getMetaData().getTables(MYSQL.getConnection().getCatalog(), null, table, null)) {
            // True when the metadata lists a table of this name in the connection's current
            // catalog.
            return res.next();
        } catch (SQLException e) {
            e.printStackTrace();
            // An error reads as a missing table.
            return false;
        }
    }

    public static boolean exists(String table, String column, String value) {
        try (PreparedStatement statement = MYSQL.getConnection().prepareStatement("SELECT * FROM " + table + " WHERE " + column + " = ?")) {
            statement.setString(1, value);
            // True as soon as one row matches.
            return statement.executeQuery().next();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void createTable(String table, String... columns) {
        // Each column is a full definition such as UUID VARCHAR(64), joined with commas; an
        // existing table is left as it is.
        update("CREATE TABLE IF NOT EXISTS " + table + " (" + String.join(", ", columns) + ")");
    }

    /** Unlike the other helpers, a failed insert is thrown on to the caller. */
    public static void insertData(String table, String values, String... columns) throws SQLException {
        // values goes in as literal SQL text, and no parameters are bound.
        try (PreparedStatement statement = MYSQL.getConnection().prepareStatement("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + values + ")")) {
            statement.executeUpdate();
        }
    }

    private static void update(String sql) {
        try (PreparedStatement statement = MYSQL.getConnection().prepareStatement(sql)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
