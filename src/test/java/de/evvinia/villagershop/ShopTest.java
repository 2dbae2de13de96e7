/*
 * Tests the /shop command and the villager it places at the player: its name, silence and lack of
 * AI, the argument and permission checks, removal by a lava-bucket hit, and the cancelling of
 * every other hit. It also checks the 45-slot menu a right-click opens and which groups see the
 * Premium Shop diamond there. Other covered parts are that unrelated villagers keep their normal
 * right-click, that lobby items are locked in place, and that VillagerSystem spawns a separate
 * stone shop with its own menu.
 */
package de.evvinia.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evvinia.villagershop.Villager.ItemBuilder;
import de.evvinia.villagershop.managers.VillagerSystem;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Creating a shop, protecting and removing it, its menu, the lobby items and the stone shop. */
class ShopTest extends ServerTest {

    private Villager createShop(Player player) {
        server.dispatch(player, "shop");
        // reduce keeps the last villager in world order, so the one this /shop just placed is
        // returned even if others exist.
        return (Villager) server.world.getEntities().stream().filter(entity -> entity instanceof Villager).reduce((first, second) -> second).orElseThrow();
    }

    @Test
    void shopCommandPlacesASilentVillagerWithoutAi() {
        Player player = join("Alex", 0);
        Villager shop = createShop(player);
        assertEquals("§6§lShop", shop.getCustomName());
        assertTrue(shop.isSilent());
        assertFalse(shop.hasAI());
        // Comparing as strings requires the shop's position and facing to match the player's
        // exactly.
        assertEquals(player.getLocation().toString(), shop.getLocation().toString());
        assertEquals(List.of("§aDer Shop wurde erfolgreich erstellt."), player.messages);
    }

    @Test
    void shopCommandRefusesArgumentsAndPlayersWithoutPermission() {
        Player player = join("Alex", 0);
        // Any argument is refused with the usage message and places nothing, so only the guest's
        // later /shop spawns a villager.
        server.dispatch(player, "shop here");
        Player guest = server.join("Guest", false);
        server.dispatch(guest, "shop");
        // The guest is refused until tutorial.shop is granted; then /shop works.
        guest.addPermission("tutorial.shop");
        server.dispatch(guest, "shop");
        assertEquals(List.of("§cBitte benutze §6/shop§c!"), player.messages);
        assertEquals(List.of("§cDazu hast du keine Rechte!", "§aDer Shop wurde erfolgreich erstellt."), guest.messages);
        assertEquals(1, server.world.getEntities().stream().filter(entity -> entity instanceof Villager).count());
    }

    @Test
    void aLavaBucketRemovesTheShop() {
        Player player = join("Alex", 0);
        Villager shop = createShop(player);
        player.getInventory().setItemInMainHand(new ItemStack(Material.LAVA_BUCKET));
        // A hit with a lava bucket in the main hand removes the shop, and the damage event is
        // cancelled.
        assertTrue(server.hit(player, shop).isCancelled());
        assertTrue(shop.isDead());
        assertEquals("§aDu hast den Shop entfernt!", player.messages.get(1));
    }

    @Test
    void otherHitsOnTheShopAreCancelledAndLeaveItStanding() {
        Player owner = join("Alex", 0);
        Villager shop = createShop(owner);
        Player guest = server.join("Guest", false);
        guest.getInventory().setItemInMainHand(new ItemStack(Material.LAVA_BUCKET));
        // A guest's lava-bucket hit and the owner's empty-hand hit are both cancelled: the shop
        // keeps its full 20 health and the guest gets no message.
        assertTrue(server.hit(guest, shop).isCancelled());
        assertTrue(server.hit(owner, shop).isCancelled());
        assertFalse(shop.isDead());
        assertEquals(20, shop.getHealth());
        assertEquals(List.of(), guest.messages);
    }

    @Test
    void rightClickOpensTheLockedShopMenu() {
        Player player = join("Alex", 0);
        server.groups.put("Alex", "premium");
        Villager shop = createShop(player);
        // The right-click is cancelled, so the villager's own trade screen does not open in place
        // of the menu.
        assertTrue(server.rightClick(player, shop).isCancelled());
        Inventory menu = player.getOpenInventory().getTopInventory();
        assertEquals("§6§lShop", title(player));
        assertEquals(45, menu.getSize());
        // Bukkit item equality covers type, amount and meta, so the display names must match
        // exactly.
        assertEquals(new ItemBuilder(Material.DIAMOND).setDisplayName("§6Premium Shop").build(), menu.getItem(18));
        assertEquals(new ItemBuilder(Material.PLAYER_HEAD).setDisplayName("§aDecoHead").build(), menu.getItem(20));
        assertEquals(new ItemBuilder(Material.GLOWSTONE).setDisplayName("§aParticles").build(), menu.getItem(22));
        assertEquals(new ItemBuilder(Material.BONE).setDisplayName("§aPets").build(), menu.getItem(24));
        // Black panes fill these slots, and a click on them is cancelled so nothing can be taken
        // out.
        for (int slot : new int[]{0, 19, 21, 44}) {
            assertEquals(Material.BLACK_STAINED_GLASS_PANE, menu.getItem(slot).getType());
            assertTrue(server.click(player, slot).isCancelled());
        }
    }

    @Test
    void thePremiumDiamondShowsOnlyForStaffAndPremiumGroups() {
        Player player = join("Alex", 0);
        Villager shop = createShop(player);
        // The group is changed between right-clicks and the menu is rebuilt each time; the staff
        // and premium groups see the diamond, while default and spieler do not.
        for (String group : List.of("premium", "builder", "moderator", "entwickler", "administrator", "inhaber", "default", "spieler")) {
            server.groups.put("Alex", group);
            server.rightClick(player, shop);
            boolean diamond = player.getOpenInventory().getTopInventory().getItem(18).getType() == Material.DIAMOND;
            assertEquals(!List.of("default", "spieler").contains(group), diamond, group);
        }
    }

    @Test
    void otherVillagersKeepTheirTrading() {
        Player player = join("Alex", 0);
        Entity villager = server.world.spawnEntity(player.getLocation(), org.bukkit.entity.EntityType.VILLAGER);
        // A plain villager's right-click is not cancelled, and neither is one whose name differs
        // from the shop's only in case; no menu opens for either.
        assertFalse(server.rightClick(player, villager).isCancelled());
        villager.setCustomName("§6§lshop");
        assertFalse(server.rightClick(player, villager).isCancelled());
        assertEquals("Crafting", title(player));
    }

    @Test
    void lobbyItemsCannotBeDroppedPlacedClickedOrDragged() {
        Player player = join("Alex", 0);
        // Lobby items are recognised by type and display name: Cosmetics and Navigator are locked,
        // while this named stone is not.
        ItemStack cosmetics = new ItemBuilder(Material.PLAYER_HEAD).setDisplayName("§aCosmetics").build();
        ItemStack navigator = new ItemBuilder(Material.COMPASS).setDisplayName("§aNavigator").build();
        ItemStack stone = new ItemBuilder(Material.STONE).setDisplayName("§aStein").build();
        player.getInventory().setItem(0, cosmetics);
        player.getInventory().setItem(1, navigator);
        player.getInventory().setItem(2, stone);
        assertTrue(server.drop(player, cosmetics).isCancelled());
        assertTrue(server.drop(player, navigator).isCancelled());
        assertFalse(server.drop(player, stone).isCancelled());
        // Placing a block is cancelled as well.
        assertTrue(server.place(player).isCancelled());
        assertTrue(server.click(player, 0).isCancelled());
        assertTrue(server.click(player, 1).isCancelled());
        assertFalse(server.click(player, 2).isCancelled());
        assertTrue(server.drag(player, cosmetics).isCancelled());
        assertTrue(server.drag(player, navigator).isCancelled());
        // In creative mode dragging a lobby item is allowed.
        player.setGameMode(GameMode.CREATIVE);
        assertFalse(server.drag(player, cosmetics).isCancelled());
    }

    @Test
    void theStoneShopHandsOutAStone() {
        Player player = join("Alex", 0);
        // VillagerSystem spawns its own villager with a different name from /shop's, and it opens
        // a separate menu.
        new VillagerSystem().spawnVillager(player.getLocation());
        Villager shop = (Villager) server.world.getEntities().stream().filter(entity -> entity instanceof Villager).findFirst().orElseThrow();
        assertEquals("§aShop", shop.getCustomName());
        assertTrue(server.rightClick(player, shop).isCancelled());
        assertEquals("§aShop", title(player));
        assertEquals(45, player.getOpenInventory().getTopInventory().getSize());
        ItemStack stone = new ItemBuilder(Material.STONE).setDisplayName("§aGeiler Stein").build();
        assertEquals(stone, player.getOpenInventory().getTopInventory().getItem(0));
        // a stone in the own inventory gives no copy, and nothing is put into the shared inventory
        player.getInventory().setItem(5, stone);
        // Raw slot 50 is slot 5 of the player's inventory, just past the 45 menu slots.
        assertTrue(server.click(player, 45 + 5).isCancelled());
        assertTrue(server.click(player, 1).isCancelled());
        assertEquals(1, player.getInventory().getItem(5).getAmount());
        // Clicking the stone at slot 0 closes the menu and adds one to the player's stack, taking
        // it from 1 to 2.
        assertTrue(server.click(player, 0).isCancelled());
        assertEquals("Crafting", title(player));
        assertEquals(2, player.getInventory().getItem(5).getAmount());
    }
}
