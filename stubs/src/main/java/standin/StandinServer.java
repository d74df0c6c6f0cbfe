// Stand-in server (stubs/): a small in-memory Bukkit server with one world, not the real game.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Plays the server's part: loads plug-ins, calls events, runs tasks by tick, keeps the players
 * and the entities of its one world. What it prints (log lines, messages) is also kept in output.
 */
public class StandinServer implements Server, PluginManager, BukkitScheduler, World {
    public final List<String> output = new ArrayList<>();
    public final List<StandinEntity> entities = new ArrayList<>();
    public final CommandSender console = message -> print("[console] " + message);
    final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    int nextEntityId;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private final Handler log = new Handler() {
        @Override public void publish(LogRecord record) { print("[" + record.getLevel() + "] " + record.getMessage()); }
        @Override public void flush() {}
        @Override public void close() {}
    };

    private record Registered(Plugin plugin, Listener listener, Method method, EventHandler info) {}

    private static final class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    /** With citizens, a stand-in Citizens plug-in is registered and enabled first. */
    public StandinServer(boolean citizens) {
        Bukkit.setServer(this);
        if (!citizens) return;
        JavaPlugin plugin = new JavaPlugin() {
            @Override public void onEnable() { CitizensAPI.setImplementation(new StandinNpcs(StandinServer.this)); }
        };
        JavaPluginLoader.init(plugin, this, "Citizens", log);
        plugins.add(plugin);
        JavaPluginLoader.enablePlugin(plugin);
    }

    public void print(String line) {
        output.add(line);
        System.out.println(ChatColor.stripColor(line));
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }

    // ---- plug-ins --------------------------------------------------------------------------

    /** Loads the plug-in whose plugin.yml this class loader holds; enablePlugin starts it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPluginLoader.loadPlugin(this, loader, log);
        plugins.add(plugin);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) { JavaPluginLoader.enablePlugin((JavaPlugin) plugin); }

    @Override
    public void disablePlugin(Plugin plugin) { JavaPluginLoader.disablePlugin((JavaPlugin) plugin); }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only the listener class's public methods are searched here, so a non-public
        // @EventHandler method is never registered; Bukkit also takes declared non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null) handlers.add(new Registered(plugin, listener, method, info));
        }
    }

    /** Handlers of enabled plug-ins whose parameter takes the event, LOWEST to MONITOR. */
    @Override
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Registered h : new ArrayList<>(handlers)) {
                if (h.info.priority() != priority || !h.plugin.isEnabled()
                        || !h.method.getParameterTypes()[0].isInstance(event)
                        || (h.info.ignoreCancelled() && event.isCancelled())) continue;
                try {
                    h.method.invoke(h.listener, event);
                } catch (InvocationTargetException e) {
                    // A handler's exception stops the whole dispatch and reaches the caller here;
                    // Bukkit logs it and goes on to the remaining handlers.
                    throw new IllegalStateException("handler " + h.method.getName() + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Runs a typed command line ("label args..."), as the player or console typed it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        sender.sendMessage("Unknown command: " + words[0]);
        return false;
    }

    // ---- scheduler -------------------------------------------------------------------------

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 1, 0); }

    /** A period of 0 runs once. */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    /** Advances time by the given ticks, running the tasks that fall due, in the order made. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task t : new ArrayList<>(tasks)) {
                if (t.due != currentTick) continue;
                if (t.period > 0) t.due += t.period; else tasks.remove(t);
                t.runnable.run();
            }
        }
    }

    // ---- players ---------------------------------------------------------------------------

    /** A name keeps its UUID, inventory and spot across rejoins. */
    public StandinPlayer join(String name) {
        StandinPlayer player = players.computeIfAbsent(name, n -> new StandinPlayer(this, n,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)),
                new Location(this, 2 * players.size(), 64, 0)));
        if (!entities.contains(player)) entities.add(player);
        player.online = true;
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        StandinPlayer player = player(name);
        if (player.view != null) player.closeInventory();
        callEvent(new PlayerQuitEvent(player));
        player.online = false;
        entities.remove(player);
    }

    /** An online player by name. */
    public StandinPlayer player(String name) {
        StandinPlayer player = players.get(name);
        if (player == null || !player.online) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.online && p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Players who have joined once; null for any other UUID. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        // A UUID that has never joined gives null here, whereas Bukkit always returns an
        // OfflinePlayer object.
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    // ---- world -----------------------------------------------------------------------------

    @Override
    public Entity getEntity(UUID id) {
        return entities.stream().filter(e -> e.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Entities by the id the console shows. */
    public StandinEntity entity(int id) {
        return entities.stream().filter(e -> e.id == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no entity " + id));
    }

    /** Only slimes are spawned by class here; NPC bodies come from the stand-in Citizens. */
    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        // Any class other than Slime throws here, while Bukkit spawns any spawnable entity class.
        if (clazz != Slime.class) throw new IllegalArgumentException("can't spawn " + clazz.getSimpleName());
        return clazz.cast(new StandinSlime(this, location));
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) { return new StandinItem(this, location, item.clone()); }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandinInventory(size, owner, title, InventoryType.CHEST);
    }
}
