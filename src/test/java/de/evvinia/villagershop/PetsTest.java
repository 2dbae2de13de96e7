/*
 * Drives the pet shop through simulated clicks and commands. A player joins with a balance,
 * right-clicks the shop villager and opens the pets menu at slot 24, then clicks a pet slot to buy
 * it. Page 2 of that menu, reached through slot 44, lists the owned pets, and clicking one there
 * spawns or removes that player's pet in the static Pets.Pet map, which is keyed by player name.
 * The helpers build on each other: toggle calls deinePets, which calls openPets, and only the
 * first openPets places the shop villager, which is then cached. The tests also cover buying,
 * following the owner, premium replacement, the /pet collar and type subcommands, and tab
 * completion.
 */
package de.evvinia.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evvinia.villagershop.managers.Pets;

import java.util.List;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fox;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Buying pets and spawning them, /pet collar and /pet type. */
class PetsTest extends ServerTest {

    /**
     * The /pet command sends this line for every argument list it does not accept, and the console
     * gets it for a bare /pet.
     */
    private static final String USAGE = "/pet collar <Farbe> | /pet type <Art>";

    /**
     * Stays null until openPets first dispatches /shop, so each test places at most one shop
     * villager.
     */
    private Entity shop;

    /** Pets.Pet is static; a real server starts each run with it empty. */
    @BeforeEach
    void noPetsYet() {
        // Each test builds a new server, but this static map outlives it, so pets registered in an
        // earlier test would otherwise leak into the next one.
        Pets.Pet.clear();
    }

    /** Right-click the shop villager (placed with /shop on first use) and click Pets. */
    private void openPets(Player player) {
        if (shop == null) {
            server.dispatch(player, "shop");
            // The villager is found by its exact custom name, and get() throws if /shop spawned
            // none, which fails the test at once.
            shop = server.world.getEntities().stream().filter(e -> "§6§lShop".equals(e.getCustomName())).findFirst().get();
        }
        server.rightClick(player, shop);
        // Slot 24 of the shop menu holds the Pets bone, as ShopTest checks.
        server.click(player, 24);
    }

    private String buy(Player player, int slot) {
        openPets(player);
        server.click(player, slot);
        // Answers the last chat line, which is the purchase or refusal message that this click
        // produced.
        return player.messages.get(player.messages.size() - 1);
    }

    /** "§aDeine Pets" (slot 44 of the pet menu): the player's page 2. */
    private Inventory deinePets(Player player) {
        openPets(player);
        server.click(player, 44);
        // The top inventory after this click is page 2, which lists owned pets in purchase order,
        // so slot n is the n-th pet bought.
        return player.getOpenInventory().getTopInventory();
    }

    /** Clicks an owned pet in page 2 and answers the player's registered pet. */
    private Entity toggle(Player player, int slot) {
        deinePets(player);
        server.click(player, slot);
        // Reads the map after the click: it holds the new entity when a pet was spawned, and null
        // when the click removed the pet that was out.
        return Pets.Pet.get(player.getName());
    }

    @Test
    void aBoughtPetSpawnsNamedAfterThePlayerAndTheNextClickRemovesIt() {
        Player player = join("Alex", 5000);
        assertEquals("§aDu hast dir das Haustier §r§6§aHund §agekauft!", buy(player, 0));
        // 5000 − 3000 shows that the Hund at slot 0 costs 2000.
        assertEquals(3000, server.economy.getBalance(player));
        Inventory owned = deinePets(player);
        // Owned entries carry the name of the menu they were bought in as lore; premium entries
        // carry §6Premium instead.
        assertEquals(List.of("§6Pets"), owned.getItem(0).getItemMeta().getLore());

        // Page 2 is still open from deinePets, so slot 0 is clicked directly instead of through
        // toggle.
        server.click(player, 0);
        Entity wolf = Pets.Pet.get("Alex");
        assertEquals(EntityType.WOLF, wolf.getType());
        assertEquals("Alex", wolf.getCustomName());
        assertTrue(server.world.getEntities().contains(wolf));

        // A second click on the same owned pet despawns it and clears its map entry.
        assertNull(toggle(player, 0));
        assertFalse(server.world.getEntities().contains(wolf));
    }

    @Test
    void eachOfTheThirteenPetsIsSoldAndSpawnsItsOwnKind() {
        // 25500 is exactly the sum of the thirteen prices, as the zero balance after the loop
        // shows.
        Player player = join("Alex", 25500);
        String[] names = {"Hund", "Katze", "Villager", "Pig", "Cow", "Mushroom Cow", "Polar Bear", "Parrot", "Panda", "Chicken", "Fox Red", "Fox Snow", "Sheep"};
        EntityType[] types = {EntityType.WOLF, EntityType.CAT, EntityType.VILLAGER, EntityType.PIG, EntityType.COW, EntityType.MUSHROOM_COW,
                EntityType.POLAR_BEAR, EntityType.PARROT, EntityType.PANDA, EntityType.CHICKEN, EntityType.FOX, EntityType.FOX, EntityType.SHEEP};
        // The glass helmet checks that buying pets and 40 ticks of server tasks leave the helmet
        // slot alone.
        player.getInventory().setHelmet(new ItemStack(Material.GLASS));
        for (int slot = 0; slot < 13; slot++) {
            assertEquals("§aDu hast dir das Haustier §r§6§a" + names[slot] + " §agekauft!", buy(player, slot));
        }
        // Runs repeating tasks for two seconds at 20 ticks per second before the helmet and the
        // balance are checked.
        server.tick(40);
        assertEquals(Material.GLASS, player.getInventory().getHelmet().getType());
        assertEquals(0, server.economy.getBalance(player));
        for (int slot = 0; slot < 13; slot++) {
            // Pets were bought in shop order, so each owned slot on page 2 equals the shop slot,
            // and types[slot] is the expected kind.
            Entity pet = toggle(player, slot);
            assertEquals(types[slot], pet.getType(), names[slot]);
            // Every one of the thirteen regular pets spawns as an adult, unlike the premium Baby
            // pets.
            assertTrue(((Ageable) pet).isAdult(), names[slot]);
            if (pet instanceof Fox) {
                // Slots 10 and 11 are both foxes, told apart only by type: 10 is RED and 11 is
                // SNOW.
                assertEquals(slot == 10 ? Fox.Type.RED : Fox.Type.SNOW, ((Fox) pet).getFoxType());
            }
            // Removing each pet before letting out the next keeps at most one pet in the world at
            // a time.
            assertNull(toggle(player, slot), names[slot]);
        }
        // Only the player and the shop remain, so every pet spawned in the loop was taken out of
        // the world, not just unregistered.
        assertEquals(List.of(player, shop), server.world.getEntities());
    }

    @Test
    void tooLittleMoneyOrAnOwnedPetIsRefusedAndAnExactBalanceBuys() {
        Player player = join("Alex", 999);
        // The pig at slot 3 costs 1000, as the exact-balance purchase below shows, so 999 is one
        // short: nothing is charged and page 2 stays empty.
        assertEquals("§cZu wenig StarDust!", buy(player, 3));
        assertEquals(999, server.economy.getBalance(player));
        assertNull(deinePets(player).getItem(0));

        server.economy.setBalance(player, 1000);
        assertEquals("§aDu hast dir das Haustier §r§6§aPig §agekauft!", buy(player, 3));
        assertEquals(0, server.economy.getBalance(player));
        server.economy.setBalance(player, 1000);
        // A repeat purchase is refused before any charge, so the balance stays 1000 and page 2
        // keeps a single porkchop entry.
        assertEquals("§cDieses Item hast du schon!", buy(player, 3));
        assertEquals(1000, server.economy.getBalance(player));
        Inventory owned = deinePets(player);
        assertEquals(Material.PORKCHOP, owned.getItem(0).getType());
        assertNull(owned.getItem(1));
    }

    @Test
    void thePetWalksTowardsItsOwnerAndIsFetchedWhenOutOfReachUntilRemoved() {
        Player player = join("Alex", 1000);
        buy(player, 4);
        Entity cow = toggle(player, 0);
        Location start = cow.getLocation();

        // At two blocks along x the pet is close enough and gets a zero velocity.
        player.teleport(start.clone().add(2, 0, 0));
        server.tick(10);
        assertEquals("0.0,0.0,0.0", cow.getVelocity().toString());
        // At ten blocks along z the pet is pushed toward the owner with a velocity of 1 along +z.
        player.teleport(start.clone().add(0, 0, 10));
        server.tick(10);
        assertEquals("0.0,0.0,1.0", cow.getVelocity().toString());
        // At thirty blocks the pet no longer walks; it is moved right onto the owner's location.
        player.teleport(start.clone().add(0, 0, 30));
        server.tick(10);
        assertEquals(0, cow.getLocation().distance(player.getLocation()));

        // Once the pet is removed, the follow task stops moving it, so it stays at the owner's old
        // spot, 30 blocks from start.
        toggle(player, 0);
        player.teleport(start);
        server.tick(20);
        assertEquals(30, cow.getLocation().distance(start));
    }

    @Test
    void aPremiumPetReplacesThePetThatIsOut() {
        server.groups.put("Alex", "premium");
        Player player = join("Alex", 5000);
        buy(player, 3);
        Entity pig = toggle(player, 0);
        // Slot 18 of the shop menu opens the premium menu, where slot 2 buys the Panda Baby; then
        // slot 44 opens page 3, and slot 0 there lets the panda out while the pig is still out.
        server.rightClick(player, shop);
        server.click(player, 18);
        server.click(player, 2);
        server.rightClick(player, shop);
        server.click(player, 18);
        server.click(player, 44);
        server.click(player, 0);

        Entity panda = Pets.Pet.get("Alex");
        assertEquals(EntityType.PANDA, panda.getType());
        assertFalse(((Ageable) panda).isAdult());
        // The pig has left the world and the baby panda is the registered pet, so letting a second
        // pet out replaces the first.
        assertEquals(List.of(player, shop, panda), server.world.getEntities());
        player.teleport(player.getLocation().add(30, 0, 0));
        server.tick(10);
        assertEquals(0, panda.getLocation().distance(player.getLocation()));
        // The pig is no longer followed: it is still at the old spot, 30 blocks from the owner.
        assertEquals(30, pig.getLocation().distance(player.getLocation()));
    }

    @Test
    void petCollarAndTypeChangeTheCat() {
        Player player = join("Alex", 2000);
        buy(player, 1);
        Cat cat = (Cat) toggle(player, 0);
        // Colour names are matched without regard to case: Blue sets BLUE, and calico on the next
        // line sets CALICO.
        server.dispatch(player, "pet collar Blue");
        server.dispatch(player, "pet type calico");
        assertEquals(DyeColor.BLUE, cat.getCollarColor());
        assertEquals(Cat.Type.CALICO, cat.getCatType());
        assertEquals(List.of("§aDie Halsband Farbe wurde zu §6BLUE §ageändert!", "§aDie Art des Haustieres wurde zu §6CALICO §ageändert!"),
                player.messages.subList(player.messages.size() - 2, player.messages.size()));
    }

    @Test
    void petAnswersUnknownNamesWolvesWrongArgumentsAndTheConsole() {
        Player player = join("Alex", 4000);
        // With no pet out, a valid collar command still gets only the usage line.
        server.dispatch(player, "pet collar red");
        assertEquals(List.of(USAGE), player.messages);
        buy(player, 0);
        buy(player, 1);
        player.messages.clear();
        Wolf wolf = (Wolf) toggle(player, 0);
        // With the wolf out, lime sets the collar and nope is refused as a colour. The other five
        // lines each get the usage line: type on a wolf, bare pet, a missing colour, an extra
        // argument and an unknown subcommand.
        for (String line : List.of("pet collar lime", "pet collar nope", "pet type black", "pet", "pet collar", "pet collar red x", "pet sit red")) {
            server.dispatch(player, line);
        }
        assertEquals(DyeColor.LIME, wolf.getCollarColor());
        toggle(player, 0);
        // Toggling slot 0 again removed the wolf, so slot 1, the cat, comes out; after the refused
        // names it still has a red collar and the tabby type.
        Cat cat = (Cat) toggle(player, 1);
        server.dispatch(player, "pet collar nope");
        server.dispatch(player, "pet type nope");
        assertEquals(DyeColor.RED, cat.getCollarColor());
        assertEquals(Cat.Type.TABBY, cat.getCatType());
        assertEquals(List.of("§aDie Halsband Farbe wurde zu §6LIME §ageändert!", "§cDiese Farbe existiert nicht!", USAGE, USAGE, USAGE, USAGE, USAGE,
                "§cDiese Farbe existiert nicht!", "§cDiese Art existiert nicht!"), player.messages);

        // From the console, collar and type are refused for not being a player, while a bare pet
        // still gets the usage line.
        server.dispatch(server.console, "pet collar red");
        server.dispatch(server.console, "pet type red");
        server.dispatch(server.console, "pet");
        assertEquals(List.of("§cDafuer musst du ein Spieler sein!", "§cDafuer musst du ein Spieler sein!", USAGE), server.console.messages);
    }

    @Test
    void tabCompletionListsMatchingColoursAndCatTypesSorted() {
        Player player = join("Alex", 0);
        // Completion filters by prefix without regard to case and sorts the result: bl gives two
        // colours and LI gives three.
        assertEquals(List.of("BLACK", "BLUE"), server.tabComplete(player, "pet collar bl"));
        assertEquals(List.of("LIGHT_BLUE", "LIGHT_GRAY", "LIME"), server.tabComplete(player, "pet collar LI"));
        // An empty last argument lists all eleven cat types alphabetically; a prefix that matches
        // nothing gives an empty list.
        assertEquals(List.of("ALL_BLACK", "BLACK", "BRITISH_SHORTHAIR", "CALICO", "JELLIE", "PERSIAN", "RAGDOLL", "RED", "SIAMESE", "TABBY", "WHITE"),
                server.tabComplete(player, "pet type "));
        assertEquals(List.of(), server.tabComplete(player, "pet type x"));
    }
}
