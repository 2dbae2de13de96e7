package de.evvinia.villagershop.listeners;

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
 * This class handles clicks in the particle shop and in the player's owned-particles menu. It also
 * keeps the Cosmetics and Navigator items from being placed, dropped or moved.
 */
public class KlickParticleInventory implements Listener {

    /**
     * The handler is fetched when the listener is created, so Main's handler must already be set
     * at registration time.
     */
    Handler handler = Main.getInstance().getHandler();

    /**
     * Each entry is replaced when the player opens "Deine Particles" again. Nothing in this class
     * removes it.
     */
    public static HashMap<Player, Inventory> openetInventory = new HashMap<>();
    /**
     * Having a key here means a particle task is running for the player. The stored name is never
     * read in this class. Only one effect runs at a time. Clicking any particle item while one is
     * active stops the running effect rather than switching, so a second click is needed to start
     * the new one.
     */
    public static HashMap<Player, String> particleActive1 = new HashMap<>();

    @EventHandler
    public void onInventoryParticleClick(InventoryClickEvent event) {
        // getWhoClicked is cast straight to Player, so this handler assumes only players click
        // inventories.
        Player player = (Player) event.getWhoClicked();
        // The shop view is recognised only by its title, "§a" plus the player's name, compared
        // ignoring case. A different title makes every click here pass through.
        if (!event.getView().getTitle().equalsIgnoreCase("§a" + player.getName())) return;
        if (event.getCurrentItem() == null) return;
        ItemStack itemStack = event.getCurrentItem();
        // Clicks only count while the handler has an entry for this player. Without one, nothing
        // in this method runs and the click is not cancelled.
        if (!handler.inves.containsKey(player)) return;
        // Each shop entry is matched on both material and display name. LAVA_BUCKET appears twice,
        // and only the name tells "Falling Lava" from "Lava".
        if (itemStack.getType() == Material.ENDER_PEARL && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aEnder Signal")) {
            event.setCancelled(true);
            // The price comes from the item's lore, so the shop item's lore layout decides what is
            // charged.
            int preis = handler.getPreis(itemStack.getItemMeta().getLore());
            // Index 1 has to match the index "Deine Particles" opens, so bought items show up in
            // the menu where they are toggled.
            Inventory inventory = handler.loadInventory(player, 1);
            ItemMeta itemMeta = itemStack.getItemMeta();
            List<String> lore = itemMeta.getLore();
            // The price line is removed before the item is stored, and before the ownership check
            // below. Owned copies are therefore saved without it, and a later click on the same
            // shop item strips it the same way, so the two compare equal. getPreis above must run
            // first because it reads the full lore.
            lore.remove(1);
            itemMeta.setLore(lore);
            itemStack.setItemMeta(itemMeta);

            // Ownership is decided by an equal stack already being in the stored inventory.
            // Changing the stored item's name, lore or amount means earlier purchases no longer
            // count as owned.
            if (!inventory.contains(itemStack)) {
                // A balance exactly equal to the price is enough to buy.
                if (Main.getInstance().getApi().getBalance(player) >= preis) {
                    inventory.addItem(itemStack);
                    // The purchase is saved right after the item is added. A failure after this
                    // point still leaves the item owned.
                    handler.saveInventory(player);

                    // 40 ticks is about 2 seconds at 20 TPS. After that delay the clicker's helmet
                    // slot is set to air.
                    new BukkitRunnable() {

                        @Override
                        public void run() {
                            // This is read through the event captured when the purchase was made.
                            // It runs 40 ticks later on the main thread.
                            event.getWhoClicked().getInventory().setHelmet(new ItemStack(Material.AIR));
                        }
                    }.runTaskLater(Main.getInstance(), 40);
                    player.sendMessage("§aDu hast die Particle §r§6" + itemStack.getItemMeta().getDisplayName() + " §agekauft");
                    player.closeInventory();
                    // The price is withdrawn only on the branch that added the item. The owned and
                    // too-poor branches charge nothing.
                    Main.getInstance().getApi().withdrawPlayer(player, preis);
                } else {
                    player.sendMessage("§cZu wenig StarDust!");
                    player.closeInventory();
                }
            } else {
                player.sendMessage("§cDieses Item hast du schon!");
                player.closeInventory();
            }
            // The view is closed and the click cancelled on every outcome of the purchase,
            // repeating what the branches already did.
            player.closeInventory();
            event.setCancelled(true);
        } else if (itemStack.getType() == Material.GLOWSTONE && itemStack.getItemMeta().getDisplayName().equalsIgnoreCase("§aDeine Particles")) {
            // The returned inventory is remembered per player. onClickParticleSimbol only acts on
            // clicks in exactly this inventory.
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

                    new BukkitRunnable() {

                        @Override
                        public void run() {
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
        // Every click that gets past the checks above is cancelled, including clicks on items no
        // branch matched. Nothing can be taken out of the shop view.
        event.setCancelled(true);
    }

    @EventHandler
    public void onClickParticleSimbol(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        // Only the exact inventory stored when "Deine Particles" was opened is handled. Any other
        // view, even one with the same items, is ignored here.
        if (!openetInventory.containsKey(player)) return;
        if (!event.getInventory().equals(openetInventory.get(player))) return;
        // Clicks on empty slots are cancelled here, because the getCurrentItem calls below would
        // fail on null.
        if (event.getCurrentItem() == null) {
            event.setCancelled(true);
            return;
        }
        if (event.getCurrentItem().getType() == Material.ENDER_PEARL && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aEnder Signal")) {
            // The toggle does not check which effect is running. Any particle item turns off the
            // current effect.
            if (particleActive1.containsKey(player)) {
                // This expects handler.taskIDs to hold a task for every player in particleActive1.
                // The Dust and Diamond branches store their own tasks there. The other branches
                // leave it to the handler's spawn methods.
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                // Only Ender Signal goes through a Bukkit Effect. Every other item uses a
                // ParticleEffect or a Bukkit Particle spawned directly.
                handler.spawnEffect(player, Effect.ENDER_SIGNAL);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();
        } else if (event.getCurrentItem().getType() == Material.GLASS && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aSmoke Normal")) {

            if (particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);
                event.setCancelled(true);
            } else {
                handler.spawnEffect(player, Effect.SMOKE);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();
        } else if (event.getCurrentItem().getType() == Material.TUBE_CORAL && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aBubble")) {
            if (particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.BUBBLE_POP);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();
        } else if (event.getCurrentItem().getType() == Material.POISONOUS_POTATO && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aAngry Villager")) {
            if (particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.VILLAGER_ANGRY);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();
        } else if (event.getCurrentItem().getType() == Material.BLAZE_POWDER && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aFlame")) {

            if (particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.FLAME);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();
        } else if (event.getCurrentItem().getType() == Material.POTATO && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aHappy Villager")) {
            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.VILLAGER_HAPPY);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();
        } else if(event.getCurrentItem().getType() == Material.OBSIDIAN && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aPortal")) {
            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.PORTAL);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();
        } else if(event.getCurrentItem().getType() == Material.BAMBOO && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aSneeze")) {

            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.SNEEZE);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();
        } else if(event.getCurrentItem().getType() == Material.WHITE_WOOL && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aSmoke Gross")) {

            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.SMOKE_LARGE);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        } else if(event.getCurrentItem().getType() == Material.NOTE_BLOCK && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aNote")) {

            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.NOTE);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        } else if(event.getCurrentItem().getType() == Material.LAVA_BUCKET && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aLava")) {

            // Two entries use LAVA_BUCKET, and here too only the display name picks "Lava" over
            // "Falling Lava".
            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.LAVA);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        } else if(event.getCurrentItem().getType() == Material.CREEPER_HEAD && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aDamage")) {

            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.DAMAGE_INDICATOR);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        } else if(event.getCurrentItem().getType() == Material.POTION && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aPotionParticle")) {

            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.SPELL_MOB);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        } else if(event.getCurrentItem().getType() == Material.LAVA_BUCKET && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aFalling Lava")) {

            // This is the "Falling Lava" twin of the "Lava" entry above and is told apart only by
            // name.
            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.DRIP_LAVA);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        } else if(event.getCurrentItem().getType() == Material.CAKE && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aHeart")) {

            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.HEART);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        } else if(event.getCurrentItem().getType() == Material.ENCHANTING_TABLE && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aEnchanting")) {

            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                handler.spawnParticle(player, ParticleEffect.ENCHANTMENT_TABLE);
                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        } else if(event.getCurrentItem().getType() == Material.REDSTONE_BLOCK && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aDust")) {


            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {
                // This starts with no delay and repeats every 20 ticks, about once a second at 20
                // TPS. Each run sends 20 falling-dust particles to every online player. They are
                // spread up to 1 block on each axis around the player's location at that run, so
                // the effect follows the player.
                handler.taskIDs.put(player, Bukkit.getScheduler().runTaskTimer(Main.getInstance(), new Runnable() {
                    @Override
                    public void run() {
                        Bukkit.getOnlinePlayers().forEach(current -> {
                            // The block data is built again for each viewer on every run. Diamond
                            // Block Crack builds it once, outside its timer.
                            BlockData fallingDustData = Material.REDSTONE_BLOCK.createBlockData();
                            current.spawnParticle(Particle.FALLING_DUST, player.getLocation(), 20, 1, 1, 1, fallingDustData);
                        });
                    }
                }, 0, 20));

                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        } else if(event.getCurrentItem().getType() == Material.DIAMOND_BLOCK && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aDiamond Block Crack")) {

            if(particleActive1.containsKey(player)) {
                handler.taskIDs.get(player).cancel();
                handler.taskIDs.remove(player);
                particleActive1.remove(player);

                event.setCancelled(true);
            } else {

                // This is built once and captured by the timer, so every run reuses the same block
                // data.
                BlockData fallingDustData = Material.DIAMOND_BLOCK.createBlockData();
                handler.taskIDs.put(player, new BukkitRunnable() {
                    @Override
                    public void run() {
                        Bukkit.getOnlinePlayers().forEach(current -> {
                            // This sends 50 block-crack particles per viewer each second at the
                            // player's current location, with no spread offsets.
                            current.spawnParticle(Particle.BLOCK_CRACK, player.getLocation(), 50, fallingDustData);
                        });
                    }
                }.runTaskTimer(Main.getInstance(), 0, 20));

                particleActive1.put(player, player.getName());
                event.setCancelled(true);
            }
            player.closeInventory();

        }
        // Every click in the owned-particles menu is cancelled, so its items cannot be taken out.
        event.setCancelled(true);
    }

    @EventHandler
    public void onMoveItem(InventoryClickEvent event) {
        // This runs for every inventory click. Any view titled "§6§lShop", in any letter case, is
        // fully read-only.
        if (event.getView().getTitle().equalsIgnoreCase("§6§lShop")) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlaceCosmeticsBlock(BlockPlaceEvent event) {
        // This check covers any block item named "§aCosmetics", whatever its material.
        if (event.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        // Dropping is blocked only when both material and name match. A renamed Cosmetics head or
        // Navigator compass can be dropped.
        if (event.getItemDrop().getItemStack().getType() == Material.PLAYER_HEAD && event.getItemDrop().getItemStack().getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
            event.setCancelled(true);
        } else if (event.getItemDrop().getItemStack().getType() == Material.COMPASS && event.getItemDrop().getItemStack().getItemMeta().getDisplayName().equalsIgnoreCase("§aNavigator")) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMoveIteminPlayerInventory(InventoryClickEvent event) {
        // A click on an empty slot leaves the event alone.
        if (event.getCurrentItem() == null) return;
        // This runs for clicks in every inventory, so these two items cannot be moved anywhere.
        if (event.getCurrentItem().getType() == Material.PLAYER_HEAD && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
            event.setCancelled(true);
        } else if (event.getCurrentItem().getType() == Material.COMPASS && event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§aNavigator")) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMoveIteminPlayerInventoryDrag(InventoryDragEvent event) {
        // Drags are only checked in survival mode. In other game modes these items can still be
        // dragged.
        if (event.getWhoClicked().getGameMode() == GameMode.SURVIVAL) {
            if (event.getCursor().getType() == Material.PLAYER_HEAD && event.getCursor().getItemMeta().getDisplayName().equalsIgnoreCase("§aCosmetics")) {
                event.setCancelled(true);
            } else if (event.getCursor().getType() == Material.COMPASS && event.getCursor().getItemMeta().getDisplayName().equalsIgnoreCase("§aNavigator")) {
                event.setCancelled(true);
            }
        }
    }

}
