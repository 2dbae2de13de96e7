// Stand-in (stubs/): a plain host in place of a Minecraft server. It loads the plugin from plugin.yml, keeps
// players, entities and time in memory and fires the events a server would; it renders nothing. It also
// stands in for the LuckPerms plugin (answering primary groups it was told) and a Vault economy.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    public final PluginManager pluginManager = new PluginManager();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final ServicesManager servicesManager = new ServicesManager();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final World world = new World("world");
    public final ConsoleCommandSender console = new ConsoleCommandSender();
    public final StandInEconomy economy = new StandInEconomy();
    /** Primary groups for the LuckPerms stand-in; a player without one is in "default". */
    public final Map<String, String> groups = new HashMap<>();
    /** Exceptions thrown by event handlers and tasks, printed and kept. */
    public final List<Throwable> errors = new ArrayList<>();
    public final JavaPlugin plugin;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /** A player's id, the same each time the name joins this server. */
    private final Map<String, java.util.UUID> ids = new HashMap<>();

    /** Starts the server, registers the LuckPerms and economy stand-ins and loads the plugin from plugin.yml. */
    public StandInServer(File dataFolder) throws Exception {
        Bukkit.setServer(this);
        servicesManager.register(Economy.class, economy);
        UserManager users = answer(UserManager.class, "getUser", args -> answer(User.class, "getPrimaryGroup", none -> groups.getOrDefault((String) args[0], "default")));
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, answer(LuckPerms.class, "getUserManager", args -> users));

        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((name, options) -> commands.put(name.toLowerCase(), new PluginCommand(name, options == null ? null : (String) options.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"), dataFolder, commands);
    }

    /** A proxy of the LuckPerms API type that answers one method and refuses the rest. */
    private static <T> T answer(Class<T> type, String method, java.util.function.Function<Object[], Object> result) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, called, args) -> {
            if (called.getName().equals(method)) {
                return result.apply(args);
            }
            throw new UnsupportedOperationException("LuckPerms stand-in: " + called.getName());
        }));
    }

    public void enable() {
        plugin.onEnable();
    }

    /** Disables the plugin as a server does: onDisable, then its listeners and tasks are dropped. */
    public void disable() {
        plugin.onDisable();
        pluginManager.unregisterAll(plugin);
        scheduler.cancelTasks(plugin);
    }

    public void report(Throwable error) {
        error.printStackTrace();
        errors.add(error);
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, ids.computeIfAbsent(name, any -> java.util.UUID.randomUUID()), op);
        player.teleport(new Location(world, 0.5, 64, 0.5));
        world.entities.add(player);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
        world.entities.remove(player);
    }

    /** Runs this many ticks (20 a second). */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** Runs a command line (without the slash); when the executor answers false the sender gets the usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
                sender.sendMessage(usage);
            }
        }
    }

    /** The completions for the last word of a line; null from the completer gives the online players' names. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> result = command.getTabCompleter().onTabComplete(sender, command, words[0], args);
        if (result == null) {
            result = players.keySet().stream().filter(name -> name.toLowerCase().startsWith(args[args.length - 1].toLowerCase())).collect(Collectors.toList());
        }
        return result;
    }

    /** A click on a slot of the top inventory of the player's open view. */
    public InventoryClickEvent click(Player player, int slot) {
        return pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), slot));
    }

    /** A drag that spreads the whole stack from the cursor, leaving the cursor empty. */
    public InventoryDragEvent drag(Player player, ItemStack stack) {
        return pluginManager.callEvent(new InventoryDragEvent(player.getOpenInventory(), stack));
    }

    public PlayerInteractEntityEvent rightClick(Player player, Entity entity) {
        return pluginManager.callEvent(new PlayerInteractEntityEvent(player, entity));
    }

    /** A right-click into the air with the item in hand. */
    public PlayerInteractEvent rightClickAir(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        return pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand.getType() == org.bukkit.Material.AIR ? null : hand));
    }

    /** A hit by the player; when not cancelled it takes one point of health. */
    public EntityDamageByEntityEvent hit(Player player, Entity entity) {
        EntityDamageByEntityEvent event = pluginManager.callEvent(new EntityDamageByEntityEvent(player, entity));
        if (!event.isCancelled() && entity instanceof LivingEntity) {
            ((LivingEntity) entity).setHealth(((LivingEntity) entity).getHealth() - 1);
        }
        return event;
    }

    public PlayerDropItemEvent drop(Player player, ItemStack item) {
        return pluginManager.callEvent(new PlayerDropItemEvent(player, new Item(item)));
    }

    public BlockPlaceEvent place(Player player) {
        return pluginManager.callEvent(new BlockPlaceEvent(player, player.getInventory().getItemInMainHand()));
    }

    /** The flight toggle (double jump key); when not cancelled the player flies if allowed. */
    public PlayerToggleFlightEvent toggleFlight(Player player) {
        PlayerToggleFlightEvent event = pluginManager.callEvent(new PlayerToggleFlightEvent(player, !player.isFlying()));
        if (!event.isCancelled() && player.getAllowFlight()) {
            player.setFlying(event.isFlying());
        }
        return event;
    }

    public PlayerMoveEvent move(Player player, Location to) {
        PlayerMoveEvent event = pluginManager.callEvent(new PlayerMoveEvent(player));
        if (!event.isCancelled()) {
            player.teleport(to);
        }
        return event;
    }

    /** Balances per player name, as an economy plugin keeps them. */
    public static class StandInEconomy implements Economy {

        private final Map<String, Double> balances = new HashMap<>();

        public void setBalance(OfflinePlayer player, double balance) {
            balances.put(player.getName(), balance);
        }

        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getName(), 0d);
        }

        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            setBalance(player, getBalance(player) - amount);
            return new EconomyResponse(amount, getBalance(player));
        }
    }
}
