// Stand-in (stubs/): the start of the stand-in server. It enables the plugin from plugin.yml, lets one
// operator join and runs each line of standard input as that player's command, printing what the player gets.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.entity.Player;

public class Start {

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("run/plugins/VillagerShop"));
        server.enable();
        System.out.println("VillagerShop enabled on the stand-in server. Type commands without the slash.");
        Player player = server.join("Steve", true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            server.dispatch(player, line.trim().replaceFirst("^/", ""));
            player.messages.forEach(message -> System.out.println("[Steve] " + message));
            player.messages.clear();
        }
        server.disable();
    }
}
