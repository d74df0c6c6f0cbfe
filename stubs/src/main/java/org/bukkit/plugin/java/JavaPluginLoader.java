// Stand-in of Bukkit's plug-in loader (stubs/): reads plugin.yml and builds the plug-in.
package org.bukkit.plugin.java;

import java.io.InputStream;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {
    private JavaPluginLoader() {}

    /** Makes the plugin.yml's main class, named and with a command for each entry of commands:. */
    public static JavaPlugin loadPlugin(Server server, ClassLoader loader, Handler log) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml");
            yml = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        init(plugin, server, (String) yml.get("name"), log);
        Object commands = yml.get("commands");
        if (commands instanceof Map<?, ?> map) {
            for (Object name : map.keySet()) plugin.commands.put((String) name, new PluginCommand((String) name, plugin));
        }
        return plugin;
    }

    public static void init(JavaPlugin plugin, Server server, String name, Handler log) {
        plugin.name = name;
        plugin.server = server;
        // Like Bukkit's plug-in logger, every line is prefixed with the plug-in's name.
        plugin.logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage("[" + name + "] " + record.getMessage());
                super.log(record);
            }
        };
        plugin.logger.setUseParentHandlers(false);
        plugin.logger.addHandler(log);
    }

    public static void enablePlugin(JavaPlugin plugin) { plugin.setEnabled(true); }

    public static void disablePlugin(JavaPlugin plugin) { plugin.setEnabled(false); }
}
