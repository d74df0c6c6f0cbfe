// Stand-in of the Bukkit API.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/** Set up by JavaPluginLoader from the plug-in's plugin.yml. */
public abstract class JavaPlugin implements Plugin {
    /**
     * Bukkit's JavaPlugin also has getConfig, getDataFolder and getDescription; this one keeps
     * only name, server, logger and commands.
     */
    String name;
    Server server;
    Logger logger;
    final Map<String, PluginCommand> commands = new HashMap<>();
    private boolean enabled;

    @Override public String getName() { return name; }
    @Override public Server getServer() { return server; }
    @Override public Logger getLogger() { return logger; }
    @Override public final boolean isEnabled() { return enabled; }
    @Override public void onEnable() {}
    @Override public void onDisable() {}

    /** A command of this plug-in's plugin.yml, else null. */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    protected final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }
}
