/*
 * Once per run, each player the corpse listener reports as an active GUI viewer is checked, and
 * for an online one whose open window's color-stripped title starts with the corpse GUI prefix,
 * the corpse owner's UUID is resolved. That window's top inventory is then stored in the plugin's
 * corpse inventory map under that UUID. When the owner's NPC is spawned as a living entity, the
 * listener copies the inventory onto its equipment.
 */
package com.jalvivex.yourplugin;

import java.util.UUID;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.scheduler.BukkitRunnable;

// 주기적으로 열린 시체 인벤토리 GUI의 내용을 저장하고 NPC 장비를 동기화합니다.
public class InventorySyncTask extends BukkitRunnable {
    private final Main plugin;

    public InventorySyncTask(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (UUID viewerUUID : plugin.getCorpseListener().getActiveGuiViewers()) {
            Player viewer = plugin.getServer().getPlayer(viewerUUID);

            // 뷰어가 온라인 상태인지 확인
            if (viewer != null && viewer.isOnline()) {
                InventoryView view = viewer.getOpenInventory();
                if (view == null) continue;

                // Stripping colors removes the black code GuiManager puts before the UUID, so the
                // prefix check and the split below see plain text.
                String title = ChatColor.stripColor(view.getTitle());

                if (title != null && title.startsWith(GuiManager.CORPSE_GUI_TITLE)) {

                    try {
                        Inventory inv = view.getTopInventory();
                        UUID ownerUUID = null;

                        // 1. CorpseInventoryHolder로부터 UUID 추출
                        InventoryHolder holder = inv.getHolder();
                        if (holder instanceof CorpseInventoryHolder) {
                            ownerUUID = ((CorpseInventoryHolder) holder).getOwnerUUID();
                        } else {
                            // 2. GUI 제목의 마지막 부분에서 UUID 추출 (Fallback)
                            String[] parts = title.split(" ");
                            // For a title built by GuiManager, such as "시체 인벤토리 <uuid>", the last
                            // space-separated token is the UUID; a non-UUID token throws and is
                            // logged below.
                            ownerUUID = UUID.fromString(parts[parts.length - 1]);
                        }

                        // 현재 GUI 내용을 저장하고 NPC 장비에 반영
                        plugin.getCorpseInventories().put(ownerUUID, inv);

                        // The inventory is stored before this check, so it is saved even when no
                        // spawned NPC exists.
                        NPC npc = plugin.getCorpseMap().get(ownerUUID);
                        if (npc != null && npc.isSpawned() && npc.getEntity() instanceof LivingEntity) {
                            plugin.getCorpseListener().updateNpcEquipmentFromInventory((LivingEntity) npc.getEntity(), inv);
                        }

                    } catch (Exception e) {
                        plugin.getLogger().warning("인벤토리 주기 동기화 중 오류: " + e.getMessage());
                    }
                }
            }
        }
    }
}
