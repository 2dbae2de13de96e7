/*
 * Drives the plugin through the simulated server of ServerTest. Players join with a balance, place
 * the shop villager with /shop, right-click it and click menu slots; the tests then check
 * messages, economy balances, the pages stored in the inventory table and the helmet slot. Slot 20
 * of the shop opens the heads menu, slot 44 there opens the owned page, and the Cosmetics head
 * opens a selector whose buttons pick pages 0 to 3. Inventories are compared by their non-null
 * items, and stored pages are read back through InventoryStringDeSerializer.
 */
package de.evvinia.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evvinia.villagershop.listeners.KlickParticleInventory;
import de.evvinia.villagershop.listeners.KlickPetsInventory;
import de.evvinia.villagershop.listeners.PremiumShop;
import de.evvinia.villagershop.main.Main;
import de.evvinia.villagershop.managers.InventoryStringDeSerializer;
import de.evvinia.villagershop.mysql.MYSQL;
import de.evvinia.villagershop.mysql.SQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** Buying heads, owned pages in MariaDB, the cosmetics selector and wearing heads. */
class HeadsTest extends ServerTest {

    /**
     * The expected message after buying the head at slot 10 of the heads menu, compared verbatim.
     */
    private static final String BOUGHT = "§aDu hast den Kopf §r§6§aAstronaut Helmet §agekauft";

    /** A player who placed a shop villager with /shop. */
    private Player shopper(String name, double balance) {
        Player player = join(name, balance);
        server.dispatch(player, "shop");
        // Drops whatever /shop sent, so a test sees only the messages from its own clicks.
        player.messages.clear();
        return player;
    }

    private void openShopItem(Player player, int slot) {
        // The shop villager is found by its custom name; get throws if /shop placed none.
        Entity shop = server.world.getEntities().stream().filter(entity -> "§6§lShop".equals(entity.getCustomName())).findFirst().get();
        server.rightClick(player, shop);
        server.click(player, slot);
    }

    /** Right-click with the lobby's Cosmetics head, then a click on one of the selector's buttons. */
    private void cosmetics(Player player, int button) {
        // Only the display name is set; the tests rely on a player head with this name opening the
        // selector.
        player.getInventory().setItemInMainHand(named(Material.PLAYER_HEAD, "§aCosmetics"));
        server.rightClickAir(player);
        server.click(player, button);
    }

    private static ItemStack named(Material type, String name) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    private static Inventory top(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    private static List<ItemStack> items(Inventory inventory) {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            items.add(inventory.getItem(slot));
        }
        // Empty slots are dropped, so two pages compare equal when they hold the same items in the
        // same order, whatever the gaps between them.
        return items.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }

    private static List<String> names(Inventory inventory) {
        // Only display names in slot order are compared, so lore and amounts don't matter here.
        return items(inventory).stream().map(item -> item.getItemMeta().getDisplayName()).collect(Collectors.toList());
    }

    /** The page as stored in MariaDB, null without a row. */
    private static Inventory stored(Player player, int page) throws Exception {
        // A row is keyed by the player's name in the UUID column together with the page number.
        try (PreparedStatement select = MYSQL.getConnection().prepareStatement("SELECT Inventory FROM inventory WHERE UUID = ? AND InventoryNumber = ?")) {
            select.setString(1, player.getName());
            select.setInt(2, page);
            ResultSet row = select.executeQuery();
            // Only the first matching row is read; a row that does not decode throws out of
            // fromBase64.
            return row.next() ? InventoryStringDeSerializer.fromBase64(row.getString(1)) : null;
        }
    }

    private static void storeRow(String name, int page, String data) throws Exception {
        // Creates the table if needed, so rows can be seeded before the plugin has written any.
        SQL.createTable("inventory", "UUID VARCHAR(64)", "Inventory TEXT", "InventoryNumber INT");
        // Bound parameters, unlike SQL.insertData, let any text be stored as it is, including data
        // that is not Base64.
        try (PreparedStatement insert = MYSQL.getConnection().prepareStatement("INSERT INTO inventory (UUID, Inventory, InventoryNumber) VALUES (?, ?, ?)")) {
            insert.setString(1, name);
            insert.setString(2, data);
            insert.setInt(3, page);
            insert.executeUpdate();
        }
    }

    private double balance(Player player) {
        return server.economy.getBalance(player);
    }

    /**
     * Traces one purchase: 3000 minus the 2500 in the lore leaves 500. The head lands in slot 0 of
     * page 0 with only its first lore line, the glass helmet is still worn two seconds later, and
     * button 44 then shows exactly the stored item.
     */
    @Test
    void aHeadPaidForIsStoredWithoutItsPriceAndTheCreeperHeadShowsIt() throws Exception {
        Player player = shopper("Alex", 3000);
        openShopItem(player, 20);
        assertEquals("§aAlex", title(player));
        ItemStack head = top(player).getItem(10);
        assertEquals(Material.PLAYER_HEAD, head.getType());
        assertEquals(List.of("§6Legendär", "§aFür §b2500"), head.getItemMeta().getLore());
        assertEquals("§aCosmetics", top(player).getItem(44).getItemMeta().getDisplayName());

        // A helmet is already worn, so the later check shows that a purchase does not replace it.
        player.getInventory().setHelmet(new ItemStack(Material.GLASS));
        server.click(player, 10);
        assertEquals(List.of(BOUGHT), player.messages);
        assertEquals(500, balance(player));
        // Forty ticks give any delayed helmet change time to happen, so the glass check means none
        // came.
        server.tick(40);
        assertEquals(Material.GLASS, player.getInventory().getHelmet().getType());
        ItemStack owned = stored(player, 0).getItem(0);
        assertEquals("§aAstronaut Helmet", owned.getItemMeta().getDisplayName());
        assertEquals(List.of("§6Legendär"), owned.getItemMeta().getLore());

        openShopItem(player, 20);
        server.click(player, 44);
        assertEquals(List.of(owned), items(top(player)));
        player.closeInventory();
    }

    /**
     * With 2500 the head costs the whole balance, leaving 0. At 4999 a repeat of the owned head
     * and slot 0 are both refused, and balance and page stay as they were. At 5000 slot 0 goes
     * through, which puts its price at 5000, and it is added after the head on page 0.
     */
    @Test
    void theBalanceAndOwnershipDecideAPurchaseAndARefusalLeavesNoCache() throws Exception {
        Player player = shopper("Alex", 2500);
        openShopItem(player, 20);
        server.click(player, 10);
        assertEquals(0, balance(player));

        server.economy.setBalance(player, 4999);
        openShopItem(player, 20);
        server.click(player, 10);
        openShopItem(player, 20);
        server.click(player, 0);
        assertEquals(List.of(BOUGHT, "§cDieses Item hast du schon!", "§cZu wenig StarDust!"), player.messages);
        assertEquals(4999, balance(player));
        assertEquals(List.of("§aAstronaut Helmet"), names(stored(player, 0)));

        // The refusals left no cached page behind, so the next purchase loads page 0 and adds to it.
        server.economy.setBalance(player, 5000);
        openShopItem(player, 20);
        server.click(player, 0);
        assertEquals(0, balance(player));
        assertEquals(List.of("§aAstronaut Helmet", "§aExampleStaff1"), names(stored(player, 0)));
    }

    /**
     * An eight-character Inventory column makes the page insert fail; the purchase must then log
     * exactly one error, keep the balance at 3000, send no message and store no row.
     */
    @Test
    void aPurchaseThatCannotBeSavedCostsNothing() throws Exception {
        // a column too short for any page makes the insert fail
        SQL.createTable("inventory", "UUID VARCHAR(64)", "Inventory VARCHAR(8)", "InventoryNumber INT");
        Player player = shopper("Alex", 3000);
        openShopItem(player, 20);
        server.click(player, 10);
        assertEquals(1, server.errors.size());
        server.errors.clear();
        assertEquals(3000, balance(player));
        assertEquals(List.of(), player.messages);
        player.closeInventory();
        // Closing the page, which writes it in other tests, still leaves no row here.
        assertEquals(null, stored(player, 0));
    }

    /**
     * Checks that getPreis returns the configured price for every priced slot of the four shop
     * menus, by building each slot's config key from its menu, lore and name. A key below 2 would
     * mean a missing entry.
     */
    @Test
    void getPreisReadsTheConfiguredPriceOfEveryItemTheMenusSell() {
        Player player = shopper("Alex", 0);
        server.groups.put("Alex", "premium");
        String[] heads = {"TeamPreis", "Legendaer", "SehrSelten", "Selten"};
        int priced = 0;
        for (int menu : new int[]{18, 20, 22, 24}) {
            openShopItem(player, menu);
            for (int slot = 0; slot < 45; slot++) {
                ItemMeta meta = top(player).getItem(slot).getItemMeta();
                List<String> lore = meta.getLore();
                // Slots with fewer than two lore lines carry no price and are skipped.
                if (lore == null || lore.size() < 2) {
                    continue;
                }
                // In the heads menu the row picks the tier: slot 20 is row 20 / 9 = 2, so the key
                // is Head.SehrSelten. Elsewhere the first lore line without its two-character
                // prefix and any /Premium suffix names the section, and the display name without
                // prefix and spaces names the entry, with two spellings mapped to the config's.
                String key = menu == 20 ? "Head." + heads[slot / 9]
                        : lore.get(0).substring(2).replace("/Premium", "").replace("Particles", "Particle") + "." + meta.getDisplayName().substring(2).replace(" ", "").replace("SmokeGross", "SmokeBig");
                int price = server.plugin.getConfig().getInt(key);
                // getInt reads a missing key as 0, so a price above 1 shows that the key exists.
                assertTrue(price > 1, key);
                assertEquals(price, Main.getInstance().getHandler().getPreis(lore), key);
                priced++;
            }
        }
        // 66 priced slots across the four menus.
        assertEquals(28 + 18 + 13 + 7, priced);
        player.closeInventory();
    }

    /**
     * A diamond stack put in slot 8 of the owned page is written with the head when the page
     * closes, so two items are stored. After a disable and enable, the head still counts as owned,
     * the balance stays 500, and the page reopens with the same items.
     */
    @Test
    void pagesAreWrittenOnCloseAndReadBackAfterARestart() throws Exception {
        Player player = shopper("Alex", 3000);
        openShopItem(player, 20);
        server.click(player, 10);
        openShopItem(player, 20);
        server.click(player, 44);
        top(player).setItem(8, new ItemStack(Material.DIAMOND, 3));
        player.closeInventory();
        List<ItemStack> saved = items(stored(player, 0));
        assertEquals(2, saved.size());

        // onDisable closes the shared connection and onEnable opens it again, so this also checks
        // that the pages survive a reconnect.
        server.disable();
        server.enable();
        openShopItem(player, 20);
        server.click(player, 10);
        assertEquals(List.of(BOUGHT, "§cDieses Item hast du schon!"), player.messages);
        assertEquals(500, balance(player));
        openShopItem(player, 20);
        server.click(player, 44);
        assertEquals(saved, items(top(player)));
        player.closeInventory();
    }

    /**
     * Without a table or without a row, an empty 45-slot page opens and is stored empty on close.
     * A row whose text does not decode opens no 45-slot page, another page of the same name still
     * opens empty, and closing leaves the broken row unchanged.
     */
    @Test
    void aPageWithoutARowOpensEmptyAndIsWrittenOnCloseAndOneWithBrokenDataIsKept() throws Exception {
        Player bob = join("Bob", 0);
        cosmetics(bob, 0); // no table yet
        assertEquals(45, top(bob).getSize());
        assertEquals(List.of(), items(top(bob)));
        bob.closeInventory();

        Player carl = join("Carl", 0);
        cosmetics(carl, 1); // no row for this name
        assertEquals(List.of(), items(top(carl)));
        carl.closeInventory();
        assertEquals(List.of(), items(stored(carl, 1)));

        storeRow("Bob", 2, "kein Inventar");
        cosmetics(bob, 2); // a row that does not decode opens nothing
        // Nine slots here shows that no 45-slot page was opened for the broken row.
        assertEquals(9, top(bob).getSize());
        cosmetics(bob, 3); // rows for the name, none for the page
        assertEquals(45, top(bob).getSize());
        assertEquals(List.of(), items(top(bob)));
        bob.closeInventory();
        // Read directly, because stored would fail to decode this row.
        ResultSet row = MYSQL.getConnection().createStatement().executeQuery("SELECT Inventory FROM inventory WHERE UUID = 'Bob' AND InventoryNumber = 2");
        assertTrue(row.next());
        assertEquals("kein Inventar", row.getString(1));
        assertEquals(List.of(), items(stored(bob, 3)));
    }

    /**
     * Seeds pages 0 to 3, each with one named stone in the slot matching its page number, then
     * opens each one from the selector. Button n must open page n, and for pages 1 to 3 the open
     * inventory must be the one the matching listener keeps in its static openetInventory map.
     */
    @Test
    void theCosmeticsHeadOpensPagesZeroToThree() throws Exception {
        Player player = join("Alex", 0);
        for (int page = 0; page < 4; page++) {
            Inventory inventory = Bukkit.createInventory(null, 45);
            inventory.setItem(page, named(Material.STONE, "page " + page));
            storeRow("Alex", page, InventoryStringDeSerializer.toBase64(inventory));
        }
        player.getInventory().setItemInMainHand(named(Material.PLAYER_HEAD, "§aCosmetics"));
        server.rightClickAir(player);
        assertEquals("§aCosmetics", title(player));
        assertEquals(List.of("§aDecoHeads", "§aParticles", "§aPets", "§6Premium Features"), names(top(player)));

        // Indexed by page; the empty map only holds the place of page 0, which has no such
        // listener.
        List<Map<Player, Inventory>> listeners = List.of(Map.of(), KlickParticleInventory.openetInventory, KlickPetsInventory.openetInventory, PremiumShop.openetInventory);
        for (int page = 0; page < 4; page++) {
            cosmetics(player, page);
            assertEquals(List.of("page " + page), names(top(player)));
            if (page > 0) {
                assertSame(top(player), listeners.get(page).get(player));
            }
        }
        player.closeInventory();
    }

    /**
     * In survival, clicking an owned head cancels the click, puts the head on as helmet and moves
     * the old helmet into the player's inventory. A click on helmet slot 39 then takes the head
     * off only after 40 ticks; in creative the same click takes it off at once.
     */
    @Test
    void anOwnedHeadIsWornAndTakenOffInTheOwnInventory() {
        Player player = shopper("Alex", 3000);
        openShopItem(player, 20);
        server.click(player, 10);
        player.getInventory().setHelmet(new ItemStack(Material.DIAMOND_BLOCK));

        openShopItem(player, 20);
        server.click(player, 44);
        ItemStack head = top(player).getItem(0);
        assertTrue(server.click(player, 0).isCancelled());
        assertEquals(head, player.getInventory().getHelmet());
        // The replaced helmet is kept rather than lost.
        assertTrue(player.getInventory().contains(new ItemStack(Material.DIAMOND_BLOCK)));
        player.closeInventory();
        server.click(player, 39);
        // Still worn after 39 ticks and gone one tick later, so the removal waits exactly 40
        // ticks.
        server.tick(39);
        assertEquals(head, player.getInventory().getHelmet());
        server.tick(1);
        assertEquals(Material.AIR, player.getInventory().getHelmet().getType());

        player.setGameMode(GameMode.CREATIVE);
        openShopItem(player, 20);
        server.click(player, 44);
        server.click(player, 0);
        player.closeInventory();
        assertEquals(head, player.getInventory().getHelmet());
        server.click(player, 39);
        assertEquals(Material.AIR, player.getInventory().getHelmet().getType());
    }
}
