// Stand-in server (stubs/): runs the built plug-in jar and takes player actions from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** Arguments: the plug-in jar (default target/yourplugin-1.0.jar) and --no-citizens. */
public final class Console {
    private Console() {}

    /**
     * Unlike a Bukkit server, this loads one plug-in jar, named by the first argument not starting
     * with "--". Its standard input carries scripted player actions such as join, give, click and
     * tick, not server commands; only "cmd" passes the rest of its line on as a command. A "stop"
     * line or the end of input disables the plug-in.
     */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        List<String> options = Arrays.asList(args);
        StandinServer server = new StandinServer(!options.contains("--no-citizens"));
        String jar = options.stream().filter(a -> !a.startsWith("--")).findFirst().orElse("target/yourplugin-1.0.jar");
        Plugin plugin = server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Console.class.getClassLoader()));
        server.enablePlugin(plugin);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            server.print("> " + line.trim());
            try {
                run(server, words);
            } catch (RuntimeException e) {
                server.print("error: " + e);
            }
        }
        server.disablePlugin(plugin);
    }

    private static void run(StandinServer server, String[] w) {
        switch (w[0]) {
            case "join" -> server.print(w[1] + " joined as entity " + server.join(w[1]).id);
            case "quit" -> {
                server.quit(w[1]);
                server.print(w[1] + " left");
            }
            case "give" -> {
                int amount = w.length > 4 ? Integer.parseInt(w[4]) : 1;
                server.player(w[1]).getInventory().setItem(Integer.parseInt(w[2]), new ItemStack(Material.valueOf(w[3].toUpperCase()), amount));
            }
            case "cmd" -> server.dispatchCommand(w[1].equals("console") ? server.console : server.player(w[1]),
                    String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
            case "entities" -> server.entities.forEach(e -> server.print("  " + e));
            case "interact" -> {
                StandinPlayer player = server.player(w[1]);
                boolean denied = player.interact(server.entity(Integer.parseInt(w[2])));
                server.print((player.view == null ? "nothing opened" : "opened " + title(player)) + (denied ? "; item use denied" : ""));
            }
            case "click" -> {
                ClickType click = w.length > 3 ? ClickType.valueOf(w[3].toUpperCase()) : ClickType.LEFT;
                int hotbar = click == ClickType.NUMBER_KEY ? Integer.parseInt(w[4]) : -1;
                server.print(server.player(w[1]).click(Integer.parseInt(w[2]), click, hotbar) ? "done" : "cancelled");
            }
            case "drag" -> {
                int[] slots = Arrays.stream(w, 2, w.length).mapToInt(Integer::parseInt).toArray();
                server.print(server.player(w[1]).drag(slots) ? "done" : "cancelled");
            }
            case "close" -> server.player(w[1]).closeInventory();
            case "attack" -> {
                StandinEntity target = server.entity(Integer.parseInt(w[2]));
                boolean dealt = server.player(w[1]).attack(target, Double.parseDouble(w[3]));
                server.print((dealt ? "hit" : "hit cancelled") + (target instanceof LivingEntity l ? "; health " + l.getHealth() : ""));
            }
            case "tick" -> server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "inv" -> {
                StandinPlayer player = server.player(w[1]);
                slots(server, player.getInventory());
                server.print("  cursor: " + player.cursor);
            }
            case "view" -> {
                StandinPlayer player = server.player(w[1]);
                server.print("  " + title(player));
                if (player.view != null) slots(server, player.view.getTopInventory());
            }
            default -> server.print("error: unknown verb " + w[0]);
        }
    }

    private static String title(StandinPlayer player) { return ChatColor.stripColor(player.getOpenInventory().getTitle()); }

    private static void slots(StandinServer server, Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) server.print("  " + i + ": " + inventory.getItem(i));
        }
    }
}
