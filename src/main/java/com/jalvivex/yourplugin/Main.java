package com.jalvivex.yourplugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

// 메인 플러그인 클래스
public class Main extends JavaPlugin {

    /**
     * Set first in onEnable, so getInstance returns this plugin even when enabling stops for
     * missing Citizens.
     */
    private static Main instance;
    // 시체 소유자의 UUID를 해당 시체 NPC와 매핑하여 관리합니다.
    private final Map<UUID, NPC> corpseMap = new HashMap<>();
    // 시체 소유자의 UUID와 해당 인벤토리 내용을 매핑합니다.
    private final Map<UUID, Inventory> corpseInventories = new HashMap<>();
    // 오프라인 상태에서 죽은 플레이어를 추적합니다.
    private final Set<UUID> offlineKilled = ConcurrentHashMap.newKeySet();
    private CorpseListener corpseListener;

    @Override
    public void onEnable() {
        instance = this;

        // Citizens 플러그인 존재 여부 확인
        if (getServer().getPluginManager().getPlugin("Citizens") == null) {
            getLogger().severe("Citizens 플러그인을 찾을 수 없습니다! 플러그인을 비활성화합니다.");
            getServer().getPluginManager().disablePlugin(this);
            // Returning before the listener is created leaves corpseListener null, which onDisable
            // checks for.
            return;
        }

        // 리스너 등록
        corpseListener = new CorpseListener(this);
        getServer().getPluginManager().registerEvents(corpseListener, this);

        // 명령어 등록
        getCommand("시체소환").setExecutor(new Commands(this));

        // 1초 주기로 열린 GUI의 동기화를 시도하는 작업 시작
        new InventorySyncTask(this).runTaskTimer(this, 20L, 20L); // 20틱 = 1초

        getLogger().info("Corpse Plugin (가상 인벤토리 모드) 활성화.");
    }

    @Override
    public void onDisable() {
        // 활성화된 시체들 소환 해제 (Destroy) 및 정리
        if (corpseListener != null) {
            // Map의 키를 복사하여 반복문 중 ConcurrentModificationException을 방지합니다.
            UUID[] remainingOwners = corpseMap.keySet().toArray(new UUID[0]);
            for (UUID ownerUUID : remainingOwners) {
                corpseListener.destroyCorpse(ownerUUID);
            }
        }
        getLogger().info("Corpse Plugin 비활성화.");
    }

    // =================================================================
    // Getter Methods
    // =================================================================
    public static Main getInstance() {
        return instance;
    }

    /**
     * Returns the live map, not a copy; callers read and write it directly.
     */
    public Map<UUID, NPC> getCorpseMap() {
        return corpseMap;
    }

    /**
     * Also live; InventorySyncTask puts each open corpse GUI inventory here every second.
     */
    public Map<UUID, Inventory> getCorpseInventories() {
        return corpseInventories;
    }
    
    public CorpseListener getCorpseListener() {
        return corpseListener;
    }
    
    // 오프라인 킬 세트 Getter
    public Set<UUID> getOfflineKilled() {
        return offlineKilled;
    }
}
