package com.jalvivex.yourplugin;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

// 시체 인벤토리를 위한 커스텀 홀더
// 이 클래스를 통해 인벤토리가 어떤 시체의 것인지를 알 수 있습니다.
// 이를 통해 별도의 Map 없이도 UUID를 쉽게 참조할 수 있습니다.
public class CorpseInventoryHolder implements InventoryHolder {
    private final UUID ownerUUID;
    private Inventory inventory;

    public CorpseInventoryHolder(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    /**
     * Returns null until setInventory has been called; the owner UUID is fixed at construction,
     * but the inventory can be replaced.
     */
    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }
}
