/*
 * Drives the premium shop. A player in the premium group right-clicks the shop villager, clicks
 * the diamond at slot 18, and buys from slots 0 to 6 of the premium menu: Jump Boost, Speed Boost
 * and five baby pets. Bought items appear on page 3, opened through slot 44, where a click
 * switches a boost on or off, or spawns or removes a pet. Jump Boost allows flight when the player
 * moves over a block and turns the flight toggle into a push; Speed Boost reapplies Speed II every
 * second. The premium and feature helpers reopen the menus from the villager on every call.
 */
package de.evvinia.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fox;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** The premium shop and its features. */
class PremiumTest extends ServerTest {

    /**
     * Set by premiumPlayer, which every test calls first.
     */
    private Entity shop;

    /** Alex in the premium group with this balance, and the shop villager his /shop placed. */
    private Player premiumPlayer(double balance) {
        Player player = join("Alex", balance);
        // The group is checked when the menu opens, not when the player joins, so setting it after
        // the join is enough.
        server.groups.put("Alex", "premium");
        server.dispatch(player, "shop");
        // The shop villager is the only entity with this name; orElseThrow fails the test if /shop
        // placed none.
        shop = server.world.getEntities().stream().filter(e -> "§6§lShop".equals(e.getCustomName())).findFirst().orElseThrow();
        return player;
    }

    /** Right-clicks the shop, clicks the Premium Shop diamond and then this slot of the premium menu. */
    private InventoryClickEvent premium(Player player, int slot) {
        server.rightClick(player, shop);
        server.click(player, 18);
        // The premium menu's title is the player's name with a colour prefix, which shows that
        // slot 18 opened that menu.
        assertEquals("§6Alex", title(player));
        return server.click(player, slot);
    }

    /** Opens Deine Features and clicks this slot of page 3. */
    private InventoryClickEvent feature(Player player, int slot) {
        premium(player, 44);
        return server.click(player, slot);
    }

    private Entity pet(Player player) {
        // Spawned pets carry their owner's name, so this finds the player's pet in the world, or
        // null if none is there.
        return server.world.getEntities().stream().filter(e -> player.getName().equals(e.getCustomName())).findFirst().orElse(null);
    }

    private PotionEffect speed(Player player) {
        return player.getPotionEffect(PotionEffectType.SPEED);
    }

    @Test
    void premiumFeaturesAreBoughtIntoPage3AndToggledThere() {
        // 25000 buys all seven items exactly, as the zero balance after the loop shows.
        Player player = premiumPlayer(25000);
        player.getInventory().setHelmet(new ItemStack(Material.GLASS));
        for (int slot = 0; slot < 7; slot++) {
            // Every purchase click is cancelled, so the clicked item stays in the menu.
            assertTrue(premium(player, slot).isCancelled());
        }
        server.tick(40);
        assertEquals(Material.GLASS, player.getInventory().getHelmet().getType());
        assertEquals(0, server.economy.getBalance(player));
        // Message 0 is the shop-creation notice, so message 1 answers the first purchase and
        // message 7 the seventh.
        assertEquals("§aDu hast dir §r§6§6Jump Boost §agekauft!", player.messages.get(1));
        assertEquals("§aDu hast dir das Haustier §r§6§aSheep Baby §agekauft!", player.messages.get(7));

        premium(player, 44);
        Inventory page3 = player.getOpenInventory().getTopInventory();
        List<String> names = List.of("§6Jump Boost", "§6Speed Boost", "§aPanda Baby", "§aChicken Baby", "§aFox Red Baby", "§aFox Snow Baby", "§aSheep Baby");
        for (int slot = 0; slot < 7; slot++) {
            assertEquals(names.get(slot), page3.getItem(slot).getItemMeta().getDisplayName());
        }
        // Page 3 lists the items in purchase order, each with the premium menu's name as lore.
        assertEquals(List.of("§6Premium"), page3.getItem(0).getItemMeta().getLore());

        // Jump Boost on: armed over a block, the flight toggle becomes a boost along the look direction.
        server.world.getBlockAt(0, 63, 0).setType(Material.STONE);
        // Slot 0 of page 3 switches Jump Boost on.
        assertTrue(server.click(player, 0).isCancelled());
        // With stone placed at (0, 63, 0), a move arms the double jump by allowing flight.
        server.move(player, player.getLocation());
        assertTrue(player.getAllowFlight());
        assertTrue(server.toggleFlight(player).isCancelled());
        Vector boost = player.getVelocity();
        // The push is 0.5 up and 2.0 along the look direction, here +z. Adding 0.0 turns a
        // negative zero x into 0.0, because Double.equals tells the two apart and the list
        // comparison would fail.
        assertEquals(List.of(0.0, 0.5, 2.0), List.of(boost.getX() + 0.0, boost.getY(), boost.getZ()));
        assertFalse(player.isFlying());
        // The toggle is cancelled, so the player does not fly, and flight stays disallowed until
        // the next armed move.
        assertFalse(player.getAllowFlight());
        // Switches Jump Boost off so that only Speed Boost is on in the next part.
        server.click(player, 0);

        // Speed Boost on: Speed II, applied again every second.
        server.click(player, 1);
        server.tick(1);
        PotionEffect first = speed(player);
        // Amplifier 1 is Speed II.
        assertEquals(1, first.getAmplifier());
        server.tick(20);
        // After 20 ticks a different effect object is present, which shows the effect was applied
        // again.
        assertNotSame(first, speed(player));
        server.click(player, 1);

        List<EntityType> types = List.of(EntityType.PANDA, EntityType.CHICKEN, EntityType.FOX, EntityType.FOX, EntityType.SHEEP);
        // Slots 2 to 6 hold the baby pets, so types is indexed by slot − 2; slot 4 is the red fox
        // and slot 5 the snow fox.
        for (int slot = 2; slot < 7; slot++) {
            assertTrue(feature(player, slot).isCancelled());
            Ageable pet = (Ageable) pet(player);
            assertEquals(types.get(slot - 2), pet.getType());
            assertFalse(pet.isAdult());
            if (pet instanceof Fox) {
                assertEquals(slot == 4 ? Fox.Type.RED : Fox.Type.SNOW, ((Fox) pet).getFoxType());
            }
            // A second click on the same slot removes the pet: it is gone from the world and
            // marked dead.
            feature(player, slot);
            assertNull(pet(player));
            assertTrue(pet.isDead());
        }
    }

    @Test
    void eachBoostIsToggledOnItsOwn() {
        Player player = premiumPlayer(10000);
        premium(player, 0);
        premium(player, 1);
        server.world.getBlockAt(0, 63, 0).setType(Material.STONE);
        // Speed Boost goes on through page 3; with that page still open, Jump Boost is switched on
        // and then Speed Boost off again.
        feature(player, 1);
        server.click(player, 0);
        assertTrue(server.click(player, 1).isCancelled());
        server.tick(1);
        PotionEffect last = speed(player);
        server.tick(60);
        // No new effect appears in three seconds, so speed has stopped, while the move below shows
        // Jump Boost still arms flight.
        assertSame(last, speed(player));
        server.move(player, player.getLocation());
        assertTrue(player.getAllowFlight());

        assertTrue(server.click(player, 1).isCancelled());
        server.tick(1);
        // Switching Speed Boost on again applies a fresh effect within one tick.
        assertNotSame(last, speed(player));
        server.click(player, 0);
        // Switching Jump Boost off takes flight away at once, without waiting for a move.
        assertFalse(player.getAllowFlight());
    }

    @Test
    void tooLittleMoneyOrAnItemOwnedAlreadyIsNotSold() {
        // 4999 is too little for Jump Boost at slot 0, but it buys the Chicken Baby at slot 3,
        // which costs 2000 (4999 − 2999); the repeat purchase is refused with the balance
        // unchanged.
        Player player = premiumPlayer(4999);
        premium(player, 0);
        premium(player, 3);
        premium(player, 3);
        assertEquals(2999, server.economy.getBalance(player));
        assertEquals(List.of("§aDer Shop wurde erfolgreich erstellt.", "§cZu wenig StarDust!", "§aDu hast dir das Haustier §r§6§aChicken Baby §agekauft!", "§cDieses Item hast du schon!"), player.messages);
        // After the refused repeat the menu is closed; Crafting is the title of the player's own
        // inventory view.
        assertEquals("Crafting", title(player));

        premium(player, 44);
        Inventory page3 = player.getOpenInventory().getTopInventory();
        assertEquals("§aChicken Baby", page3.getItem(0).getItemMeta().getDisplayName());
        assertNull(page3.getItem(1));
    }

    @Test
    void doubleJumpLeavesNonSurvivalPlayersAlone() {
        Player player = premiumPlayer(5000);
        premium(player, 0);
        feature(player, 0);
        // In creative mode a move over a block does not allow flight, and the toggle below is not
        // cancelled, so the player flies with no push.
        player.setGameMode(GameMode.CREATIVE);
        server.world.getBlockAt(0, 63, 0).setType(Material.STONE);
        server.move(player, player.getLocation());
        assertFalse(player.getAllowFlight());

        player.setAllowFlight(true);
        assertFalse(server.toggleFlight(player).isCancelled());
        assertTrue(player.isFlying());
        assertEquals(0, player.getVelocity().length());
    }

    @Test
    void doubleJumpIsArmedOnlyOverABlockOrWhenAPlayerInTheListJoins() {
        Player player = premiumPlayer(5000);
        premium(player, 0);
        feature(player, 0);
        // No block has been placed below, so this move does not arm the double jump.
        server.move(player, player.getLocation());
        assertFalse(player.getAllowFlight());

        // Steve has no boost, and his flight stays off when Alex rejoins.
        Player other = join("Steve", 0);
        server.quit(player);
        // After rejoining with Jump Boost on, Alex may fly at once without flying yet, and this
        // comes before any move.
        Player again = server.join("Alex", true);
        assertTrue(again.getAllowFlight());
        assertFalse(again.isFlying());
        assertFalse(other.getAllowFlight());
    }

    @Test
    void turningTheBoostsOffStopsThem() {
        Player player = premiumPlayer(10000);
        premium(player, 0);
        premium(player, 1);
        server.world.getBlockAt(0, 63, 0).setType(Material.STONE);
        feature(player, 0);
        server.move(player, player.getLocation());
        // Switching Jump Boost off takes flight away, and the next move over the block does not
        // give it back.
        assertTrue(server.click(player, 0).isCancelled());
        assertFalse(player.getAllowFlight());
        server.move(player, player.getLocation());
        assertFalse(player.getAllowFlight());
        // With the boost off, the flight toggle is not cancelled and no push is applied.
        assertFalse(server.toggleFlight(player).isCancelled());
        assertEquals(0, player.getVelocity().length());

        server.click(player, 1);
        server.tick(1);
        PotionEffect last = speed(player);
        // Switching Speed Boost off stops the reapplication: the same effect object is still there
        // 60 ticks later.
        assertTrue(server.click(player, 1).isCancelled());
        server.tick(60);
        assertSame(last, speed(player));
    }
}
