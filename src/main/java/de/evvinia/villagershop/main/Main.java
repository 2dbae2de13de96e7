/*
 * Starts and stops the plugin. On enable it stores the static instance, writes the default config,
 * opens the database connection, looks up the economy provider, creates the pets and shop handler,
 * and registers the shop command, the listeners and the villager system. On disable it closes the
 * connection. Other classes reach the handler, pets and economy through getInstance.
 */
package de.evvinia.villagershop.main;

import de.evvinia.villagershop.Villager.Handler;
import de.evvinia.villagershop.commands.PetCMD;
import de.evvinia.villagershop.listeners.KlickParticleInventory;
import de.evvinia.villagershop.listeners.KlickPetsInventory;
import de.evvinia.villagershop.listeners.PlayerLeave;
import de.evvinia.villagershop.listeners.PremiumShop;
import de.evvinia.villagershop.managers.Pets;
import de.evvinia.villagershop.managers.VillagerSystem;
import de.evvinia.villagershop.mysql.MYSQL;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Null until onEnable runs.
     */
    private static Main instance;
    private Handler handler;
    private Pets pets;
    private Economy api;

    @Override
    public void onEnable() {
        // Set first, because MYSQL.getConnection reads the config through getInstance.
        instance = this;
        // Writes config.yml only when it is absent, so the MySQL settings exist before the
        // connection below is opened.
        saveDefaultConfig();
        MYSQL.getConnection();
        // Requires an Economy service to be registered before this plugin enables.
        api = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();

        // The listeners below read the handler and the pets in their field initializers.
        pets = new Pets();
        handler = new Handler();
        getCommand("shop").setExecutor(handler);
        new PetCMD(this);

        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(handler, this);
        pluginManager.registerEvents(new KlickParticleInventory(), this);
        pluginManager.registerEvents(new KlickPetsInventory(), this);
        pluginManager.registerEvents(new PremiumShop(), this);
        pluginManager.registerEvents(new PlayerLeave(), this);
        new VillagerSystem(this);
    }

    @Override
    public void onDisable() {
        MYSQL.close();
    }

    public static Main getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public Pets getPets() {
        return pets;
    }

    public Economy getApi() {
        return api;
    }
}
