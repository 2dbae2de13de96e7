/*
 * Tests the two storage layers. InventoryStringDeSerializer must turn a 45-slot page, holding a
 * named player head with lore and a stack of five diamonds, into Base64 and back with every slot
 * equal, and must reject text it cannot decode with an IOException. The SQL helpers and
 * UpdateQuery run against the database the server opened, on the inventory table that ServerTest
 * drops before each test.
 */
package de.evvinia.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evvinia.villagershop.managers.InventoryStringDeSerializer;
import de.evvinia.villagershop.mysql.MYSQL;
import de.evvinia.villagershop.mysql.SQL;
import de.evvinia.villagershop.mysql.UpdateQuery;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

/** The page store: the Base64 form of a page and the SQL helpers on MariaDB. */
class StorageTest extends ServerTest {

    @Test
    void aPageSurvivesTheBase64RoundTripAndBrokenDataIsAnIOException() throws Exception {
        Inventory page = Bukkit.createInventory(null, 45, "§aCosmetics");
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwner("MHF_Chicken");
        meta.setDisplayName("§aChicken");
        meta.setLore(List.of("§6Selten"));
        head.setItemMeta(meta);
        page.setItem(3, head);
        page.setItem(44, new ItemStack(Material.DIAMOND, 5));

        Inventory back = InventoryStringDeSerializer.fromBase64(InventoryStringDeSerializer.toBase64(page));
        assertEquals(45, back.getSize());
        for (int slot = 0; slot < 45; slot++) {
            // Empty slots come back as null on both sides, so all 45 slots are compared, not just
            // the two filled ones.
            assertEquals(page.getItem(slot), back.getItem(slot), "slot " + slot);
        }
        // loadInventory turns only an IOException into an empty page
        assertThrows(IOException.class, () -> InventoryStringDeSerializer.fromBase64("kein Inventar"));
        // A second malformed input must fail in the same way.
        assertThrows(IOException.class, () -> InventoryStringDeSerializer.fromBase64("AAAAAAAA"));
    }

    @Test
    void theSqlHelpersAndUpdateQueryWorkOnMariaDB() throws Exception {
        // The table is absent at first because ServerTest drops it before each test.
        assertFalse(SQL.isTableExists("inventory"));
        SQL.createTable("inventory", "UUID VARCHAR(64)", "Inventory TEXT", "InventoryNumber INT");
        assertTrue(SQL.isTableExists("inventory"));
        // The values go in as one SQL fragment with its quotes already written, followed by the
        // column names in the same order.
        SQL.insertData("inventory", "'Alex','a','0'", "UUID", "Inventory", "InventoryNumber");
        SQL.insertData("inventory", "'Alex','b','1'", "UUID", "Inventory", "InventoryNumber");
        SQL.insertData("inventory", "'Bob','c','0'", "UUID", "Inventory", "InventoryNumber");

        assertTrue(SQL.exists("inventory", "UUID", "Bob"));
        assertFalse(SQL.exists("inventory", "UUID", "Carl"));
        // A value that contains quotes must be compared as plain text, so it matches no row
        // instead of widening the condition.
        assertFalse(SQL.exists("inventory", "UUID", "x' OR '1'='1"));

        // Values are passed with their quotes, and where and and join the two conditions; only
        // Alex's row numbered 1 matches both, so one row changes.
        String update = new UpdateQuery("inventory").set("Inventory", "'d'").set("InventoryNumber", "'2'").where("UUID = 'Alex'").and("InventoryNumber = '1'").build();
        assertEquals(1, MYSQL.getConnection().createStatement().executeUpdate(update));
        List<String> rows = new ArrayList<>();
        ResultSet result = MYSQL.getConnection().createStatement().executeQuery("SELECT * FROM inventory ORDER BY UUID, InventoryNumber");
        while (result.next()) {
            rows.add(result.getString("UUID") + " " + result.getString("Inventory") + " " + result.getInt("InventoryNumber"));
        }
        // Sorted by UUID and then by number: Alex's untouched row 0, his updated row now numbered
        // 2, and Bob's row.
        assertEquals(List.of("Alex a 0", "Alex d 2", "Bob c 0"), rows);
    }
}
