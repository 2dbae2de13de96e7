/*
 * Checks the particle shop through the simulated server. Each test buys particles from menu 22 of
 * the shop villager, opens the owned page with button 44, toggles a particle by clicking its slot
 * there, and then records what each player is shown over some ticks. Steve places the villager
 * before every test and doubles as a bystander who sees other players' particles. The tests vary
 * balance, ownership, vanish state and quitting.
 */
package de.evvinia.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.evvinia.essentialsmin.api.EssentialsMiniAPI;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Particles are bought into page 1 and, toggled there, shown around their owner every second. */
class ParticlesTest extends ServerTest {

    /**
     * Vanish state set through this changes what the plugin shows, as the vanish test checks.
     */
    private static final EssentialsMiniAPI VANISH = EssentialsMiniAPI.getInstance();

    private Player steve;
    private Entity shop;

    @BeforeEach
    void placeShop() {
        steve = join("Steve", 0);
        server.dispatch(steve, "shop");
        // Found once per test; orElseThrow fails the setup if /shop placed no villager.
        shop = server.world.entities.stream().filter(entity -> "§6§lShop".equals(entity.getCustomName())).findFirst().orElseThrow();
    }

    /** Right-clicks the shop villager and clicks Particles. */
    private void particleMenu(Player player) {
        server.rightClick(player, shop);
        server.click(player, 22);
    }

    private void buy(Player player, int slot) {
        particleMenu(player);
        server.click(player, slot);
    }

    /** Opens page 1 through "§aDeine Particles" and returns it. */
    private List<ItemStack> ownParticles(Player player) {
        particleMenu(player);
        server.click(player, 44);
        // Only the first two owned slots are returned; the callers read at most these two.
        return Arrays.asList(player.getOpenInventory().getTopInventory().getItem(0), player.getOpenInventory().getTopInventory().getItem(1));
    }

    private void toggle(Player player, int slot) {
        ownParticles(player);
        server.click(player, slot);
    }

    /** What each of the players is shown over the next ticks. */
    private List<List<String>> shownOver(int ticks, Player... players) {
        // Cleared first, so the result holds only what the given ticks showed.
        Arrays.stream(players).forEach(player -> player.shown.clear());
        server.tick(ticks);
        // Copied per player, so later ticks can't change the returned lists.
        return Arrays.stream(players).map(player -> List.copyOf(player.shown)).toList();
    }

    /**
     * 1000 minus the 750 of Ender Signal leaves 250. Once toggled on, it is shown to Alex and
     * Steve every 20 ticks, so 40 ticks give two entries each; clicking the same slot again stops
     * it.
     */
    @Test
    void aBoughtParticleIsShownToEveryoneEverySecondUntilClickedAgain() {
        Player alex = join("Alex", 1000);
        buy(alex, 0);
        assertEquals(List.of("§aDu hast die Particle §r§6§aEnder Signal §agekauft"), alex.messages);
        assertEquals(250, server.economy.getBalance(alex));

        ItemStack owned = ownParticles(alex).get(0);
        assertEquals("§aEnder Signal", owned.getItemMeta().getDisplayName());
        assertEquals(List.of("§6Particles"), owned.getItemMeta().getLore());
        server.click(alex, 0);
        assertEquals(List.of(List.of("ENDER_SIGNAL", "ENDER_SIGNAL"), List.of("ENDER_SIGNAL", "ENDER_SIGNAL")), shownOver(40, alex, steve));

        toggle(alex, 0);
        assertEquals(List.of(List.of(), List.of()), shownOver(40, alex, steve));
    }

    /**
     * 14750 is exactly the sum of the eighteen prices, so buying them all leaves 0. Each slot then
     * shows its own particle once in 20 ticks and nothing after a second click. The glass helmet
     * shows that buying particles leaves the head slot alone.
     */
    @Test
    void eachOfTheEighteenParticlesIsBoughtAtItsPriceAndShownAsItself() {
        List<String> shown = List.of("ENDER_SIGNAL", "SMOKE", "BUBBLE_POP", "VILLAGER_ANGRY", "VILLAGER_HAPPY", "FLAME", "SMOKE_LARGE",
                "DAMAGE_INDICATOR", "SPELL_MOB", "ENCHANTMENT_TABLE", "FALLING_DUST", "BLOCK_CRACK", "DRIP_LAVA", "LAVA", "HEART", "NOTE",
                "PORTAL", "SNEEZE");
        // the eighteen prices of config.yml together
        Player alex = join("Alex", 14750);
        alex.getInventory().setHelmet(new ItemStack(Material.GLASS));
        for (int slot = 0; slot < 18; slot++) {
            buy(alex, slot);
        }
        server.tick(40);
        assertEquals(Material.GLASS, alex.getInventory().getHelmet().getType());
        assertEquals(0, server.economy.getBalance(alex));
        assertEquals(18, alex.messages.stream().filter(message -> message.startsWith("§aDu hast die Particle §r§6§a")).count());

        for (int slot = 0; slot < 18; slot++) {
            toggle(alex, slot);
            assertEquals(List.of(List.of(shown.get(slot)), List.of(shown.get(slot))), shownOver(20, alex, steve), "slot " + slot);
            toggle(alex, slot);
            assertEquals(List.of(List.of(), List.of()), shownOver(20, alex, steve), "slot " + slot);
        }
    }

    @Test
    void tooLittleMoneyOrAnOwnedParticleIsRefusedAndNothingIsTaken() {
        // 749 is one short of the 750 for Ender Signal, so that buy is refused. Smoke Normal costs
        // 749 - 249 = 500, and the second buy of it is refused without taking money.
        Player alex = join("Alex", 749);
        buy(alex, 0);
        buy(alex, 1);
        buy(alex, 1);
        assertEquals(List.of("§cZu wenig StarDust!", "§aDu hast die Particle §r§6§aSmoke Normal §agekauft", "§cDieses Item hast du schon!"), alex.messages);
        assertEquals(249, server.economy.getBalance(alex));
        List<ItemStack> owned = ownParticles(alex);
        assertEquals("§aSmoke Normal", owned.get(0).getItemMeta().getDisplayName());
        // Only the one particle bought is on the page.
        assertNull(owned.get(1));
    }

    /**
     * 1250 buys Ender Signal for 750 and Bubble from slot 2 for 500. While slot 0 runs, a click on
     * slot 1 only stops it and 40 ticks show nothing; a second click on slot 1 then starts Bubble.
     */
    @Test
    void aClickWhileOneRunsOnlyStopsItAndTheNextClickStartsTheClickedOne() {
        Player alex = join("Alex", 1250);
        buy(alex, 0);
        buy(alex, 2);
        toggle(alex, 0);
        toggle(alex, 1);
        assertEquals(List.of(List.of(), List.of()), shownOver(40, alex, steve));
        toggle(alex, 1);
        assertEquals(List.of(List.of("BUBBLE_POP")), shownOver(20, steve));
    }

    @Test
    void nothingIsShownWhileTheOwnerIsVanishedButAVanishedViewerStillSeesIt() {
        // Smoke Normal (an effect), Bubble (ParticleEffect), Dust and Diamond Block Crack (block data) each check on their own
        Player alex = join("Alex", 3500);
        for (int slot : new int[]{1, 2, 10, 11}) {
            buy(alex, slot);
        }
        List<String> shown = List.of("SMOKE", "BUBBLE_POP", "FALLING_DUST", "BLOCK_CRACK");
        // The purchases of slots 1, 2, 10 and 11 fill owned slots 0 to 3 in buying order.
        for (int slot = 0; slot < 4; slot++) {
            toggle(alex, slot);
            VANISH.setPlayerVanish(alex, true);
            assertEquals(List.of(List.of(), List.of()), shownOver(20, alex, steve), "slot " + slot);
            VANISH.setPlayerVanish(alex, false);
            VANISH.setPlayerVanish(steve, true);
            // With the owner visible again, a vanished Steve is still shown the particle.
            assertEquals(List.of(List.of(shown.get(slot)), List.of(shown.get(slot))), shownOver(20, alex, steve), "slot " + slot);
            VANISH.setPlayerVanish(steve, false);
            toggle(alex, slot);
        }
    }

    /**
     * After Steve and Alex quit, only Bob's particle is shown, so Alex's stopped while Bob's kept
     * running. When Alex joins again, his owned page still holds his particle in slot 0, and
     * toggling it starts it next to Bob's.
     */
    @Test
    void leavingStopsOnlyTheLeaversParticle() {
        Player alex = join("Alex", 1500);
        Player bob = join("Bob", 750);
        buy(alex, 14);
        buy(bob, 15);
        toggle(alex, 0);
        toggle(bob, 0);
        // Steve leaves too, so Bob is the only player left to see particles.
        server.quit(steve);
        server.quit(alex);
        assertEquals(List.of(List.of("NOTE")), shownOver(20, bob));

        Player back = server.join("Alex", true);
        toggle(back, 0);
        assertEquals(List.of(List.of("NOTE", "HEART")), shownOver(20, back));
    }
}
