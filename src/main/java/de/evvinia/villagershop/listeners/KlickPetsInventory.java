/*
 * Runs a pet shop and a pet toggle menu from inventory clicks. The shop handler only serves
 * players with an entry in the handler's inves map while a view titled with the green code plus
 * their name is open. Clicking a pet icon there reads the price from the icon's lore and trims one
 * lore line. If the pet inventory loaded through the handler holds no equal stack and the economy
 * balance covers the price, the pet is added, the inventory saved and the price withdrawn. The
 * cooked-beef "Deine Pets" icon opens that pet inventory and stores it in openetInventory, and the
 * second handler reacts only to clicks in that stored inventory, spawning or removing a pet
 * through Pets and tracking this in petActive.
 */
package de.evvinia.villagershop.listeners;

import de.evvinia.villagershop.Villager.Handler;
import de.evvinia.villagershop.main.Main;
import de.evvinia.villagershop.managers.Pets;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fox;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Both handlers receive every inventory click. A pet is selected by its item material together
 * with its green display name, and each handler has branches for the same thirteen keys (twelve
 * materials, with sweet berries used twice), so adding a pet means adding a branch to both
 * handlers.
 */
public class KlickPetsInventory implements Listener {

    /**
     * Both collaborators are read from the plugin instance by field initializers when the listener
     * is constructed, so Main must already have created its Handler and Pets by then, or these
     * fields hold whatever the getters returned at that moment.
     */
    Handler handler = Main.getInstance().getHandler();
    Pets pets = Main.getInstance().getPets();

    /**
     * Maps each player to the pet inventory last opened for them through the Deine Pets icon;
     * onClickPetSymbol only acts when the clicked view's inventory equals this entry. Being static
     * and public, the map is shared by every instance of this listener and is visible to other
     * classes.
     */
    public static HashMap<Player, Inventory> openetInventory = new HashMap<>();
    /**
     * Holds a key for each player whose pet this listener spawned. Only the key's presence is used
     * for the toggle; the stored value is just the player's name. Unlike openetInventory this map
     * belongs to one listener instance.
     */
    HashMap<Player, String> petActive = new HashMap<>();

    /**
     * Handles clicks in the shop view. Each pet branch runs the same steps: cancel the click, read
     * the price, load the pet inventory, drop lore line index 1, then either refuse (already owned
     * or too little balance) or add, save, schedule the helmet task and withdraw. Every pet branch
     * closes the view at the end, whatever the outcome.
     */
    @EventHandler
    public void onKlickPetsInventory(InventoryClickEvent event) {
        // getWhoClicked returns a HumanEntity; the cast assumes the clicker is a player.
        Player player = (Player) event.getWhoClicked();

        // A click on an empty slot gives a null current item and is ignored without cancelling.
        if (event.getCurrentItem() != null) {
            ItemStack itemStack = event.getCurrentItem();

            // Players without an entry in the handler's inves map return here before anything is
            // cancelled, so their clicks go through unchanged.
            if (!handler.inves.containsKey(player))
                return;

            // The title must be the green color code followed by the player's own name, compared
            // ignoring case; for a player named abc the view must be titled §aabc, so another
            // player's shop view is never handled as this player's.
            if (!event.getView().getTitle().equalsIgnoreCase("§a" + player.getName()))
                return;

            // The black glass pane works as a close control: the click is cancelled so the pane
            // stays in its slot, and the view is closed. There is no return afterwards, but no
            // branch of the material chain below matches this material, so nothing else runs.
            if (itemStack.getType() == Material.BLACK_STAINED_GLASS_PANE) {
                event.setCancelled(true);
                player.closeInventory();
            }

            // Dog entry: a BONE whose display name is §aHund. A bone with any other name matches
            // the material but not the name, so nothing happens and that click is not cancelled.
            if (itemStack.getType() == Material.BONE) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aHund")) {
                    // Cancelling first keeps the icon in its shop slot, since the rest of the
                    // branch only reads and edits the stack and never moves it.
                    event.setCancelled(true);
                    // The handler derives the price from the full lore, so this must run before
                    // lore index 1 is removed below; reading it afterwards would hand getPreis the
                    // trimmed list instead.
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    // Loads the player's pet inventory through the handler with the argument 2,
                    // the same argument the Deine Pets icon passes to openInventory. The bought
                    // pet is added to this inventory and ownership is checked against it.
                    Inventory inventory = handler.loadInventory(player, 2);
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    List<String> lore = itemMeta.getLore();
                    // Drops the second lore line. remove(1) needs a lore of at least two lines and
                    // throws IndexOutOfBoundsException otherwise; for example a lore of [a, b, c]
                    // becomes [a, c].
                    lore.remove(1);
                    itemMeta.setLore(lore);
                    // The trimmed meta is written back onto this stack, so the ownership check and
                    // the item stored on purchase both carry the lore without that line.
                    itemStack.setItemMeta(itemMeta);
                    // contains(ItemStack) is true only for a stack equal to this one in type,
                    // amount and meta, so an owned pet is recognised only when it was stored with
                    // the same trimmed lore.
                    if (!inventory.contains(itemStack)) {
                        // A balance equal to the price is enough: with balance 500 and price 500
                        // the pet is bought and 0 remains, while balance 499 gets the "Zu wenig
                        // StarDust" message.
                        if (Main.getInstance().getApi().getBalance(player) >= preis) {
                            // The pet is added and saved before the price is withdrawn below, so
                            // the withdrawal is the last change this branch makes to the player's
                            // state.
                            inventory.addItem(itemStack);
                            // Persists the pet inventory through the handler right after the new
                            // stack is added.
                            handler.saveInventory(player);
                            // Takes a cosmetic head off the player who clicked; any other
                            // helmet stays.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    // The helmet is looked up when the task runs, 40 ticks after
                                    // the purchase (two seconds at the normal 20 ticks per
                                    // second), not when it is scheduled, so whatever the player
                                    // wears at that later moment is checked.
                                    ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                    // The head is removed only when it is a PLAYER_HEAD whose meta
                                    // has lore; a player head without lore is kept. The null check
                                    // covers an empty helmet slot.
                                    if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                        event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                }
                            }.runTaskLater(Main.getInstance(), 40);
                            // Takes the int price from the player's balance through the economy
                            // API returned by Main.
                            Main.getInstance().getApi().withdrawPlayer(player, preis);
                            // The message embeds the item's display name, which already starts
                            // with the green code, after a reset and a gold code, e.g.
                            // "§r§6§aHund".
                            player.sendMessage("§aDu hast dir das Haustier §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft!");
                        } else {
                            // With too little balance nothing is added, saved, scheduled or
                            // withdrawn.
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        // An owned pet skips the balance check entirely, so no money is ever taken
                        // for a pet already in the inventory.
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    // Closes the view on every outcome of this branch, so the player has to reopen
                    // the shop before clicking another pet.
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.TROPICAL_FISH) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aKatze")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    List<String> lore = itemMeta.getLore();
                    // The same index-1 removal applies here; a lore of fewer than two lines throws
                    // at this point, after the click has already been cancelled.
                    lore.remove(1);
                    itemMeta.setLore(lore);
                    itemStack.setItemMeta(itemMeta);
                    if (!inventory.contains(itemStack)) {
                        if (Main.getInstance().getApi().getBalance(player) >= preis) {
                            inventory.addItem(itemStack);
                            handler.saveInventory(player);
                            // Same delayed helmet check as in the dog branch, scheduled on the
                            // plugin instance and run once.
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.POTATO) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aVillager")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    List<String> lore = itemMeta.getLore();
                    lore.remove(1);
                    itemMeta.setLore(lore);
                    itemStack.setItemMeta(itemMeta);
                    // Worked case for this branch: with a price of 300 and a balance of 1000, the
                    // villager stack is not yet in the pet inventory, so it is added and saved,
                    // then 300 is withdrawn and 700 remains.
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.PORKCHOP) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aPig")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    List<String> lore = itemMeta.getLore();
                    lore.remove(1);
                    itemMeta.setLore(lore);
                    itemStack.setItemMeta(itemMeta);
                    // A second click after a successful purchase finds the trimmed pig stack in
                    // the pet inventory and only gets "Dieses Item hast du schon!".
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.BEEF) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aCow")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.RED_MUSHROOM) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aMushroom Cow")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.PACKED_ICE) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aPolar Bear")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.YELLOW_DYE) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aParrot")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.BAMBOO) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aPanda")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.CHICKEN) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aChicken")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                }
            } else if (itemStack.getType() == Material.SWEET_BERRIES) {
                // Red fox purchase, same steps as the other pets.
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aFox Red")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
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
                        } else {
                            player.sendMessage("§cZu wenig StarDust!");
                        }
                    } else {
                        player.sendMessage("§cDieses Item hast du schon!");
                    }
                    player.closeInventory();
                    event.setCancelled(true);
                } else if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aFox Snow")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    List<String> lore = itemMeta.getLore();
                    lore.remove(1);
                    itemMeta.setLore(lore);
                    itemStack.setItemMeta(itemMeta);
                    // The red and snow fox stacks differ in display name, so owning one fox does
                    // not block buying the other.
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
                }
            } else if (itemStack.getType() == Material.WHITE_WOOL) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aSheep")) {
                    event.setCancelled(true);
                    int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                    Inventory inventory = handler.loadInventory(player, 2);
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    List<String> lore = itemMeta.getLore();
                    lore.remove(1);
                    itemMeta.setLore(lore);
                    itemStack.setItemMeta(itemMeta);
                    // Same ownership test as the other pets: only a stack equal to the trimmed
                    // sheep icon counts as already owned.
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
                }
            } else if (itemStack.getType() == Material.COOKED_BEEF) {
                if (itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aDeine Pets")) {
                    // Opens the pet inventory through the handler and stores the returned
                    // inventory, so onClickPetSymbol can tell clicks in it apart from clicks in
                    // other views. Opening it again replaces the stored entry for this player.
                    openetInventory.put(player, handler.openInventory(player, 2));
                }
            }
        }
    }


    /**
     * Toggles a pet when an icon in the player's stored pet inventory is clicked. With no active
     * pet the clicked type is spawned; with any active pet that pet is removed and nothing new is
     * spawned. Example: dog active, a click on the cat icon removes the dog; a second click on the
     * cat icon spawns the cat.
     */
    @EventHandler
    public void onClickPetSymbol(InventoryClickEvent event) {
        // The same cast as in the shop handler: the clicker is assumed to be a player.
        Player player = (Player) event.getWhoClicked();
        // A player who never opened the pets view through the Deine Pets icon has no entry and is
        // skipped.
        if (!openetInventory.containsKey(player))
            return;

        // getInventory returns the view's top inventory, which must equal the one stored for this
        // player, so views opened any other way do not reach the branches below. The check uses
        // the top inventory even when the click lands in the bottom half of the view.
        if (!event.getInventory().equals(openetInventory.get(player)))
            return;

        // Empty slots give a null current item and are ignored.
        if (event.getCurrentItem() == null)
            return;

        // Dog icon: BONE named §aHund spawns a WOLF.
        if (event.getCurrentItem().getType() == Material.BONE) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aHund")) {
                // Removal does not depend on which icon was clicked: any pet icon clears the
                // player's active pet.
                if (petActive.containsKey(player)) {
                    // Removes the pet through Pets using only the player, then drops the marker so
                    // the next icon click spawns again.
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    // Spawns a wolf through Pets, passing the player's name as the name argument
                    // together with 1D and false, then marks the player as having an active pet.
                    pets.createPet(player, EntityType.WOLF, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                // The view closes after either action, so one click performs exactly one spawn or
                // one removal.
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.TROPICAL_FISH) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aKatze")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.CAT, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.POTATO) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aVillager")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.VILLAGER, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.PORKCHOP) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aPig")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.PIG, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.BEEF) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aCow")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.COW, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.RED_MUSHROOM) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aMushroom Cow")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.MUSHROOM_COW, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.PACKED_ICE) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aPolar Bear")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.POLAR_BEAR, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.YELLOW_DYE) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aParrot")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.PARROT, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.BAMBOO) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aPanda")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.PANDA, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.CHICKEN) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aChicken")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.CHICKEN, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.SWEET_BERRIES) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aFox Red")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    // Red fox: spawns a FOX with Fox.Type.RED.
                    pets.createPetFox(player, EntityType.FOX, player.getName(), 1D, Fox.Type.RED);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            } else if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aFox Snow")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    // As with every other pet, spawning is skipped whenever a pet is already
                    // active; the first click only removes it.
                    pets.createPetFox(player, EntityType.FOX, player.getName(), 1D, Fox.Type.SNOW);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        } else if (event.getCurrentItem().getType() == Material.WHITE_WOOL) {
            if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aSheep")) {
                if (petActive.containsKey(player)) {
                    pets.removePet(player);
                    petActive.remove(player);
                    event.setCancelled(true);
                } else {
                    pets.createPet(player, EntityType.SHEEP, player.getName(), 1D, false);
                    petActive.put(player, player.getName());
                    event.setCancelled(true);
                }
                player.closeInventory();
            }
        }

    }
}
