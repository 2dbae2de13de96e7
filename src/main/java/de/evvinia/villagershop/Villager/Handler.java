/*
 * Runs a cosmetics shop on a Bukkit server. The /shop command places a shop villager,
 * right-clicking it opens a main menu, and clicks there build per-player submenus for heads,
 * particles, pets and premium items, priced from the plugin config. Buying a head checks the
 * economy balance, adds the head to the player's stored cosmetic page 0, saves that page and only
 * then withdraws the money. Cosmetic pages 0 to 3 are kept per player in inventorys and
 * inventoryNumber between loadInventory and the next save or inventory close, and are stored in an
 * SQL table named inventory as Base64 text. The listeners share state: inves says which submenu a
 * player may click in, inventoryName gates the cosmetics selector, and helmet lists players
 * wearing a cosmetic head.
 */
package de.evvinia.villagershop.Villager;

import de.evvinia.essentialsmin.api.EssentialsMiniAPI;
import de.evvinia.villagershop.listeners.KlickParticleInventory;
import de.evvinia.villagershop.listeners.KlickPetsInventory;
import de.evvinia.villagershop.listeners.PremiumShop;
import de.evvinia.villagershop.main.Main;
import de.evvinia.villagershop.managers.InventoryManager;
import de.evvinia.villagershop.managers.InventoryStringDeSerializer;
import de.evvinia.villagershop.mysql.MYSQL;
import de.evvinia.villagershop.mysql.SQL;
import de.evvinia.villagershop.mysql.UpdateQuery;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import xyz.xenondevs.particle.ParticleEffect;

/**
 * A single instance is both the command executor and the event listener. All field initializers
 * run once, when the handler is constructed, so prices read from the config there are fixed for
 * the life of this object.
 */
public class Handler implements CommandExecutor, Listener {

    /**
     * LuckPermsProvider.get throws IllegalStateException while the LuckPerms API is not loaded, so
     * this handler can only be constructed after LuckPerms has started.
     */
    LuckPerms api = LuckPermsProvider.get();

    /**
     * One main-menu manager is shared by all players and rebuilt on each villager click.
     */
    InventoryManager shopInventory = new InventoryManager();
    /**
     * The same string is matched against the villager's custom name and against the title of the
     * open view in onClickShopInventory.
     */
    String villagerName = "§6§lShop";
    /**
     * The presence of a UUID here means a cosmetic page is loaded for that player. saveInventory
     * and onClickCosmetic test it, and every save or close removes the entry.
     */
    public HashMap<UUID, Inventory> inventorys = new HashMap<>();
    /**
     * Holds the page number (0 heads, 1 particles, 2 pets, 3 premium) that belongs to the cached
     * page in inventorys. The save methods use it to choose the database row.
     */
    public HashMap<UUID, Integer> inventoryNumber = new HashMap<>();
    /**
     * Maps each player to the last shop submenu opened for them. The submenu branch of
     * onClickShopInventory only acts for players found here. Each new menu replaces the earlier
     * entry.
     */
    public HashMap<Player, Inventory> inves = new HashMap<>();
    /**
     * Every equip in onClickCosmetic adds one entry and every removal takes one away, so contains
     * stays true until as many removals as equips have run.
     */
    private ArrayList<Player> helmet = new ArrayList<>();
    /**
     * This manager and the two below are shared by all players. Each is renamed to the current
     * player's title and rebuilt on every open.
     */
    public InventoryManager particleInventory = new InventoryManager();
    public InventoryManager petInventory = new InventoryManager();
    public InventoryManager headInventory = new InventoryManager();
    /**
     * FileConfiguration.getInt returns 0 for a missing key, so an absent price entry makes that
     * item cost 0.
     */
    int teamPreis = Main.getInstance().getConfig().getInt("Head.TeamPreis");
    int legendaer = Main.getInstance().getConfig().getInt("Head.Legendaer");
    int sehrselten = Main.getInstance().getConfig().getInt("Head.SehrSelten");
    int selten = Main.getInstance().getConfig().getInt("Head.Selten");
    /**
     * put keeps only the newest repeating task for each player. A task stored earlier for the same
     * player is not cancelled by either spawn method.
     */
    public final HashMap<Player, BukkitTask> taskIDs = new HashMap<>();

    /**
     * Starts a repeating task with no delay and a period of 20 ticks (once a second) that plays
     * the effect at the player's current location, with data value 1, for every online player.
     */
    @Deprecated
    public void spawnEffect(final Player player, final Effect effect) {
        taskIDs.put(player, Bukkit.getScheduler().runTaskTimer(Main.getInstance(), new Runnable() {

            @Override
            public void run() {
                // The vanish check runs on every tick of the task, so the effect pauses while the
                // player is vanished and starts again by itself once they reappear.
                if (EssentialsMiniAPI.getInstance().isPlayerVanish(player)) {

                } else {
                    // The online-player list is read on each run, so players who join later see
                    // the effect as well.
                    Bukkit.getOnlinePlayers().forEach(current -> {
                        current.playEffect(player.getLocation(), effect, 1);
                    });
                }
            }
        }, 0, 20));
    }

    /**
     * Works the same way as spawnEffect but uses the particle library. Each run shows 10 particles
     * with offsets of 1 on each axis and speed 0.01 around the player.
     */
    public void spawnParticle(final Player player, final ParticleEffect particle) {
        taskIDs.put(player, Bukkit.getScheduler().runTaskTimer(Main.getInstance(), new Runnable() {

            @Override
            public void run() {
                if (EssentialsMiniAPI.getInstance().isPlayerVanish(player)) {

                } else {
                    // display is called once per receiver with a one-element array, so each online
                    // player gets a separate packet for the same location.
                    Bukkit.getOnlinePlayers().forEach(current -> particle.display(player.getLocation(), 1, 1, 1, 0.01F, 10, null, new Player[]{current}));
                }
            }
        }, 0, 20));
    }

    /**
     * Only players are handled. With the permission and no arguments, a Shop is created at the
     * sender's location; with arguments, a usage hint is sent. Returning true for every player
     * means Bukkit never prints the command's usage text to them, while console senders get false.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (player.hasPermission("tutorial.shop")) {
                if (args.length == 0) {
                    new Shop(player.getLocation());
                    player.sendMessage("§aDer Shop wurde erfolgreich erstellt.");
                } else {
                    player.sendMessage("§cBitte benutze §6/shop§c!");
                }
            } else {
                player.sendMessage("§cDazu hast du keine Rechte!");
            }
            return true;
        }

        return false;
    }

    /**
     * Opens the main shop menu when a player right-clicks a villager whose custom name is exactly
     * the shop title. The menu has fixed buttons in slots 20, 22 and 24, plus slot 18 for listed
     * LuckPerms groups.
     */
    @EventHandler
    public void handleShopInteract(final PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Villager))
            return;

        final Villager shop = (Villager) event.getRightClicked();
        // An exact comparison is done first, so the case-insensitive check inside only runs for
        // villagers that already match exactly.
        if ("§6§lShop".equals(shop.getCustomName())) {
            final Player player = event.getPlayer();
            if (event.getRightClicked().getCustomName() != null && event.getRightClicked().getCustomName().equalsIgnoreCase(villagerName)) {

                // The shared manager is rebuilt with size 5 on every click, so the inventory the
                // player gets is the one produced by this build.
                shopInventory.setSize(5);
                shopInventory.setName(villagerName);
                shopInventory.build();

                // The player's primary LuckPerms group is compared case-insensitively against six
                // group names, and a match adds the Premium Shop button in slot 18. getUser looks
                // up by name among users loaded in LuckPerms and returns null for one that is not
                // loaded.
                if (api.getUserManager().getUser(player.getName()).getPrimaryGroup().equalsIgnoreCase("premium") || api.getUserManager().getUser(player.getName()).getPrimaryGroup().equalsIgnoreCase("builder") || api.getUserManager().getUser(player.getName()).getPrimaryGroup().equalsIgnoreCase("moderator") || api.getUserManager().getUser(player.getName()).getPrimaryGroup().equalsIgnoreCase("entwickler") || api.getUserManager().getUser(player.getName()).getPrimaryGroup().equalsIgnoreCase("administrator") || api.getUserManager().getUser(player.getName()).getPrimaryGroup().equalsIgnoreCase("inhaber")) {
                    shopInventory.setItem(new ItemBuilder(Material.DIAMOND).setDisplayName("§6Premium Shop").build(), 18);
                }
                // The types and display names of these three buttons are exactly what
                // loadInventory(ItemStack, Player) compares against, so renaming one here means
                // changing it there too.
                shopInventory.setItem(new ItemBuilder(Material.PLAYER_HEAD).setDisplayName("§aDecoHead").build(), 20);
                shopInventory.setItem(new ItemBuilder(Material.GLOWSTONE).setDisplayName("§aParticles").build(), 22);
                shopInventory.setItem(new ItemBuilder(Material.BONE).setDisplayName("§aPets").build(), 24);
                shopInventory.FillNull();
                player.openInventory(shopInventory.getInventory());
                // Cancelling the interaction keeps the villager's own trading screen from opening
                // over the shop menu.
                event.setCancelled(true);
                // onClickShopInventory only handles the per-player menus for players present in
                // inves.
                inves.put(player, shopInventory.getInventory());
            }
        }

    }

    /**
     * Makes the shop villager take no damage from any entity. The only way to remove it is a
     * player with the kill permission hitting it while holding a lava bucket.
     */
    @EventHandler
    public void handleShopDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Villager))
            return;

        final Villager shop = (Villager) event.getEntity();
        if (!"§6§lShop".equals(shop.getCustomName()))
            return;

        // The event is cancelled before the damager is checked, so mobs, projectiles and players
        // without the item cannot hurt the villager either. A player's arrow counts as a
        // projectile damager here, not as a Player.
        event.setCancelled(true);

        if (!(event.getDamager() instanceof Player))
            return;

        final Player player = (Player) event.getDamager();
        // getItemInHand reads the main hand, so a lava bucket held in the off hand does not count.
        if (player.hasPermission("tutorial.shop.kill") && player.getItemInHand().getType() == Material.LAVA_BUCKET) {
            // Health is set to zero directly, because the damage event itself was cancelled above.
            shop.setHealth(0d);
            player.sendMessage("§aDu hast den Shop entfernt!");
        }
    }

    /**
     * Reads the price from the second lore line. Example: "§aFür §b250" splits on spaces into
     * "§aFür" and "§b250"; removing "§b" leaves "250", which parses to 250. Lore with fewer than
     * two lines throws IndexOutOfBoundsException, a line without a space throws
     * ArrayIndexOutOfBoundsException, and any other text in the second token throws
     * NumberFormatException.
     */
    public int getPreis(List<String> lore) {
        String[] preisArgs = lore.get(1).split(" ");
        String preisString = preisArgs[1].replace("§b", "");
        return Integer.parseInt(preisString);
    }

    /**
     * Chooses a submenu from the type and display name of the item clicked in the main menu, fills
     * it with priced items, opens it and records it in inves. An item that matches no branch does
     * nothing.
     */
    public void loadInventory(ItemStack itemStack, Player player) {
        if (itemStack.getType() == Material.PLAYER_HEAD && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aDecoHead")) {
            // onClickShopInventory recognises these submenus by this "§a" + player name title.
            headInventory.setName("§a" + player.getName());
            // Size 5 gives room for slot 44, which is the highest slot any of these menus uses.
            headInventory.setSize(5);
            headInventory.build();

            //Teams
            headInventory.setItem(getSkull("ExampleStaff1", false, teamPreis, null, null, "§6Legendär"), 0);
            // Row one, slots 0 to 8, holds heads built with neither owner argument, so getSkull
            // uses the display text itself as the skull owner. They cost teamPreis and carry the
            // same rarity label as the next row.
            headInventory.setItem(getSkull("ExampleStaff2", false, teamPreis, null, null, "§6Legendär"), 1);
            headInventory.setItem(getSkull("ExampleStaff3", false, teamPreis, null, null, "§6Legendär"), 2);
            headInventory.setItem(getSkull("ExampleStaff4", false, teamPreis, null, null, "§6Legendär"), 3);
            headInventory.setItem(getSkull("ExampleStaff5", false, teamPreis, null, null, "§6Legendär"), 4);
            headInventory.setItem(getSkull("ExampleStaff6", false, teamPreis, null, null, "§6Legendär"), 5);
            headInventory.setItem(getSkull("ExampleStaff7", false, teamPreis, null, null, "§6Legendär"), 6);
            headInventory.setItem(getSkull("ExampleStaff8", false, teamPreis, null, null, "§6Legendär"), 7);
            headInventory.setItem(getSkull("ExampleStaff9", false, teamPreis, null, null, "§6Legendär"), 8);

            //Legendär
            headInventory.setItem(getSkull("Astronaut Helmet", false, legendaer, "ExampleSkin01", null, "§6Legendär"), 10);
            // Slots 10 to 16 take their skin from the fourth argument, which getSkull passes to
            // setOwner. All of them cost legendaer.
            headInventory.setItem(getSkull("Fancy Cube", false, legendaer, "ExampleSkin02", null, "§6Legendär"), 11);
            headInventory.setItem(getSkull("Helmet", false, legendaer, "ExampleSkin03", null, "§6Legendär"), 12);
            headInventory.setItem(getSkull("Elder Guardian", false, legendaer, "MHF_EGuardian", null, "§6Legendär"), 13);
            headInventory.setItem(getSkull("Freddy", false, legendaer, "ExampleSkin04", null, "§6Legendär"), 14);
            headInventory.setItem(getSkull("Stormtrooper", false, legendaer, "ExampleSkin05", null, "§6Legendär"), 15);
            headInventory.setItem(getSkull("Shulker", false, legendaer, "ExampleSkin06", null, "§6Legendär"), 16);

            //Sehr Selten
            headInventory.setItem(getSkull("Mario", false, sehrselten, "ExampleSkin07", null, "§6Sehr Selten"), 19);
            // Slots 19 to 25 cost sehrselten and slots 28 to 32 cost selten. Slots 9, 17, 18, 26,
            // 27 and 33 to 43 are left for FillNull.
            headInventory.setItem(getSkull("Luigi", false, sehrselten, "ExampleSkin08", null, "§6Sehr Selten"), 20);
            headInventory.setItem(getSkull("Yoshi", false, sehrselten, "ExampleSkin09", null, "§6Sehr Selten"), 21);
            headInventory.setItem(getSkull("Sea Monster Cthulhu", false, sehrselten, "ExampleSkin10", null, "§6Sehr Selten"), 22);
            headInventory.setItem(getSkull("Fragezeichen", false, sehrselten, "ExampleSkin11", null, "§6Sehr Selten"), 23);
            headInventory.setItem(getSkull("Schädel", false, sehrselten, "ExampleSkin12", null, "§6Sehr Selten"), 24);
            headInventory.setItem(getSkull("Komisches Ding?", false, sehrselten, "ExampleSkin13", null, "§6Sehr Selten"), 25);

            //Selten
            headInventory.setItem(getSkull("Auge", false, selten, "ExampleSkin14", null, "§6Selten"), 28);
            // Every head built here has a display name and two lore lines, the shape that the
            // purchase branch and getPreis expect. The exception is a price of exactly 1, for
            // which getSkull leaves out the price line.
            headInventory.setItem(getSkull("Wo bin ich?", false, selten, "ExampleSkin15", null, "§6Selten"), 29);
            headInventory.setItem(getSkull("Monster", false, selten, "ExampleSkin16", null, "§6Selten"), 30);
            headInventory.setItem(getSkull("Boba Fett", false, selten, "ExampleSkin17", null, "§6Selten"), 31);
            headInventory.setItem(getSkull("Chicken", false, selten, "MHF_Chicken", null, "§6Selten"), 32);

            // In this menu the creeper head opens cosmetic page 0 via onClickShopInventory.
            headInventory.setItem(new ItemBuilder(Material.CREEPER_HEAD).setDisplayName("§aCosmetics").build(), 44);

            headInventory.FillNull();
            // Closing first fires InventoryCloseEvent, so saveInventory(InventoryCloseEvent) runs
            // and saves and clears any cosmetic page cached for this player before the head menu
            // opens.
            player.closeInventory();
            player.openInventory(headInventory.getInventory());
            inves.remove(player);
            // The head menu becomes the player's entry in inves, which lets onClickShopInventory
            // treat clicks in it as purchases.
            inves.put(player, headInventory.getInventory());
        } else if (itemStack.getType() == Material.GLOWSTONE && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aParticles")) {
            // Uses the same green-plus-name title as the head menu. The items here are not player
            // heads, so the purchase branch of onClickShopInventory passes over them; only the
            // glass-pane branch cancels clicks.
            particleInventory.setName("§a" + player.getName());
            particleInventory.setSize(5);
            particleInventory.build();
            // Each item's lore has a category line and then "§aFür §b" with the price, the same
            // layout that getPreis parses.
            particleInventory.setItem(new ItemBuilder(Material.ENDER_PEARL).setDisplayName("§aEnder Signal").setLore("§6Particles", "§aFür §b" + enderparticle).build(), 0);
            particleInventory.setItem(new ItemBuilder(Material.GLASS).setDisplayName("§aSmoke Normal").setLore("§6Particles", "§aFür §b" + smoke_normal).build(), 1);
            particleInventory.setItem(new ItemBuilder(Material.TUBE_CORAL).setDisplayName("§aBubble").setLore("§6Particles", "§aFür §b" + bubble).build(), 2);
            particleInventory.setItem(new ItemBuilder(Material.POISONOUS_POTATO).setDisplayName("§aAngry Villager").setLore("§6Particles", "§aFür §b" + angry_villager).build(), 3);
            particleInventory.setItem(new ItemBuilder(Material.POTATO).setDisplayName("§aHappy Villager").setLore("§6Particles", "§aFür §b" + happy_villager).build(), 4);
            particleInventory.setItem(new ItemBuilder(Material.BLAZE_POWDER).setDisplayName("§aFlame").setLore("§6Particles", "§aFür §b" + flame).build(), 5);
            particleInventory.setItem(new ItemBuilder(Material.WHITE_WOOL).setDisplayName("§aSmoke Gross").setLore("§6Particles", "§aFür §b" + smoke_gross).build(), 6);
            particleInventory.setItem(new ItemBuilder(Material.CREEPER_HEAD).setDisplayName("§aDamage").setLore("§6Particles", "§aFür §b" + damage).build(), 7);
            particleInventory.setItem(new ItemBuilder(Material.POTION).setDisplayName("§aPotionParticle").setLore("§6Particles", "§aFür §b" + potion_particle).build(), 8);
            particleInventory.setItem(new ItemBuilder(Material.ENCHANTING_TABLE).setDisplayName("§aEnchanting").setLore("§6Particles", "§aFür §b" + enchanting).build(), 9);
            particleInventory.setItem(new ItemBuilder(Material.REDSTONE_BLOCK).setDisplayName("§aDust").setLore("§6Particles", "§aFür §b" + dust).build(), 10);
            particleInventory.setItem(new ItemBuilder(Material.DIAMOND_BLOCK).setDisplayName("§aDiamond Block Crack").setLore("§6Particles", "§aFür §b" + diamondblockcrack).build(), 11);
            particleInventory.setItem(new ItemBuilder(Material.LAVA_BUCKET).setDisplayName("§aFalling Lava").setLore("§6Particles", "§aFür §b" + fallinglava).build(), 12);
            particleInventory.setItem(new ItemBuilder(Material.LAVA_BUCKET).setDisplayName("§aLava").setLore("§6Particles", "§aFür §b" + lava).build(), 13);
            particleInventory.setItem(new ItemBuilder(Material.CAKE).setDisplayName("§aHeart").setLore("§6Particles", "§aFür §b" + heart).build(), 14);
            particleInventory.setItem(new ItemBuilder(Material.NOTE_BLOCK).setDisplayName("§aNote").setLore("§6Particles", "§aFür §b" + note).build(), 15);
            particleInventory.setItem(new ItemBuilder(Material.OBSIDIAN).setDisplayName("§aPortal").setLore("§6Particles", "§aFür §b" + portal).build(), 16);
            particleInventory.setItem(new ItemBuilder(Material.BAMBOO).setDisplayName("§aSneeze").setLore("§6Particles", "§aFür §b" + sneeze).build(), 17);

            // Slot 44 holds a button labelled with the player's own particles. It is not matched
            // anywhere in this class.
            particleInventory.setItem(new ItemBuilder(Material.GLOWSTONE).setDisplayName("§aDeine Particles").build(), 44);

            particleInventory.FillNull();
            // Opening a new inventory while the main menu is still open makes Bukkit close the
            // main menu first, which fires the close handler.
            player.openInventory(particleInventory.getInventory());

            inves.remove(player);
            inves.put(player, particleInventory.getInventory());
        } else if (itemStack.getType() == Material.BONE && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aPets")) {
            // The pets menu is built the same way as the particle menu, with prices from the Pets
            // config keys in slots 0 to 12.
            petInventory.setName("§a" + player.getName());
            petInventory.setSize(5);
            petInventory.build();
            petInventory.setItem(new ItemBuilder(Material.BONE).setDisplayName("§aHund").setLore("§6Pets", "§aFür §b" + hund).build(), 0);
            petInventory.setItem(new ItemBuilder(Material.TROPICAL_FISH).setDisplayName("§aKatze").setLore("§6Pets", "§aFür §b" + cat).build(), 1);
            petInventory.setItem(new ItemBuilder(Material.POTATO).setDisplayName("§aVillager").setLore("§6Pets", "§aFür §b" + villager).build(), 2);
            petInventory.setItem(new ItemBuilder(Material.PORKCHOP).setDisplayName("§aPig").setLore("§6Pets", "§aFür §b" + pig).build(), 3);
            petInventory.setItem(new ItemBuilder(Material.BEEF).setDisplayName("§aCow").setLore("§6Pets", "§aFür §b" + cow).build(), 4);
            petInventory.setItem(new ItemBuilder(Material.RED_MUSHROOM).setDisplayName("§aMushroom Cow").setLore("§6Pets", "§aFür §b" + mushroom_cow).build(), 5);
            petInventory.setItem(new ItemBuilder(Material.PACKED_ICE).setDisplayName("§aPolar Bear").setLore("§6Pets", "§aFür §b" + polarbear).build(), 6);
            petInventory.setItem(new ItemBuilder(Material.YELLOW_DYE).setDisplayName("§aParrot").setLore("§6Pets", "§aFür §b" + parrot).build(), 7);
            petInventory.setItem(new ItemBuilder(Material.BAMBOO).setDisplayName("§aPanda").setLore("§6Pets", "§aFür §b" + panda).build(), 8);
            petInventory.setItem(new ItemBuilder(Material.CHICKEN).setDisplayName("§aChicken").setLore("§6Pets", "§aFür §b" + chicken).build(), 9);
            petInventory.setItem(new ItemBuilder(Material.SWEET_BERRIES).setDisplayName("§aFox Red").setLore("§6Pets", "§aFür §b" + fox_red).build(), 10);
            petInventory.setItem(new ItemBuilder(Material.SWEET_BERRIES).setDisplayName("§aFox Snow").setLore("§6Pets", "§aFür §b" + fox_snow).build(), 11);
            petInventory.setItem(new ItemBuilder(Material.WHITE_WOOL).setDisplayName("§aSheep").setLore("§6Pets", "§aFür §b" + sheep).build(), 12);

            // Slot 44 holds a button labelled with the player's own pets. It is not matched
            // anywhere in this class.
            petInventory.setItem(new ItemBuilder(Material.COOKED_BEEF).setDisplayName("§aDeine Pets").build(), 44);

            petInventory.FillNull();

            player.openInventory(petInventory.getInventory());

            inves.remove(player);
            inves.put(player, petInventory.getInventory());
        } else if (itemStack.getType() == Material.DIAMOND && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§6Premium Shop")) {
            // Unlike the other submenus, this one uses a fresh manager each time. Its title starts
            // with the gold prefix instead of the green one, so the submenu branch of
            // onClickShopInventory never matches this view.
            InventoryManager premiumInventory = new InventoryManager();
            premiumInventory.setSize(5);
            premiumInventory.setName("§6" + player.getName());
            premiumInventory.build();

            premiumInventory.setItem(new ItemBuilder(Material.RABBIT_FOOT).setDisplayName("§6Jump Boost").setLore("§6Premium", "§aFür §b" + jump_boost).build(), 0);
            premiumInventory.setItem(new ItemBuilder(Material.FEATHER).setDisplayName("§6Speed Boost").setLore("§6Premium", "§aFür §b" + speed_boost).build(), 1);
            // Baby pets have "Pets/Premium" as their category lore, while the boosts have
            // "Premium".
            premiumInventory.setItem(new ItemBuilder(Material.BAMBOO).setDisplayName("§aPanda Baby").setLore("§6Pets/Premium", "§aFür §b" + babypanda).build(), 2);
            premiumInventory.setItem(new ItemBuilder(Material.CHICKEN).setDisplayName("§aChicken Baby").setLore("§6Pets/Premium", "§aFür §b" + chickenbaby).build(), 3);
            premiumInventory.setItem(new ItemBuilder(Material.SWEET_BERRIES).setDisplayName("§aFox Red Baby").setLore("§6Pets/Premium", "§aFür §b" + fox_red_baby).build(), 4);
            premiumInventory.setItem(new ItemBuilder(Material.SWEET_BERRIES).setDisplayName("§aFox Snow Baby").setLore("§6Pets/Premium", "§aFür §b" + fox_snow_baby).build(), 5);
            premiumInventory.setItem(new ItemBuilder(Material.WHITE_WOOL).setDisplayName("§aSheep Baby").setLore("§6Pets/Premium", "§aFür §b" + sheep_baby).build(), 6);

            // Slot 44 holds a button labelled with the player's own features. It is not matched
            // anywhere in this class.
            premiumInventory.setItem(new ItemBuilder(Material.NETHER_STAR).setDisplayName("§aDeine Features").build(), 44);

            premiumInventory.FillNull();
            player.openInventory(premiumInventory.getInventory());

            inves.remove(player);
            inves.put(player, premiumInventory.getInventory());
        }
    }


    /**
     * Particle prices are read once, at construction. Methods above can use them even though they
     * are declared lower down, because they are instance fields.
     */
    int enderparticle = Main.getInstance().getConfig().getInt("Particle.EnderSignal");
    int smoke_normal = Main.getInstance().getConfig().getInt("Particle.SmokeNormal");
    int bubble = Main.getInstance().getConfig().getInt("Particle.Bubble");
    int angry_villager = Main.getInstance().getConfig().getInt("Particle.AngryVillager");
    int happy_villager = Main.getInstance().getConfig().getInt("Particle.HappyVillager");
    int flame = Main.getInstance().getConfig().getInt("Particle.Flame");
    int smoke_gross = Main.getInstance().getConfig().getInt("Particle.SmokeBig");
    int damage = Main.getInstance().getConfig().getInt("Particle.Damage");
    int potion_particle = Main.getInstance().getConfig().getInt("Particle.PotionParticle");
    int enchanting = Main.getInstance().getConfig().getInt("Particle.Enchanting");
    int dust = Main.getInstance().getConfig().getInt("Particle.Dust");
    int diamondblockcrack = Main.getInstance().getConfig().getInt("Particle.DiamondBlockCrack");
    int fallinglava = Main.getInstance().getConfig().getInt("Particle.FallingLava");
    int lava = Main.getInstance().getConfig().getInt("Particle.Lava");
    int heart = Main.getInstance().getConfig().getInt("Particle.Heart");
    int note = Main.getInstance().getConfig().getInt("Particle.Note");
    int portal = Main.getInstance().getConfig().getInt("Particle.Portal");
    int sneeze = Main.getInstance().getConfig().getInt("Particle.Sneeze");

    /**
     * Pet prices, including the baby variants shown only in the premium menu.
     */
    int hund = Main.getInstance().getConfig().getInt("Pets.Hund");
    int cat = Main.getInstance().getConfig().getInt("Pets.Katze");
    int villager = Main.getInstance().getConfig().getInt("Pets.Villager");
    int pig = Main.getInstance().getConfig().getInt("Pets.Pig");
    int cow = Main.getInstance().getConfig().getInt("Pets.Cow");
    int mushroom_cow = Main.getInstance().getConfig().getInt("Pets.MushroomCow");
    int polarbear = Main.getInstance().getConfig().getInt("Pets.PolarBear");
    int parrot = Main.getInstance().getConfig().getInt("Pets.Parrot");
    int panda = Main.getInstance().getConfig().getInt("Pets.Panda");
    int babypanda = Main.getInstance().getConfig().getInt("Pets.PandaBaby");
    int chicken = Main.getInstance().getConfig().getInt("Pets.Chicken");
    int chickenbaby = Main.getInstance().getConfig().getInt("Pets.ChickenBaby");
    int fox_red = Main.getInstance().getConfig().getInt("Pets.FoxRed");
    int fox_red_baby = Main.getInstance().getConfig().getInt("Pets.FoxRedBaby");
    int fox_snow = Main.getInstance().getConfig().getInt("Pets.FoxSnow");
    int fox_snow_baby = Main.getInstance().getConfig().getInt("Pets.FoxSnowBaby");
    int sheep = Main.getInstance().getConfig().getInt("Pets.Sheep");
    int sheep_baby = Main.getInstance().getConfig().getInt("Pets.SheepBaby");

    /**
     * Prices for the two premium boosts.
     */
    int jump_boost = Main.getInstance().getConfig().getInt("Premium.JumpBoost");
    int speed_boost = Main.getInstance().getConfig().getInt("Premium.SpeedBoost");

    /**
     * Handles clicks in the main shop menu and in the green-titled submenus. Clicks in the main
     * menu go to loadInventory. In a submenu, clicking a named player head buys it, clicking the
     * creeper head opens page 0, and clicks on black glass panes are cancelled.
     */
    @EventHandler
    public void onClickShopInventory(InventoryClickEvent event) {
        // The cast assumes the clicker is a Player. For inventory clicks on a server this is the
        // normal case.
        Player player = (Player) event.getWhoClicked();
        if (event.getView().getTitle().equalsIgnoreCase(villagerName)) {
            ItemStack itemStack = event.getCurrentItem();
            if (event.getInventory() != null) {
                if (itemStack != null) {
                    loadInventory(itemStack, player);
                }
            }
        } else if (event.getView().getTitle().equalsIgnoreCase("§a" + player.getName())) {
            if (inves.containsKey(player)) {
                ItemStack itemStack = event.getCurrentItem();
                if (event.getInventory() != null) {
                    if (itemStack != null) {
                        // Any player head with a display name counts as a purchase, so a head in
                        // the player's own part of the view triggers it too. The price is read
                        // from that item's lore.
                        if (itemStack.getType() == Material.PLAYER_HEAD && itemStack.getItemMeta().hasDisplayName()) {
                            event.setCancelled(true);
                            int preis = getPreis(itemStack.getItemMeta().getLore());
                            // This is cosmetic page 0, the head collection, loaded from the
                            // database or created empty. It is placed in the inventorys cache as a
                            // side effect.
                            Inventory inventory = loadInventory(player, 0);
                            ItemMeta itemMeta = itemStack.getItemMeta();
                            List<String> lore = itemMeta.getLore();
                            // Removing the price line makes the stored head differ from the shop
                            // item. Example: lore of the rarity line plus "§aFür §b250" becomes
                            // just the rarity line, so owned heads are kept without a price.
                            lore.remove(1);
                            itemMeta.setLore(lore);
                            itemStack.setItemMeta(itemMeta);
                            // Inventory.contains(ItemStack) looks for an equal stack, with the
                            // same type, meta and amount. Because of this, the duplicate check
                            // only works because the price line was removed first.
                            if (!inventory.contains(itemStack)) {
                                // getBalance returns a double and is compared with the integer
                                // price, so a balance exactly equal to the price is enough.
                                if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                    // The head is added to the cached page before saving, so the
                                    // save writes the page with the new head in it.
                                    inventory.addItem(itemStack);
                                    // The save writes page 0 and removes it from the cache.
                                    // Because of that, the openInventory call below reads the page
                                    // freshly from the database.
                                    saveInventory(player);
                                    // This reopens page 0 from the database, which puts it back in
                                    // the cache and shows it to the player.
                                    openInventory(player, 0);

                                    // After 40 ticks (two seconds at 20 ticks a second) a cosmetic
                                    // head (a player head with lore) is taken off the helmet slot;
                                    // any other helmet stays.
                                    new BukkitRunnable() {
                                        @Override
                                        public void run() {
                                            ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                            if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                                event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                        }
                                    }.runTaskLater(Main.getInstance(), 40);
                                    // Money is only withdrawn after the save and reopen have run
                                    // without an exception.
                                    Main.getInstance().getApi().withdrawPlayer(player, preis);

                                    // The display name sent here comes from the shortened item, so
                                    // the message shows the name without the price.
                                    player.sendMessage("§aDu hast den Kopf §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                    // Closing the page view fires the close handler, which saves
                                    // page 0 a second time and clears the cache.
                                    player.closeInventory();
                                } else {
                                    player.sendMessage("§cZu wenig StarDust!");
                                    player.closeInventory();
                                }
                            } else {
                                player.sendMessage("§cDieses Item hast du schon!");
                                player.closeInventory();
                            }
                            player.closeInventory();
                        } else if (itemStack.getType() == Material.CREEPER_HEAD && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
                            openInventory(player, 0);
                            event.setCancelled(true);
                        } else if (event.getCurrentItem().getType() == Material.BLACK_STAINED_GLASS_PANE)
                            event.setCancelled(true);

                    }
                }
            }
        }
    }

    /**
     * Builds a legacy player skull. The display name is always "§a" plus playerName. Which lore
     * and owner the skull gets depends on the first branch that matches, checked in this order:
     * inhaber, then uuid, then us, then a price of exactly 1, then the default. Each branch
     * returns its own new ItemStack.
     */
    @Deprecated
    public ItemStack getSkull(String playerName, boolean inhaber, int preis, String uuid, String us, String rarity) {
        if (!inhaber) {
            if (uuid != null) {
                // The damage value is set to the PLAYER constant's ordinal, which selects the
                // player-head variant of the legacy skull item.
                ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
                SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
                // The uuid argument is passed to the deprecated setOwner(String), which takes a
                // name.
                skullMeta.setOwner(uuid);
                skullMeta.setDisplayName("§a" + playerName);
                ArrayList<String> lore = new ArrayList<>();
                lore.add(rarity);
                // This two-line lore of rarity and price is what getPreis reads. For example, a
                // price of 300 gives the line "§aFür §b300", which parses back to 300.
                lore.add("§aFür §b" + preis);
                skullMeta.setLore(lore);
                skull.setItemMeta(skullMeta);
                return skull;
            } else {
                if (us != null) {
                    ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
                    SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
                    // us has to be in standard UUID text form. Otherwise UUID.fromString throws
                    // IllegalArgumentException before the skull gets its meta.
                    skullMeta.setOwningPlayer(Bukkit.getOfflinePlayer(UUID.fromString(us)));
                    skullMeta.setDisplayName("§a" + playerName);
                    ArrayList<String> lore = new ArrayList<>();
                    lore.add(rarity);
                    lore.add("§aFür §b" + preis);
                    skullMeta.setLore(lore);
                    skull.setItemMeta(skullMeta);
                    return skull;
                } else if (preis == 1) {
                    ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
                    SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
                    skullMeta.setOwner(playerName);
                    skullMeta.setDisplayName("§a" + playerName);
                    ArrayList<String> lore = new ArrayList<>();
                    lore.add(rarity);
                    skullMeta.setLore(lore);
                    skull.setItemMeta(skullMeta);
                    return skull;
                } else {
                    ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
                    SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
                    skullMeta.setOwner(playerName);
                    skullMeta.setDisplayName("§a" + playerName);
                    ArrayList<String> lore = new ArrayList<>();
                    lore.add(rarity);
                    lore.add("§aFür §b" + preis);
                    skullMeta.setLore(lore);
                    skull.setItemMeta(skullMeta);
                    return skull;
                }
            }
        } else {
            // The inhaber branch ignores uuid, us and preis, and gives a skull owned by playerName
            // with only the rarity line.
            ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
            SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
            skullMeta.setOwner(playerName);
            skullMeta.setDisplayName("§a" + playerName);
            ArrayList<String> lore = new ArrayList<>();
            lore.add(rarity);
            skullMeta.setLore(lore);
            skull.setItemMeta(skullMeta);
            return skull;
        }
    }

    /**
     * The file is resolved against the plugin data folder when the handler is constructed.
     * YamlConfiguration.loadConfiguration returns an empty configuration when the file does not
     * exist.
     */
    File file = new File(Main.getInstance().getDataFolder(), "cosmetics.yml");
    FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

    /**
     * Stays null until a cosmetics head is right-clicked. Until then equalsIgnoreCase(null) is
     * false, so onClickCosmeticsSelector ignores every click.
     */
    String inventoryName;

    /**
     * Shows the page only if loadInventory gave a new one. The return value is whatever
     * loadInventory returned, so callers may receive null.
     */
    public Inventory openInventory(Player player, int number) {
        Inventory inventory = loadInventory(player, number);
        if (inventory != null) {
            player.openInventory(inventory);
            // These puts store the same values loadInventory has just cached.
            inventorys.put(player.getUniqueId(), inventory);
            inventoryNumber.put(player.getUniqueId(), number);
        }
        return inventory;
    }

    /**
     * Returns the stored cosmetic inventory for this player and page. Callers use 0 for heads, 1
     * for particles, 2 for pets and 3 for premium. Rows are looked up by player name in the column
     * named UUID, while the cache is keyed by the player's UUID. Every path that returns an
     * inventory caches it together with its number. When the player already has a cache entry,
     * this returns null and the database is not touched; a page that can't be read also gives
     * null and is not cached, so no close writes over it.
     */
    public Inventory loadInventory(Player player, int number) {
        // The database and table are only touched when the player has no cached page at all,
        // whatever page number is asked for.
        if (!inventorys.containsKey(player.getUniqueId())) {
            if (SQL.isTableExists("inventory")) {
                if (SQL.exists("inventory", "UUID", player.getName())) {
                    Inventory inventory = null;
                    try {
                        try (Statement statement = MYSQL.getConnection().createStatement()) {
                            // The player's name and the page number are written into the SQL text.
                            // The number is compared as a quoted value.
                            String sql = "SELECT * FROM inventory WHERE UUID = '" + player.getName() + "' AND InventoryNumber= '" + number + "'";
                            ResultSet res = statement.executeQuery(sql);
                            // Only the first matching row is read. Any further rows for the same
                            // name and page are ignored.
                            if (res.next()) {
                                // The Inventory column holds Base64 text. A decode that fails with
                                // IOException reaches the outer catch and returns null.
                                inventory = InventoryStringDeSerializer.fromBase64((String) res.getObject("Inventory"));
                                inventorys.put(player.getUniqueId(), inventory);
                                inventoryNumber.put(player.getUniqueId(), number);
                                return inventory;
                            } else {

                            }
                        } catch (SQLException sqlException) {
                            // On any read or decode failure nothing is cached or opened, so the
                            // stored page is not overwritten with an empty one.
                            return null;
                        }
                    } catch (IOException e) {
                        return null;
                    }
                    // The player has rows for other pages but none for this one. Example: someone
                    // who owns heads (page 0) opens pets (page 2), finds no row for page 2, and
                    // gets an empty 45-slot page that is cached with number 2.
                    if (inventory == null) {
                        Inventory inventory1 = Bukkit.createInventory(null, 45, "§aCosmetics");
                        inventorys.put(player.getUniqueId(), inventory1);
                        inventoryNumber.put(player.getUniqueId(), number);
                        return inventory1;
                    }
                } else {
                    // The player has no rows at all, so an empty 45-slot page titled "§aCosmetics"
                    // is cached. It is written to the table on the next close or save.
                    Inventory inventory1 = Bukkit.createInventory(null, 45, "§aCosmetics");
                    inventorys.put(player.getUniqueId(), inventory1);
                    inventoryNumber.put(player.getUniqueId(), number);
                    return inventory1;
                }

            } else {
                // When the table does not exist yet, it is created with three columns and the
                // player starts with an empty page.
                SQL.createTable("inventory", "UUID VARCHAR(64)", "Inventory TEXT", "InventoryNumber INT");
                Inventory inventory1 = Bukkit.createInventory(null, 45, "§aCosmetics");
                inventorys.put(player.getUniqueId(), inventory1);
                inventoryNumber.put(player.getUniqueId(), number);
                return inventory1;
            }
        }
        return null;
    }

    /**
     * Runs for every inventory close on the server, but only writes when the closing player has a
     * cached page. The row is chosen by player name and cached page number. An existing row is
     * updated; otherwise a new row is inserted.
     */
    @EventHandler
    public void saveInventory(InventoryCloseEvent event) {
        if (inventorys.containsKey(event.getPlayer().getUniqueId())) {
            if (SQL.isTableExists("inventory")) {
                if (inventorys.containsKey(event.getPlayer().getUniqueId())) {
                    try (Statement statement = MYSQL.getConnection().createStatement()) {
                        // This lookup decides between updating and inserting.
                        String sql = "SELECT * FROM inventory WHERE UUID = '" + event.getPlayer().getName() + "' AND InventoryNumber = '" + inventoryNumber.get(event.getPlayer().getUniqueId()) + "';";
                        ResultSet res = statement.executeQuery(sql);
                        if (res.next()) {
                            // A row whose Inventory column is NULL is not updated. A further row
                            // is inserted instead.
                            if (res.getString("Inventory") == null) {

                                SQL.insertData("inventory", "'" + event.getPlayer().getName() + "','" + InventoryStringDeSerializer.toBase64(inventorys.get(event.getPlayer().getUniqueId())) + "','" + inventoryNumber.get(event.getPlayer().getUniqueId()) + "'", "UUID", "Inventory", "InventoryNumber");
                                inventorys.remove(event.getPlayer().getUniqueId());
                                inventoryNumber.remove(event.getPlayer().getUniqueId());
                            } else {
                                try {
                                    // UpdateQuery is given the encoded page, with conditions on
                                    // both the player name and the page number, so only that
                                    // page's row changes.
                                    String sql1 = new UpdateQuery("inventory").set("Inventory", "'" + InventoryStringDeSerializer.toBase64(inventorys.get(event.getPlayer().getUniqueId())) + "'").where("UUID = '" + event.getPlayer().getName() + "'").and("InventoryNumber = '" + inventoryNumber.get(event.getPlayer().getUniqueId()) + "'").build();
                                    statement.executeUpdate(sql1);
                                } catch (SQLException throwables) {
                                    throwables.printStackTrace();
                                } finally {
                                    // Only the update path closes the shared connection through
                                    // MYSQL.close. The insert paths leave it open.
                                    if (MYSQL.con != null) {
                                        MYSQL.close();
                                    }
                                }
                                inventorys.remove(event.getPlayer().getUniqueId());
                                inventoryNumber.remove(event.getPlayer().getUniqueId());
                            }
                        } else {
                            // No row exists for this page yet. createTable runs first, and then
                            // the page is inserted as a new row.
                            SQL.createTable("inventory", "UUID VARCHAR(64)", "Inventory TEXT", "InventoryNumber INT");
                            SQL.insertData("inventory", "'" + event.getPlayer().getName() + "','" + InventoryStringDeSerializer.toBase64(inventorys.get(event.getPlayer().getUniqueId())) + "','" + inventoryNumber.get(event.getPlayer().getUniqueId()) + "'", "UUID", "Inventory", "InventoryNumber");
                            inventorys.remove(event.getPlayer().getUniqueId());
                            inventoryNumber.remove(event.getPlayer().getUniqueId());
                        }

                    } catch (SQLException sqlException) {
                        // If the database fails, the cached page is dropped without being written.
                        inventorys.remove(event.getPlayer().getUniqueId());
                        inventoryNumber.remove(event.getPlayer().getUniqueId());
                    }
                }
            }
        }
        // This final removal runs on every close, even when the table is missing, so a closed view
        // never leaves a cached page behind.
        inventorys.remove(event.getPlayer().getUniqueId());
        inventoryNumber.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Same persistence as the close handler, but called directly after a purchase. A database
     * error drops the cached page and is thrown on, so the caller takes no money for a page that
     * was not saved.
     */
    public void saveInventory(Player player) {
        // Uses the same queries and branches as the close handler, with the player passed in
        // directly. It is called from the head purchase before any money is taken.
        if (inventorys.containsKey(player.getUniqueId())) {
            if (SQL.isTableExists("inventory")) {
                if (inventorys.containsKey(player.getUniqueId())) {
                    try (Statement statement = MYSQL.getConnection().createStatement()) {
                        String sql = "SELECT * FROM inventory WHERE UUID = '" + player.getName() + "' AND InventoryNumber = '" + inventoryNumber.get(player.getUniqueId()) + "';";
                        ResultSet res = statement.executeQuery(sql);
                        if (res.next()) {
                            if (res.getString("Inventory") == null) {

                                SQL.insertData("inventory", "'" + player.getName() + "','" + InventoryStringDeSerializer.toBase64(inventorys.get(player.getUniqueId())) + "','" + inventoryNumber.get(player.getUniqueId()) + "'", "UUID", "Inventory", "InventoryNumber");
                                inventorys.remove(player.getUniqueId());
                                inventoryNumber.remove(player.getUniqueId());
                            } else {
                                try {
                                    String sql1 = new UpdateQuery("inventory").set("Inventory", "'" + InventoryStringDeSerializer.toBase64(inventorys.get(player.getUniqueId())) + "'").where("UUID = '" + player.getName() + "'").and("InventoryNumber = '" + inventoryNumber.get(player.getUniqueId()) + "'").build();
                                    // A failure here passes through the finally block, which
                                    // closes the connection first. It then reaches the outer catch
                                    // and is rethrown as IllegalStateException.
                                    statement.executeUpdate(sql1);
                                } finally {
                                    if (MYSQL.con != null) {
                                        MYSQL.close();
                                    }
                                }
                                inventorys.remove(player.getUniqueId());
                                inventoryNumber.remove(player.getUniqueId());
                            }
                        } else {
                            SQL.createTable("inventory", "UUID VARCHAR(64)", "Inventory TEXT", "InventoryNumber INT");
                            SQL.insertData("inventory", "'" + player.getName() + "','" + InventoryStringDeSerializer.toBase64(inventorys.get(player.getUniqueId())) + "','" + inventoryNumber.get(player.getUniqueId()) + "'", "UUID", "Inventory", "InventoryNumber");
                            inventorys.remove(player.getUniqueId());
                            inventoryNumber.remove(player.getUniqueId());
                        }

                    } catch (SQLException sqlException) {
                        // The purchase stops here, before any money is taken, and the unsaved
                        // page is dropped.
                        inventorys.remove(player.getUniqueId());
                        inventoryNumber.remove(player.getUniqueId());
                        throw new IllegalStateException("Page not saved", sqlException);
                    }
                }
            }
        }
        // Reached after a successful write and when the table does not exist. Either way the
        // player has no cached page afterwards.
        inventorys.remove(player.getUniqueId());
        inventoryNumber.remove(player.getUniqueId());
    }

    /**
     * A second skull builder with fixed rarity labels and a "'s §bHead!" suffix on the display
     * name. When custom is set and uuid is given, it returns a skull with no lore, before inhaber
     * is looked at.
     */
    @Deprecated
    public ItemStack getSkull(String playerName, boolean inhaber, int preis, String uuid, boolean custom) {
        // A custom skull gets no lore, so the lore checks in onClickCosmetic and
        // onClickPlayerInventory do not treat it as a cosmetic head.
        if (custom && uuid != null) {
            ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
            SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
            skullMeta.setOwner(uuid);
            skullMeta.setDisplayName("§a" + playerName);
            skull.setItemMeta(skullMeta);
            return skull;
        }
        if (!inhaber) {
            if (uuid != null) {
                ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
                SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
                skullMeta.setOwner(uuid);
                skullMeta.setDisplayName("§a" + playerName + "'s §bHead!");
                ArrayList<String> lore = new ArrayList<>();
                lore.add("§6Legendär");
                lore.add("§aFür §b" + preis);
                skullMeta.setLore(lore);
                skull.setItemMeta(skullMeta);
                return skull;
            } else {
                // As in the other overload, a price of exactly 1 leaves out the price line.
                if (preis == 1) {
                    ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
                    SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
                    skullMeta.setOwner(playerName);
                    skullMeta.setDisplayName("§a" + playerName + "'s §bHead!");
                    ArrayList<String> lore = new ArrayList<>();
                    lore.add("§6Legendär");
                    skullMeta.setLore(lore);
                    skull.setItemMeta(skullMeta);
                    return skull;
                } else {
                    ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
                    SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
                    skullMeta.setOwner(playerName);
                    skullMeta.setDisplayName("§a" + playerName + "'s §bHead!");
                    ArrayList<String> lore = new ArrayList<>();
                    lore.add("§6Legendär");
                    lore.add("§aFür §b" + preis);
                    skullMeta.setLore(lore);
                    skull.setItemMeta(skullMeta);
                    return skull;
                }
            }
        } else {
            // The inhaber branch labels the head with a bold rarity text and no price.
            ItemStack skull = new ItemStack(Material.LEGACY_SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
            SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
            skullMeta.setOwner(playerName);
            skullMeta.setDisplayName("§a" + playerName + "'s §bHead!");
            ArrayList<String> lore = new ArrayList<>();
            lore.add("§6\u00A7lSehr Selten");
            skullMeta.setLore(lore);
            skull.setItemMeta(skullMeta);
            return skull;
        }
    }

    /**
     * Opens a one-row selector with four buttons for heads, particles, pets and premium features.
     */
    @EventHandler
    public void onClickCosmeticHead(PlayerInteractEvent event) {
        // Only right-clicks with a player head named "§aCosmetics" in hand open the cosmetics
        // selector. The creeper head in the head menu is handled by onClickShopInventory instead.
        if (event.getItem() != null) {
            final Player player = event.getPlayer();
            // Only right-clicks, on air or on a block, are handled. Left-clicks with the head do
            // nothing here.
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
                if (event.getItem().getType() == Material.PLAYER_HEAD && event.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
                    // A new manager is built on every right-click, so each player gets their own
                    // selector inventory.
                    final InventoryManager inventoryManager = new InventoryManager();
                    // Stored in a field because onClickCosmeticsSelector matches the clicked view's
                    // title against it.
                    inventoryName = "§aCosmetics";
                    inventoryManager.setName(inventoryName);
                    inventoryManager.setSize(1);
                    inventoryManager.build();
                    inventoryManager.setItem(new ItemBuilder(Material.PLAYER_HEAD).setDisplayName("§aDecoHeads").build(), 0);
                    // The selector uses GLOWSTONE_DUST while the villager menu uses GLOWSTONE.
                    // Because of this, each click handler reacts only to the Particles button in
                    // its own menu.
                    inventoryManager.setItem(new ItemBuilder(Material.GLOWSTONE_DUST).setDisplayName("§aParticles").build(), 1);
                    inventoryManager.setItem(new ItemBuilder(Material.BONE).setDisplayName("§aPets").build(), 2);
                    // The selector's slot numbers do not matter to the click handler, which
                    // matches on type and display name only.
                    inventoryManager.setItem(new ItemBuilder(Material.DIAMOND).setDisplayName("§6Premium Features").build(), 3);

                    inventoryManager.showInv(player);
                }

        }
    }

    /**
     * Maps each selector button to a cosmetic page: 0 heads, 1 particles, 2 pets, 3 premium. For
     * pages 1 to 3 it stores the result of openInventory in the matching listener's
     * openetInventory map under the player. That stored value may be null.
     */
    @EventHandler
    public void onClickCosmeticsSelector(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        // inventoryName is one field for the whole handler. Once any player has opened the
        // selector, every view with that title is handled here.
        if (event.getView().getTitle().equalsIgnoreCase(inventoryName))
            if (event.getInventory() != null)
                if (event.getCurrentItem() != null) {
                    ItemStack itemStack = event.getCurrentItem();
                    if (itemStack.getType() == Material.PLAYER_HEAD && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aDecoHeads")) {
                        openInventory(player, 0);
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.GLOWSTONE_DUST && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aParticles")) {
                        // openInventory both shows page 1 and returns it, so the particle listener
                        // gets the same inventory object the player sees.
                        KlickParticleInventory.openetInventory.put(player, openInventory(player, 1));
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.BONE && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aPets")) {
                        KlickPetsInventory.openetInventory.put(player, openInventory(player, 2));
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.DIAMOND && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§6Premium Features")) {
                        PremiumShop.openetInventory.put(player, openInventory(player, 3));
                        event.setCancelled(true);
                    }
                }
    }

    /**
     * While a player has a cosmetic page cached, clicking any player head that has lore puts it on
     * as a helmet instead of moving it.
     */
    @EventHandler
    public void onClickCosmetic(InventoryClickEvent event) {
        if (inventorys.containsKey(event.getWhoClicked().getUniqueId())) {
            if (event.getCurrentItem() != null) {
                final Player player = (Player) event.getWhoClicked();
                if (event.getCurrentItem().getType() == Material.PLAYER_HEAD)
                    if (event.getCurrentItem().getItemMeta().hasLore()) {
                        // Cancelling keeps the head in its slot on the page. The helmet is then
                        // set from the clicked stack itself.
                        event.setCancelled(true);
                        // A helmet that is no cosmetic head goes back into the inventory.
                        ItemStack worn = player.getInventory().getHelmet();
                        // Example: wearing an iron helmet and clicking a cosmetic head returns the
                        // iron helmet to the inventory. An empty slot, or an earlier cosmetic
                        // head, is simply replaced.
                        if (worn != null && worn.getType() != Material.AIR && !(worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore()))
                            player.getInventory().addItem(worn);
                        event.getWhoClicked().getInventory().setHelmet(event.getCurrentItem());
                        // Listing the player here turns on onClickPlayerInventory, which later
                        // takes the cosmetic helmet off again.
                        helmet.add(player);
                    }
            }
        }
    }

    /**
     * Takes a cosmetic helmet off players in the helmet list when they click in their own
     * inventory screen. event.getInventory is the view's top inventory, and its holder is the
     * player only in that screen.
     */
    @EventHandler
    public void onClickPlayerInventory(InventoryClickEvent event) {
        final Player player = (Player) event.getWhoClicked();
        if (helmet.contains(player)) {
            if (event.getInventory().getHolder() == event.getWhoClicked()) {
                // In survival mode only clicks on a cosmetic head (a player head with lore) are
                // handled. In any other game mode, every click there clears the helmet at once.
                if (event.getWhoClicked().getGameMode() == GameMode.SURVIVAL) {
                    if (event.getCurrentItem() != null) {
                        if (event.getCurrentItem().getType() == Material.PLAYER_HEAD)
                            if (event.getCurrentItem().getItemMeta().hasLore()) {
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        // After 40 ticks the helmet slot is cleared, whatever it
                                        // holds by then, and one entry for the player is removed
                                        // from the helmet list.
                                        event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                        helmet.remove(player);
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                // Cancelling stops the cosmetic head from being picked up or moved
                                // during the delay.
                                event.setCancelled(true);
                            }
                    }
                } else {
                    // In creative, adventure or spectator mode the helmet slot is emptied at once,
                    // even if it holds a normal helmet.
                    event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                    helmet.remove(player);
                }
            }
        }
    }
}
