/*
 * Serves a command that builds a corpse from the sender's current inventory through the plug-in's
 * corpse listener. Only a Player sender gets a corpse. Every path returns true, so Bukkit never
 * falls back to printing the command's usage text.
 */
package com.jalvivex.yourplugin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// /시체소환 명령어: 실행한 플레이어의 현재 인벤토리로 시체를 소환합니다.
public class Commands implements CommandExecutor {
    private final Main plugin;

    public Commands(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // 콘솔 등 플레이어가 아닌 경우 시체를 만들지 않습니다.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "플레이어만 사용할 수 있는 명령어입니다.");
            return true;
        }
        plugin.getCorpseListener().createCorpse(player, player.getInventory().getContents());
        player.sendMessage(ChatColor.GREEN + "시체를 소환했습니다.");
        return true;
    }
}
