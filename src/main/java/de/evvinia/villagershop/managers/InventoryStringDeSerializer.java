/*
 * Stores a whole inventory as text in a fixed layout. toBase64 writes the slot count and then
 * every slot's item, empty slots as null, through Bukkit's object stream and Base64-encodes the
 * bytes. fromBase64 creates an inventory of the size it reads and fills it slot by slot, so both
 * sides must keep one int followed by exactly that many objects.
 */
package de.evvinia.villagershop.managers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Turns an inventory into a Base64 string for the database and back.
 */
public class InventoryStringDeSerializer {

    public static String toBase64(Inventory inventory) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (BukkitObjectOutputStream output = new BukkitObjectOutputStream(bytes)) {
                // The size goes first so the reader can create an inventory of the same size
                // before it reads any item.
                output.writeInt(inventory.getSize());
                for (int slot = 0; slot < inventory.getSize(); slot++) {
                    output.writeObject(inventory.getItem(slot));
                }
            }
            // Encoded only after the try has closed the stream, so every buffered byte is in the
            // array.
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Inventory fromBase64(String data) throws IOException {
        // Text that is not Base64 makes decode throw IllegalArgumentException; it and an unknown
        // item class are both rethrown below as IOException, so callers handle one exception type.
        try (BukkitObjectInputStream input = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            Inventory inventory = Bukkit.createInventory(null, input.readInt());
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                inventory.setItem(slot, (ItemStack) input.readObject());
            }
            return inventory;
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
