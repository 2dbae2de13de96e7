/*
 * Sells premium features and baby pets through a chest menu and switches bought ones on and off
 * from a second menu. A purchase click picks an offer by item type plus display name and reads the
 * price from its lore. It then strips one lore line and stores the stripped item in the player's
 * owned-features inventory (page 3) if it is not already there and the balance covers the price.
 * The nether star opens that owned inventory and records it in openetInventory, which is the only
 * inventory onClickItem reacts to. Toggles there fill the per-player maps and the doubleJump list,
 * which the join, flight-toggle and move handlers read to run the double jump.
 */
package de.evvinia.villagershop.listeners;

import de.evvinia.villagershop.Villager.Handler;
import de.evvinia.villagershop.main.Main;
import de.evvinia.villagershop.managers.Pets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fox;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class PremiumShop implements Listener {

    /**
     * Taken from the Main singleton when the listener is constructed, so Main must already hold
     * its handler before this listener is created.
     */
    Handler handler = Main.getInstance().getHandler();

    /**
     * Maps each player to the owned-features inventory last opened with the nether star;
     * onClickItem matches clicks against this entry with equals, so toggles only work in that
     * exact inventory.
     */
    public static HashMap<Player, Inventory> openetInventory = new HashMap<>();

    /**
     * Presence of a key means the jump boost is switched on; the stored name value is never read,
     * only the keys.
     */
    HashMap<Player, String> premiumActive = new HashMap<>();

    /**
     * Holds the repeating speed task for each player; an entry means speed is on, and cancelling
     * the task is what turns it off.
     */
    private HashMap<Player, BukkitTask> taskIDs = new HashMap<>();

    /**
     * Players whose jump boost is on; the join, flight-toggle and move handlers all check it. It
     * is only added to when premiumActive lacks the player, so that path adds no duplicate.
     */
    public ArrayList<Player> doubleJump = new ArrayList<>();


    /**
     * Pet manager from the Main singleton, resolved at construction like the handler.
     */
    Pets pets = Main.getInstance().getPets();
    /**
     * One pet per player: while a key is present, clicking any pet removes the current one instead
     * of spawning the clicked one.
     */
    HashMap<Player, String> petActive = new HashMap<>();

    /**
     * Purchase handler: it acts only on the shop view titled with the clicker's gold-coloured
     * name, and only while the handler has an inventory registered for that player.
     */
    @EventHandler
    public void onClickPremiumInventory(final InventoryClickEvent event) {
        // getWhoClicked returns a HumanEntity; the cast assumes every clicker is a Player.
        final Player player = (Player) event.getWhoClicked();
        // The title comparison ignores case, so only the colour code and the player's name decide
        // whether this is the shop view.
        if (event.getView().getTitle().equalsIgnoreCase("§6" + player.getName())) {
            if (handler.inves.containsKey(player)) {
                // Clicks that hit no item, such as clicks outside the window, leave the event
                // untouched.
                if (event.getCurrentItem() != null) {
                    ItemStack itemStack = event.getCurrentItem();
                    // Filler panes are cancelled so they cannot be picked up; the offer checks
                    // below still run on them but match nothing.
                    if (itemStack.getType() == Material.BLACK_STAINED_GLASS_PANE) {
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.NETHER_STAR && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aDeine Features")) {
                        // Opening page 3 and recording it here is what lets onClickItem recognise
                        // later clicks in that menu as toggles.
                        openetInventory.put(player, handler.openInventory(player, 3));
                        event.setCancelled(true);
                    }
                    // A separate if rather than an else-if of the checks above. Every offer branch
                    // runs the same steps: cancel, price, strip lore, duplicate check, balance
                    // check, store, save, withdraw.
                    if (itemStack.getType() == Material.RABBIT_FOOT && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§6Jump Boost")) {
                        event.setCancelled(true);
                        // The price is read before the lore is edited, so getPreis sees the lore
                        // exactly as it is shown in the shop.
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        // Page 3 is the same owned-features inventory the nether star opens, so a
                        // bought item appears there for toggling.
                        Inventory inventory = handler.loadInventory(player, 3);
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        // Drops the second lore line, so the stored copy differs from the shop
                        // copy. The shop item must carry at least two lore lines, because
                        // remove(1) throws on a shorter list.
                        lore.remove(1);
                        itemMeta.setLore(lore);
                        // getItemMeta hands out a copy in Bukkit, so the edited meta has to be
                        // written back for the stripped lore to take effect.
                        itemStack.setItemMeta(itemMeta);
                        // The duplicate check compares against the stripped stack, which matches
                        // what an earlier purchase stored, so owning the feature blocks a second
                        // sale.
                        if (!inventory.contains(itemStack)) {
                            // A balance equal to the price is enough: with price 500 and balance
                            // 500 the purchase goes through and leaves 0.
                            if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                inventory.addItem(itemStack);
                                // Persists the owned inventory right after the item is added,
                                // before any money is taken.
                                handler.saveInventory(player);
                                // 40 ticks (2 s) after the purchase, a cosmetic head worn by the
                                // clicker is taken off; any other helmet stays.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                        if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                // The withdrawal uses the same price that passed the balance
                                // check.
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
                                // The display name is read from the stripped stack; removing a
                                // lore line leaves the name unchanged.
                                player.sendMessage("§aDu hast dir §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft!");
                                player.closeInventory();
                            } else {
                                player.sendMessage("§cZu wenig StarDust!");
                                player.closeInventory();
                            }
                        } else {
                            player.sendMessage("§cDieses Item hast du schon!");
                            player.closeInventory();
                        }
                        // Every outcome ends with the menu closed and the click cancelled,
                        // whichever message was sent.
                        player.closeInventory();
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.FEATHER && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§6Speed Boost")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 3);
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        lore.remove(1);
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        if (!inventory.contains(itemStack)) {
                            if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                inventory.addItem(itemStack);
                                handler.saveInventory(player);
                                // Same delayed 40-tick removal of a worn head that has lore as in
                                // the jump-boost branch.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                        if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
                                player.sendMessage("§aDu hast dir §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft!");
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
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.SWEET_BERRIES && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aFox Red Baby")) {
                        event.setCancelled(true);
                        // Price comes from the unedited lore, as in every offer branch.
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 3);
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        lore.remove(1);
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        // The stored fox item has the stripped lore, so this check finds an
                        // earlier purchase of the same fox.
                        if (!inventory.contains(itemStack)) {
                            if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                inventory.addItem(itemStack);
                                handler.saveInventory(player);
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                        if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
                                // The message names the pet through the display name of the
                                // stripped stack.
                                player.sendMessage("§aDu hast dir das Haustier §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft!");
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
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.SWEET_BERRIES && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aFox Snow Baby")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 3);
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        lore.remove(1);
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        // Owning the red fox does not block this purchase, because the stored
                        // stacks differ by display name.
                        if (!inventory.contains(itemStack)) {
                            if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                inventory.addItem(itemStack);
                                handler.saveInventory(player);
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                        if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
                                player.sendMessage("§aDu hast dir das Haustier §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft!");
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
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.BAMBOO && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aPanda Baby")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 3);
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        lore.remove(1);
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        if (!inventory.contains(itemStack)) {
                            if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                inventory.addItem(itemStack);
                                handler.saveInventory(player);
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                        if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
                                player.sendMessage("§aDu hast dir das Haustier §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft!");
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
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.WHITE_WOOL && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aSheep Baby")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 3);
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        lore.remove(1);
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        if (!inventory.contains(itemStack)) {
                            if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                inventory.addItem(itemStack);
                                handler.saveInventory(player);
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                        if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
                                player.sendMessage("§aDu hast dir das Haustier §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft!");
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
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.CHICKEN && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aChicken Baby")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 3);
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        lore.remove(1);
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        if (!inventory.contains(itemStack)) {
                            if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                inventory.addItem(itemStack);
                                handler.saveInventory(player);
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                        if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
                                player.sendMessage("§aDu hast dir das Haustier §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft!");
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
                        // Cancelled again so the bought item stays in the shop view whatever the
                        // result.
                        event.setCancelled(true);
                    }
                }
            }
        }
    }

    /**
     * Toggle handler for the owned-features menu: each recognised item switches its feature on or
     * off for the clicker.
     */
    @EventHandler
    public void onClickItem(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        if (openetInventory.containsKey(player)) {
            // getInventory returns the top inventory of the view, which has to be the one the
            // nether star opened for this player.
            if (event.getInventory().equals(openetInventory.get(player))) {
                if (event.getCurrentItem() != null) {
                    // Items are matched by type and display name; the lore line removed at
                    // purchase plays no part here.
                    if (event.getCurrentItem().getType() == Material.RABBIT_FOOT && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6Jump Boost")) {
                        if (premiumActive.containsKey(player)) {
                            premiumActive.remove(player);
                            // Taking away flight permission removes the double-jump trigger at
                            // once, even in mid-air.
                            player.setAllowFlight(false);
                            doubleJump.remove(player);
                            event.setCancelled(true);
                        } else {
                            // Being in the list does not grant flight yet; onMove grants it once
                            // the player next stands on a non-air block.
                            doubleJump.add(player);
                            premiumActive.put(player, player.getName());
                            event.setCancelled(true);
                        }
                    } else if (event.getCurrentItem().getType() == Material.FEATHER && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6Speed Boost")) {
                        // premiumActive marks the jump boost alone; the speed boost is on while
                        // its task is stored.
                        if (taskIDs.containsKey(player)) {
                            // Cancelling stops the repeats, but the last Speed effect applied
                            // stays until its 200 ticks, about 10 seconds, run out.
                            taskIDs.get(player).cancel();
                            taskIDs.remove(player);
                            event.setCancelled(true);
                        } else {
                            // Repeats every 20 ticks (1 second) from the first tick, each time
                            // applying Speed at amplifier 1 (level II) for 200 ticks. That keeps
                            // the effect from running out while the task lives.
                            taskIDs.put(player, new BukkitRunnable() {
                                @Override
                                public void run() {
                                    player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1), false);
                                }
                            }.runTaskTimer(Main.getInstance(), 0, 20));
                            event.setCancelled(true);
                        }
                    } else if (event.getCurrentItem().getType() == Material.SWEET_BERRIES && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aFox Red Baby")) {
                        // Example: with the red fox out, clicking the panda only removes the fox;
                        // a second click on the panda spawns it.
                        if (petActive.containsKey(player)) {
                            pets.removePet(player);
                            petActive.remove(player);
                            event.setCancelled(true);
                        } else {
                            // The two fox offers differ only in the Fox.Type passed here.
                            pets.createPetFoxBaby(player, EntityType.FOX, player.getName(), 1.0, Fox.Type.RED, true);
                            petActive.put(player, player.getName());
                            event.setCancelled(true);
                        }
                        // Pet toggles close the menu, while the boost toggles leave it open.
                        player.closeInventory();
                    } else if (event.getCurrentItem().getType() == Material.SWEET_BERRIES && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aFox Snow Baby")) {
                        if (petActive.containsKey(player)) {
                            pets.removePet(player);
                            petActive.remove(player);
                            event.setCancelled(true);
                        } else {
                            pets.createPetFoxBaby(player, EntityType.FOX, player.getName(), 1.0, Fox.Type.SNOW, true);
                            petActive.put(player, player.getName());
                            event.setCancelled(true);
                        }
                        player.closeInventory();
                    } else if (event.getCurrentItem().getType() == Material.BAMBOO && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aPanda Baby")) {
                        // Same one-pet rule as the foxes: any active pet is removed first.
                        if (petActive.containsKey(player)) {
                            pets.removePet(player);
                            petActive.remove(player);
                            event.setCancelled(true);
                        } else {
                            // Non-fox pets use createPetBaby, which takes no variant argument.
                            pets.createPetBaby(player, EntityType.PANDA, player.getName(), 1.0, true);
                            petActive.put(player, player.getName());
                            event.setCancelled(true);
                        }
                        player.closeInventory();
                    } else if (event.getCurrentItem().getType() == Material.WHITE_WOOL && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aSheep Baby")) {
                        if (petActive.containsKey(player)) {
                            pets.removePet(player);
                            petActive.remove(player);
                            event.setCancelled(true);
                        } else {
                            // Same call as the panda with the sheep entity type.
                            pets.createPetBaby(player, EntityType.SHEEP, player.getName(), 1.0, true);
                            petActive.put(player, player.getName());
                            event.setCancelled(true);
                        }
                        player.closeInventory();
                    } else if (event.getCurrentItem().getType() == Material.CHICKEN && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aChicken Baby")) {
                        if (petActive.containsKey(player)) {
                            pets.removePet(player);
                            petActive.remove(player);
                            event.setCancelled(true);
                        } else {
                            // Same call as the panda with the chicken entity type.
                            pets.createPetBaby(player, EntityType.CHICKEN, player.getName(), 1.0, true);
                            petActive.put(player, player.getName());
                            event.setCancelled(true);
                        }
                        // The menu closes after the chicken toggle, as after every pet toggle.
                        player.closeInventory();
                    }
                }
            }
        }

    }

    /**
     * Gives the double-jump trigger back to a joining player who is still in doubleJump. The list
     * holds Player objects, so the match depends on that object still being present.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        if (doubleJump.contains(p)) {
            p.setAllowFlight(true);
            // Flight permission is granted only so the jump key can fire PlayerToggleFlightEvent;
            // actual flying stays off.
            p.setFlying(false);
        }
    }


    /**
     * Turns the jump-key flight toggle of a double-jump player into a single boost.
     */
    @EventHandler
    public void onFly(PlayerToggleFlightEvent e) {
        Player p = e.getPlayer();
        if (doubleJump.contains(p)) {
            // In any mode other than survival, creative for example, the toggle goes through as
            // normal flight.
            if (p.getGameMode() != GameMode.SURVIVAL) {
                return;
            }

            // turn the flight toggle into a boost in the looking direction
            e.setCancelled(true);
            // Removing flight permission limits the player to one boost per time in the air, until
            // onMove restores it on landing.
            p.setAllowFlight(false);
            p.setFlying(false);
            // Example: looking level along x gives direction (1,0,0), multiplied to (2,0,0) plus
            // 0.5 up, so (2,0.5,0). Looking straight up gives (0,2.5,0).
            p.setVelocity(p.getLocation().getDirection().multiply(2).add(new Vector(0, 0.5, 0)));
        }
    }


    /**
     * Runs on every move of every player, but only does work for players in doubleJump who are in
     * survival.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (doubleJump.contains(p)) {
            // The same survival-only rule as onFly, so other modes keep their own flight settings.
            if (p.getGameMode() != GameMode.SURVIVAL) return;
            // re-enable the double jump once the player stands on a block
            if (p.getLocation().add(0, -1, 0).getBlock().getType() != Material.AIR) {
                p.setAllowFlight(true);
                // Re-arming allows flight without starting it, so the next jump-key toggle goes to
                // onFly again.
                p.setFlying(false);
            }
        }
    }
}
