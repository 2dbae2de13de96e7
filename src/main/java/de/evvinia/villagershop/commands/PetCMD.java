/*
 * Handles the /pet command, which lets a player change the collar color of their cat or wolf or
 * the breed of their cat, and offers tab completion for its second argument. The constructor
 * registers this object as executor and tab completer for "pet", so that command must be declared
 * for the plugin. The pet is looked up in Pets.Pet by the sender's name. Typed names are
 * upper-cased and matched against the enum constant names of DyeColor and Cat.Type, the same names
 * the tab completer suggests.
 */
package de.evvinia.villagershop.commands;

import de.evvinia.villagershop.main.Main;
import de.evvinia.villagershop.managers.Pets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.DyeColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PetCMD implements CommandExecutor, TabCompleter {

    private final Main plugin;

    public PetCMD(Main plugin) {
        this.plugin = plugin;
        plugin.getCommand("pet").setExecutor(this);
        plugin.getCommand("pet").setTabCompleter(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Only two-argument forms are handled, such as "/pet collar red" or "/pet type siamese";
        // every other shape falls through to false, which makes the server show the command's
        // usage text.
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("collar")) {
                String color = args[1];
                if (!(sender instanceof Player)) {
                    sender.sendMessage("§cDafuer musst du ein Spieler sein!");
                    return true;
                }
                Player p = (Player) sender;
                // A player without a pet in the map gets no message of their own; control reaches
                // the final return false.
                if (!Pets.Pet.isEmpty() && Pets.Pet.containsKey(p.getName())) {
                    Entity entity = Pets.Pet.get(p.getName());
                    if (entity instanceof Cat) {
                        Cat cat = (Cat) entity;
                        if (parseDyeColor(color) != null) {
                            cat.setCollarColor(parseDyeColor(color));
                            p.sendMessage("§aDie Halsband Farbe wurde zu §6" + color.toUpperCase() + " §ageändert!");
                        } else
                            sender.sendMessage("§cDiese Farbe existiert nicht!");
                        // Returning true after an unknown color too keeps the usage text from
                        // being shown on top of the error.
                        return true;
                    }
                    if (entity instanceof Wolf) {
                        Wolf wolf = (Wolf) entity;
                        if (parseDyeColor(color) != null) {
                            wolf.setCollarColor(parseDyeColor(color));
                            p.sendMessage("§aDie Halsband Farbe wurde zu §6" + color.toUpperCase() + " §ageändert!");
                        } else
                            sender.sendMessage("§cDiese Farbe existiert nicht!");
                        return true;
                    }
                }
            }
            // Also reached after a collar request whose pet is neither cat nor wolf; since args[0]
            // is then "collar", this test fails and the method returns false.
            if (args[0].equalsIgnoreCase("type")) {
                String type = args[1];
                if (!(sender instanceof Player)) {
                    sender.sendMessage("§cDafuer musst du ein Spieler sein!");
                    return true;
                }
                Player p = (Player) sender;
                if (!Pets.Pet.isEmpty() && Pets.Pet.containsKey(p.getName())) {
                    Entity entity = Pets.Pet.get(p.getName());
                    // Only cats have a type here; a wolf pet skips this block and ends in return
                    // false.
                    if (entity instanceof Cat) {
                        Cat cat = (Cat) entity;
                        if (parseCatType(type) != null) {
                            cat.setCatType(parseCatType(type));
                            p.sendMessage("§aDie Art des Haustieres wurde zu §6" + type.toUpperCase() + " §ageändert!");
                        } else
                            sender.sendMessage("§cDiese Art existiert nicht!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Returns null for an unknown name instead of throwing
    private static DyeColor parseDyeColor(String name) {
        try {
            // Upper-casing lets players type any case, e.g. "light_blue" becomes LIGHT_BLUE, a
            // DyeColor constant.
            return DyeColor.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // Returns null for an unknown name instead of throwing
    private static Cat.Type parseCatType(String name) {
        try {
            return Cat.Type.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Completion is given only while the second argument is being typed; e.g. args {"collar",
        // "re"} keeps names starting with "RE", such as RED, sorted alphabetically.
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("collar")) {
                ArrayList<String> collar = new ArrayList<>();
                for (DyeColor colors : DyeColor.values()) {
                    collar.add(colors.name());
                }
                ArrayList<String> result = new ArrayList<>();
                for (String s : collar) {
                    // Both sides are upper-cased, so the typed prefix matches regardless of case;
                    // an empty prefix keeps every name.
                    if (s.toUpperCase().startsWith(args[1].toUpperCase()))
                        result.add(s);
                }
                Collections.sort(result);
                return result;
            }
            if (args[0].equalsIgnoreCase("type")) {
                ArrayList<String> types = new ArrayList<>();
                for (Cat.Type type : Cat.Type.values()) {
                    types.add(type.name());
                }
                ArrayList<String> result = new ArrayList<>();
                for (String s : types) {
                    if (s.toUpperCase().startsWith(args[1].toUpperCase()))
                        result.add(s);
                }
                Collections.sort(result);
                return result;
            }
        }
        // Null leaves completion to the server's default suggestions.
        return null;
    }

}
