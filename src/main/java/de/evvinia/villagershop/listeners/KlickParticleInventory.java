/*
 * Runs a particle cosmetics shop on top of Bukkit inventory events. A click in the menu titled
 * with the player's name buys a particle item. Its price comes from handler.getPreis, the balance
 * check and the withdrawal go through Main's api, and the bought item is added to the inventory
 * from handler.loadInventory(player, 1) before handler.saveInventory runs. A second menu, recorded
 * per player in openetInventory, switches one repeating particle task per player on or off;
 * particleActive and handler.taskIDs track that task together. The remaining handlers cancel
 * clicks, drags, drops and block placement that involve the shop view or the §aCosmetics and
 * §aNavigator items.
 */
package de.evvinia.villagershop.listeners;

import de.evvinia.essentialsmin.api.EssentialsMiniAPI;
import de.evvinia.villagershop.Villager.Handler;
import de.evvinia.villagershop.main.Main;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import xyz.xenondevs.particle.ParticleEffect;

/**
 * The only per-instance state is the handler reference. The two maps are static, so every instance
 * of this listener reads and writes the same entries. Every handler here listens at the default
 * priority, and several react to the same InventoryClickEvent, each one cancelling on its own
 * terms.
 */
public class KlickParticleInventory implements Listener {

    /**
     * Fetched once, when the listener is constructed, so Main.getInstance() must already return
     * the plugin with its handler set up by then. If Main later swapped in another handler object,
     * this field would keep pointing at the old one.
     */
    Handler handler = Main.getInstance().getHandler();

    /**
     * Maps a player to the inventory returned by handler.openInventory(player, 1) when they click
     * the §aDeine Particles glowstone. onClickParticleSimbol compares the clicked view's top
     * inventory against this entry with equals, so only the most recently opened menu per player
     * is recognized. Keyed by the Player object, not by UUID or name.
     */
    public static HashMap<Player,Inventory> openetInventory = new HashMap<>();
    /**
     * Marks players who have a running particle task. Only key presence is read; the stored name
     * value is never consulted in this listener. An entry is added right after a task is started
     * and removed right after the player's task in handler.taskIDs is cancelled, so the toggle
     * handler keeps the two maps in step.
     */
    public static HashMap<Player,String> particleActive = new HashMap<>();


    /**
     * Handles clicks in the purchase menu, whose view title is §a followed by the clicker's name.
     * A particle item is recognized by its material plus its colored display name, compared
     * without case. The method reads the price from the lore and drops the second lore line. It
     * refuses the purchase if an equal item is already in the player's particle inventory or the
     * balance is too low. Otherwise it stores the item, saves, schedules the delayed helmet check,
     * sends a message, closes the menu and withdraws the price.
     */
    @EventHandler
    public void onInventoryParticleClick(InventoryClickEvent event) {
        // The cast requires the clicker to be a Player, because getWhoClicked is typed as
        // HumanEntity.
        Player player = (Player) event.getWhoClicked();
        // For a player named Player1 the menu matches a view titled §aPlayer1. Because
        // equalsIgnoreCase is used, §APLAYER1 would match as well. Clicks in any other view pass
        // through this handler untouched.
        if(event.getView().getTitle().equalsIgnoreCase("§a" + player.getName())) {
            // A click on an empty slot gives a null current item. Such a click is left uncancelled
            // by this method, while every other click in this menu reaches the catch-all cancel at
            // the end.
            if (event.getCurrentItem() != null) {
                ItemStack itemStack = event.getCurrentItem();
                // The menu logic runs only for players with an entry in handler.inves. Without
                // one, this method neither handles nor cancels the click.
                if (handler.inves.containsKey(player)) {
                    // Each branch tests the material first, so getItemMeta is read only for items
                    // of that material. Both conditions must hold: an ender pearl with any name
                    // other than §aEnder Signal falls through the later branches and ends at the
                    // final cancel.
                    if (itemStack.getType() == Material.ENDER_PEARL && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aEnder Signal")) {
                        event.setCancelled(true);
                        // The price is read before the lore is edited. getPreis therefore receives
                        // the lore exactly as the shop item carries it, including the line removed
                        // a few steps later.
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        // Removes index 1, the second lore line, so the lore must have at least
                        // two lines at this point. For lore [A, B, C] the stored item ends up with
                        // [A, C]. The edited meta has to be written back with setItemMeta, because
                        // getItemMeta hands out a copy that does not change the stack by itself.
                        lore.remove(1);
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        // The comparison uses the item after the lore line is removed.
                        // Inventory.contains(ItemStack) reports ownership only when a stored stack
                        // matches it in type and amount and is equal in meta.
                        if (!inventory.contains(itemStack)) {
                            // A balance equal to the price passes. With a price of 250 and a
                            // balance of 250 the purchase goes through and 250 is handed to
                            // withdrawPlayer. With a balance of 249 the refusal branch runs and
                            // nothing is added or saved.
                            if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                // The item is added before saveInventory is called, so the save
                                // runs after the inventory holds the purchase. The withdrawal only
                                // follows later, after the message and the close.
                                inventory.addItem(itemStack);
                                handler.saveInventory(player);
                                // Runs 40 ticks later (2 seconds at 20 ticks per second) and takes
                                // a cosmetic head off the clicker; any other helmet stays.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                        // getHelmet returns null for an empty helmet slot, hence
                                        // the null test before the type test. A player head
                                        // without lore is kept on.
                                        if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                // The display name still starts with §a, which overrides the §6
                                // set just before it. For Flame, the name therefore shows in the
                                // §a color between the two fixed text parts.
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                // Withdrawal is the last step of a purchase. By the time the price
                                // is taken, the item is already stored and saved, and the menu is
                                // already closed.
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
                            } else {
                                // Refusal for a low balance: a message is sent and the menu
                                // closes. The click stays cancelled from the start of the branch.
                                player.sendMessage("§cZu wenig StarDust!");
                                player.closeInventory();
                            }
                        } else {
                            // Reached when an equal item is already in the particle inventory. The
                            // same particle cannot be bought twice, and no balance check or
                            // withdrawal takes place.
                            player.sendMessage("§cDieses Item hast du schon!");
                            player.closeInventory();
                        }
                        // Every outcome above leads here, so the menu closes and the click is
                        // cancelled whichever path the purchase took.
                        player.closeInventory();
                        event.setCancelled(true);
                    } else if (itemStack.getType() == Material.GLOWSTONE && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aDeine Particles")) {
                        openetInventory.put(player, handler.openInventory(player, 1));
                        event.setCancelled(true);
                    } else if (event.getCurrentItem().getType() == Material.BLACK_STAINED_GLASS_PANE) {
                        event.setCancelled(true);
                        player.closeInventory();
                    } else if (itemStack.getType() == Material.GLASS && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aSmoke Normal")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        lore.remove(1);
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        if (!inventory.contains(itemStack)) {
                            if (Main.getInstance().getApi().getBalance(player) >= preis) {
                                inventory.addItem(itemStack);
                                handler.saveInventory(player);
                                // The delayed task reads the helmet through event.getWhoClicked()
                                // when it fires, not at click time. It sees whatever the player is
                                // wearing two seconds after the purchase.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        ItemStack worn = event.getWhoClicked().getInventory().getHelmet();
                                        if (worn != null && worn.getType() == Material.PLAYER_HEAD && worn.getItemMeta().hasLore())
                                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                                    }
                                }.runTaskLater(Main.getInstance(), 40);
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.TUBE_CORAL && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aBubble")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.POISONOUS_POTATO && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aAngry Villager")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.BLAZE_POWDER && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aFlame")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.POTATO && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aHappy Villager")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.WHITE_WOOL && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aSmoke Gross")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.CREEPER_HEAD && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aDamage")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.POTION && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aPotionParticle")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.ENCHANTING_TABLE && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aEnchanting")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.REDSTONE_BLOCK && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aDust")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.DIAMOND_BLOCK && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aDiamond Block Crack")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.LAVA_BUCKET && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aFalling Lava")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.CAKE && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aHeart")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.LAVA_BUCKET && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aLava")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.NOTE_BLOCK && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aNote")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.OBSIDIAN && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aPortal")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    } else if (itemStack.getType() == Material.BAMBOO && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aSneeze")) {
                        event.setCancelled(true);
                        int preis = handler.getPreis(itemStack.getItemMeta().getLore());
                        Inventory inventory = handler.loadInventory(player, 1);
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
                                player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                                player.closeInventory();
                                Main.getInstance().getApi().withdrawPlayer(player, preis);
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
                    // Cancels every click on a non-null item in this menu once handler.inves holds
                    // the player, including items that matched no branch. Such clicks therefore
                    // move no items.
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * Switches a particle on or off for the player, inside the menu recorded in openetInventory.
     * If particleActive already holds the player, a click on any particle item cancels and forgets
     * the running task, whichever item was clicked. Otherwise the clicked item's particle starts
     * and the player is marked. Changing from one particle to another therefore takes two clicks,
     * and the menu closes after each matched click.
     */
    @EventHandler
    public void onClickParticleSimbol(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        // getInventory returns the top inventory of the view. Clicks in the player's own lower
        // inventory while this menu is open also pass this test and end in the final cancel.
        if(openetInventory.containsKey(player) && event.getInventory().equals(openetInventory.get(player))) {
            if (event.getCurrentItem() != null) {
                // Ender Signal and Smoke Normal start through handler.spawnEffect with a Bukkit
                // Effect. The other particles go through handler.spawnParticle with a
                // ParticleEffect, except Dust and Diamond Block Crack, which schedule their own
                // timer below.
                if (event.getCurrentItem().getType() == Material.ENDER_PEARL && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aEnder Signal")) {
                    if (particleActive.containsKey(player)) {
                        // Requires handler.taskIDs to hold a task for the player whenever
                        // particleActive holds them. The entry is removed after cancelling so the
                        // next start can store a new task.
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        // The player is marked in particleActive after this call returns. No task
                        // is put into handler.taskIDs by this method for this branch.
                        handler.spawnEffect(player, Effect.ENDER_SIGNAL);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    // The close runs on both the stop path and the start path, so every click on
                    // this item ends with the menu shut.
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.GLASS && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aSmoke Normal")) {
                    // Smoke Normal is the second branch that starts through spawnEffect, here with
                    // Effect.SMOKE. Its stop path is the same as in every other toggle branch.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnEffect(player, Effect.SMOKE);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.TUBE_CORAL && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aBubble")) {
                    // Bubble starts ParticleEffect.BUBBLE_POP through handler.spawnParticle. Like
                    // every branch, it first checks particleActive, so a running particle is
                    // stopped instead of a second one being added.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.BUBBLE_POP);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.POISONOUS_POTATO && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aAngry Villager")) {
                    // Angry Villager maps to ParticleEffect.VILLAGER_ANGRY.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.VILLAGER_ANGRY);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.BLAZE_POWDER && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aFlame")) {
                    // Flame maps to ParticleEffect.FLAME.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.FLAME);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.POTATO && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aHappy Villager")) {
                    // Happy Villager maps to ParticleEffect.VILLAGER_HAPPY.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.VILLAGER_HAPPY);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.OBSIDIAN && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aPortal")) {
                    // Portal maps to ParticleEffect.PORTAL. These branches come in a different
                    // order than in the purchase menu, which has no effect because each test pairs
                    // material and name.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.PORTAL);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.BAMBOO && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aSneeze")) {
                    // Sneeze maps to ParticleEffect.SNEEZE.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.SNEEZE);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.WHITE_WOOL && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aSmoke Gross")) {
                    // Smoke Gross maps to ParticleEffect.SMOKE_LARGE, while Smoke Normal uses the
                    // Bukkit Effect path.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.SMOKE_LARGE);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.NOTE_BLOCK && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aNote")) {
                    // Note maps to ParticleEffect.NOTE.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.NOTE);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.LAVA_BUCKET && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aLava")) {
                    // Lava maps to ParticleEffect.LAVA. Only the name separates it from the
                    // Falling Lava branch, which uses the same lava bucket.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.LAVA);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.CREEPER_HEAD && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aDamage")) {
                    // Damage maps to ParticleEffect.DAMAGE_INDICATOR.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.DAMAGE_INDICATOR);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.POTION && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aPotionParticle")) {
                    // PotionParticle maps to ParticleEffect.SPELL_MOB.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.SPELL_MOB);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.LAVA_BUCKET && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aFalling Lava")) {
                    // Falling Lava maps to ParticleEffect.DRIP_LAVA.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.DRIP_LAVA);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.CAKE && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aHeart")) {
                    // Heart maps to ParticleEffect.HEART.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.HEART);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.ENCHANTING_TABLE && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aEnchanting")) {
                    // Enchanting maps to ParticleEffect.ENCHANTMENT_TABLE.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        handler.spawnParticle(player, ParticleEffect.ENCHANTMENT_TABLE);
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.REDSTONE_BLOCK && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aDust")) {
                    // Dust is started here rather than in the handler. Its stop path still expects
                    // the task under this player in handler.taskIDs, which the start path below
                    // puts there itself.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        // runTaskTimer with delay 0 and period 20 runs first at the next server
                        // tick and then every 20 ticks, once a second at 20 ticks per second. The
                        // returned BukkitTask is stored in handler.taskIDs, and that is the task
                        // the stop path cancels.
                        handler.taskIDs.put(player, Bukkit.getScheduler().runTaskTimer(Main.getInstance(), new Runnable() {
                            @Override
                            public void run() {
                                // Player.spawnParticle shows the particle only to that one player.
                                // Looping over all online players makes it visible to each of
                                // them, always at the wearer's location, not the viewer's.
                                Bukkit.getOnlinePlayers().forEach(current -> {
                                    // The wearer's vanish state is checked on every run, once per
                                    // viewer. While the wearer is vanished nobody receives the
                                    // particle. The task keeps running, so the particle comes back
                                    // by itself once they are visible again.
                                    if (!EssentialsMiniAPI.getInstance().isPlayerVanish(player)) {
                                        // FALLING_DUST needs BlockData. Here a new redstone block
                                        // data is built for each viewer on every run.
                                        BlockData fallingDustData = Material.REDSTONE_BLOCK.createBlockData();
                                        // Spawns 20 particles per viewer, with offsets of 1 on x,
                                        // y and z around the wearer's location.
                                        current.spawnParticle(Particle.FALLING_DUST, player.getLocation(), 20, 1, 1, 1, fallingDustData);
                                    }
                                });
                            }
                        }, 0, 20));
                        // The player is marked only after the timer is stored, so the stop path
                        // finds both entries.
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                } else if (event.getCurrentItem().getType() == Material.DIAMOND_BLOCK && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aDiamond Block Crack")) {
                    // Diamond Block Crack also schedules inline, here through a BukkitRunnable,
                    // whose runTaskTimer likewise returns the BukkitTask kept in handler.taskIDs.
                    if (particleActive.containsKey(player)) {
                        handler.taskIDs.get(player).cancel();
                        handler.taskIDs.remove(player);
                        particleActive.remove(player);
                        event.setCancelled(true);
                    } else {
                        // Built once per start and captured by the task, whereas the Dust timer
                        // builds its data on every run.
                        BlockData fallingDustData = Material.DIAMOND_BLOCK.createBlockData();
                        handler.taskIDs.put(player, new BukkitRunnable() {
                            @Override
                            public void run() {
                                Bukkit.getOnlinePlayers().forEach(current -> {
                                    if (!EssentialsMiniAPI.getInstance().isPlayerVanish(player)) {
                                        // BLOCK_CRACK with 50 particles and no offsets, shown to
                                        // each online viewer at the wearer's location once a
                                        // second. The vanish check works as in the Dust task.
                                        current.spawnParticle(Particle.BLOCK_CRACK, player.getLocation(), 50, fallingDustData);
                                    }
                                });
                            }
                        }.runTaskTimer(Main.getInstance(), 0, 20));
                        particleActive.put(player, player.getName());
                        event.setCancelled(true);
                    }
                    player.closeInventory();
                }
                // Cancels any click on a non-null item in the recorded menu, whether or not it
                // matched a branch.
                event.setCancelled(true);
            }
            // Also cancels clicks on empty slots, so every click that passes the inventory test is
            // cancelled.
            event.setCancelled(true);
        }
    }

    /**
     * Cancels every click in a view titled §6§lShop, compared without case, whatever slot or item
     * is involved. The purchase handler above checks a different title, so this covers a separate
     * menu.
     */
    @EventHandler
    public void onMoveItem(InventoryClickEvent event) {
        if(event.getView().getTitle().equalsIgnoreCase("§6§lShop")) {
            event.setCancelled(true);
        }
    }

    /**
     * Stops the placement of any block whose item in hand is named §aCosmetics, whatever its
     * material. The name is read from the item's meta with no material test first.
     */
    @EventHandler
    public void onPlaceCosmeticsBlock(BlockPlaceEvent event) {
        if(event.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
          event.setCancelled(true);
        }
    }

    /**
     * Keeps the player head named §aCosmetics and the compass named §aNavigator from being
     * dropped. An item of another material with one of these names can still be dropped.
     */
    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if(event.getItemDrop().getItemStack().getType() == Material.PLAYER_HEAD && event.getItemDrop().getItemStack().getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
            event.setCancelled(true);
        } else if(event.getItemDrop().getItemStack().getType() == Material.COMPASS && event.getItemDrop().getItemStack().getItemMeta().getDisplayName().equalsIgnoreCase("§aNavigator")) {
            event.setCancelled(true);
        }
    }

    /**
     * Cancels clicks on the same two items in any inventory view and in any game mode, so they
     * cannot be picked up or moved by clicking. The type is tested first, so getItemMeta is read
     * only for player heads and compasses.
     */
    @EventHandler
    public void onMoveIteminPlayerInventory(InventoryClickEvent event) {
        if(event.getCurrentItem() != null) {
            if(event.getCurrentItem().getType() == Material.PLAYER_HEAD && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
                event.setCancelled(true);
            } else if(event.getCurrentItem().getType() == Material.COMPASS && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aNavigator")) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Drags arrive as a separate event type from clicks, so the click guard above does not stop
     * them. This handler blocks dragging the two protected items for survival players.
     */
    @EventHandler
    public void onMoveIteminPlayerInventoryDrag(InventoryDragEvent event) {
        // Only survival players are restricted. In creative, adventure or spectator mode a drag of
        // these items is left alone.
        if(event.getWhoClicked().getGameMode() == GameMode.SURVIVAL) {
            // The check uses the item that was on the cursor before the drag and the same material
            // plus name pairs as the click and drop handlers.
            if (event.getOldCursor().getType() == Material.PLAYER_HEAD && event.getOldCursor().getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
                event.setCancelled(true);
            } else if (event.getOldCursor().getType() == Material.COMPASS && event.getOldCursor().getItemMeta().getDisplayName().equalsIgnoreCase("§aNavigator")) {
                event.setCancelled(true);
            }
        }
    }

}
