// Stand-in of the Bukkit API.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    /**
     * Starts null here; Bukkit defaults it to the owning plugin.
     */
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public CommandExecutor getExecutor() { return executor; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        return owner.isEnabled() && executor != null && executor.onCommand(sender, this, label, args);
    }
}
