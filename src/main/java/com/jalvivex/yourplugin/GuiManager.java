package com.jalvivex.yourplugin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds the 54-slot corpse view. Only slots 1–3 and 9–17 keep the gray glass filler. The holder
 * is null, so InventorySyncTask recovers the owner from the title, and the UUID must stay its last
 * space-separated word.
 */
class GuiManager {
    // 시체 GUI 제목의 접두사
    public static final String CORPSE_GUI_TITLE = "시체 인벤토리"; 

    /** 시체 인벤토리를 표시하는 GUI를 엽니다. */
    public void openCorpseGUI(Player viewer, UUID corpseOwner, ItemStack[] contents) {
        // GUI의 크기는 54칸 (6줄)입니다.
        // 제목에는 시체 소유자의 UUID를 포함하며, UUID 앞에 검은색 색상 코드를 붙입니다.
        Inventory gui = Bukkit.createInventory(null, 54, CORPSE_GUI_TITLE + ChatColor.BLACK + " " + corpseOwner.toString());
        
        // 1. 회색 유리판 배경 채우기
        ItemStack placeholder = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = placeholder.getItemMeta();
        if (meta != null) {
            // A single-space name keeps the filler panes from showing an item name.
            meta.setDisplayName(" ");
            placeholder.setItemMeta(meta);
        }
        for (int i = 0; i < gui.getSize(); i++) {
            gui.setItem(i, placeholder);
        }
        
        // 2. 플레이스홀더가 덮어쓴 인벤토리 영역 비우기 (49번 슬롯 포함)
        // 머리, 장비, 메인 인벤토리, 핫바가 들어갈 슬롯을 비웁니다.
        gui.clear(0); // 행 1
        gui.clear(4); // 행 1
        gui.clear(5); // 행 1
        gui.clear(6); // 행 1
        gui.clear(7); // 행 1
        gui.clear(8); // 행 1
        
        for (int row = 0; row < 3; row++) { // 행 3, 4, 5
            for (int col = 0; col < 9; col++) {
                gui.clear(18 + row * 9 + col); // 18 ~ 44번 슬롯 비우기
            }
        }
        
        for (int i = 0; i < 9; i++) {
            gui.clear(45 + i); // 45 ~ 53번 슬롯 비우기
        }
        
        // 3. 플레이어 머리 아이템 추가
        OfflinePlayer owner = Bukkit.getOfflinePlayer(corpseOwner);
        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) playerHead.getItemMeta();
        if (skullMeta != null) {
            skullMeta.setOwningPlayer(owner);
            skullMeta.setDisplayName(ChatColor.AQUA + owner.getName() + "의 머리");
            playerHead.setItemMeta(skullMeta);
        }
        // contents must have at least 41 entries, indexed like a player inventory (0–40); a null
        // entry leaves its slot empty.
        gui.setItem(0, playerHead); // 첫 번째 슬롯(0)에 머리 설정

        // 4. 갑옷 및 보조손 배치
        // PLAYER_INVENTORY 인덱스: 헬멧=39, 흉갑=38, 레깅스=37, 부츠=36, 보조손=40
        // GUI 슬롯: 4, 5, 6, 7, 8 (가장 윗줄)
        gui.setItem(4, contents[39]); // 헬멧
        gui.setItem(5, contents[38]); // 흉갑
        gui.setItem(6, contents[37]); // 레깅스
        gui.setItem(7, contents[36]); // 부츠
        gui.setItem(8, contents[40]); // 보조손 (Off-hand)

        // 5. 메인 인벤토리 배치 (GUI의 18번 슬롯부터 44번 슬롯까지)
        // MAIN INVENTORY: 인벤토리 인덱스 9~35 -> GUI 슬롯 18~44 (오프셋 +9)
        for (int i = 9; i <= 35; i++) {
            // Storage slot 9 lands in GUI slot 18, and 35 lands in 44.
            gui.setItem(i + 9, contents[i]);
        }

        // 6. 핫바 아이템 배치 (GUI의 45번 슬롯부터 53번 슬롯까지)
        // HOTBAR: 인벤토리 인덱스 0~8 -> GUI 슬롯 45~53 (오프셋 +45)
        for (int i = 0; i <= 8; i++) {
            // Hotbar slot 0 lands in GUI slot 45, and 8 lands in 53, so the hotbar is the bottom
            // row.
            gui.setItem(i + 45, contents[i]);
        }

        // 플레이어에게 GUI 열기
        viewer.openInventory(gui);
    }
}
