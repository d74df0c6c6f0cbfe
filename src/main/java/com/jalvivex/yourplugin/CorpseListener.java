/*
 * Turns a player who quits into a lying Citizens NPC corpse with a 54-slot chest window holding
 * their items, and keeps that window, the NPC's worn items and the owner's own inventory in step.
 * createCorpse fills the window through createGuiContents, snapshots it and spawns the NPC plus an
 * invisible slime as a larger click target; right-clicking either one opens the window. Each
 * click, drag or close schedules applyDiffsAndSync for the next tick, which compares the window
 * with the last snapshot and copies changed equipment slots to the owner and the NPC. Killing the
 * corpse gives its items to an online owner, or drops them and marks an offline owner to be killed
 * on join, while rejoining with a live corpse moves the items back. destroyCorpse removes the NPC,
 * the slime, the window and the snapshot together.
 */
package com.jalvivex.yourplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.SleepTrait;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class CorpseListener implements Listener {

    private final Main plugin;
    /**
     * Owner UUID to the UUID of that corpse's slime; a plain HashMap, so finding the owner from a
     * slime means scanning the entries.
     */
    private final Map<UUID, UUID> hitboxHelperMap = new HashMap<>();
    /**
     * Players with a corpse window open, added on open and removed on close; concurrent so
     * destroyCorpse can iterate it while closing windows removes entries, without a
     * ConcurrentModificationException.
     */
    private final Set<UUID> activeGuiViewers = ConcurrentHashMap.newKeySet();
    /**
     * Per-owner copy of the window taken on creation, on open and after each synced change;
     * applyDiffsAndSync compares against it and does nothing when the entry is missing.
     */
    private final Map<UUID, ItemStack[]> lastGuiSnapshot = new ConcurrentHashMap<>();
    /**
     * Players whose next PlayerInteractEvent is cancelled; an entry lasts at most until the next
     * tick.
     */
    private final Set<UUID> suppressItemUseOnce = ConcurrentHashMap.newKeySet();

    /**
     * Window layout: 0 is the head, 4-8 hold the worn items, 18-44 hold player slots 9-35 and
     * 45-53 hold hotbar 0-8, so SLOT_MAINHAND is the window slot for hotbar slot 0.
     */
    private static final int SLOT_HELMET   = 4;
    private static final int SLOT_CHEST    = 5;
    private static final int SLOT_LEGS     = 6;
    private static final int SLOT_BOOTS    = 7;
    private static final int SLOT_OFFHAND  = 8;
    private static final int SLOT_MAINHAND = 45;

    private static final int[] SYNC_SLOTS = new int[]{
            SLOT_HELMET, SLOT_CHEST, SLOT_LEGS, SLOT_BOOTS, SLOT_OFFHAND, SLOT_MAINHAND
    };

    /**
     * Only these slots check the kind of incoming item through isAllowedForSlot; slot 45 accepts
     * anything.
     */
    private static final Set<Integer> RESTRICTED = Set.of(
            SLOT_HELMET, SLOT_CHEST, SLOT_LEGS, SLOT_BOOTS, SLOT_OFFHAND
    );

    public CorpseListener(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns a new set, so callers cannot change the tracked viewers.
     */
    public Set<UUID> getActiveGuiViewers() { return new HashSet<>(activeGuiViewers); }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent e) {
        // Inventories that do not resolve to a corpse owner are ignored here and in every other
        // inventory handler.
        UUID ownerUUID = resolveOwnerFromTop(e.getView());
        if (ownerUUID == null) return;
        activeGuiViewers.add(e.getPlayer().getUniqueId());
        // A fresh snapshot on open makes the next diff compare against what this viewer was shown.
        snapshotGui(ownerUUID, e.getView().getTopInventory());
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        UUID ownerUUID = resolveOwnerFromTop(event.getView());
        if (ownerUUID == null) return;

        activeGuiViewers.remove(event.getPlayer().getUniqueId());

        // Runs one tick later; if destroyCorpse closed the window, the snapshot is already removed
        // by then and applyDiffsAndSync returns at once.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            Inventory gui = event.getView().getTopInventory();
            applyDiffsAndSync(ownerUUID, gui);
        });
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Every quit leaves a corpse, built from the full contents array, whose indices 0-40
        // createGuiContents reads.
        createCorpse(event.getPlayer(), event.getPlayer().getInventory().getContents());
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uid = player.getUniqueId();

        // remove is true only for a listed owner and also clears the mark, so the kill happens
        // once; the inventory is emptied because the corpse's items were already dropped.
        if (plugin.getOfflineKilled().remove(uid)) {
            player.getInventory().clear();
            player.getInventory().setArmorContents(null);
            player.getInventory().setItemInOffHand(null);
            player.updateInventory();
            // Health is set a tick after joining; any exception from it is ignored.
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                try { player.setHealth(0.0D); } catch (Exception e) {}
            });
            return;
        }

        if (plugin.getCorpseMap().containsKey(uid)) {
            Inventory corpseInv = plugin.getCorpseInventories().get(uid);
            if (corpseInv != null) {
                player.getInventory().setHelmet(corpseInv.getItem(SLOT_HELMET));
                player.getInventory().setChestplate(corpseInv.getItem(SLOT_CHEST));
                player.getInventory().setLeggings(corpseInv.getItem(SLOT_LEGS));
                player.getInventory().setBoots(corpseInv.getItem(SLOT_BOOTS));
                player.getInventory().setItemInOffHand(corpseInv.getItem(SLOT_OFFHAND));

                // Reverses createGuiContents: window 18-44 go to player 9-35 and window 45-53 to
                // hotbar 0-8, so window slot 20 lands in player slot 11.
                for (int i=0; i<27; i++) {
                    player.getInventory().setItem(9 + i, corpseInv.getItem(18 + i));
                }
                for (int i=0; i<9; i++) {
                    player.getInventory().setItem(0 + i, corpseInv.getItem(45 + i));
                }
                player.updateInventory();
            }
            // The corpse is destroyed only after its items are copied back, so they exist in one
            // place.
            destroyCorpse(uid);
        }
    }

    public void createCorpse(Player owner, ItemStack[] inventoryContents) {
        // One corpse per owner: an existing one is destroyed before the new one is built.
        if (plugin.getCorpseMap().containsKey(owner.getUniqueId())) {
            destroyCorpse(owner.getUniqueId());
        }

        // The holder carries the owner UUID for resolveOwnerFromTop; the title also ends in a
        // space and that UUID as a second way to identify the window.
        CorpseInventoryHolder holder = new CorpseInventoryHolder(owner.getUniqueId());
        String guiTitle = GuiManager.CORPSE_GUI_TITLE + ChatColor.BLACK + " " + owner.getUniqueId();
        Inventory virtualInventory = Bukkit.createInventory(holder, 54, guiTitle);
        holder.setInventory(virtualInventory);

        virtualInventory.setContents(createGuiContents(owner, inventoryContents));
        plugin.getCorpseInventories().put(owner.getUniqueId(), virtualInventory);
        // This snapshot is the baseline for the first diff.
        snapshotGui(owner.getUniqueId(), virtualInventory);

        NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, owner.getName());
        // Paused navigation keeps the body still, and an unprotected Citizens NPC can be damaged,
        // which onCorpseDamage and onEntityDeath rely on.
        npc.getNavigator().setPaused(true);
        npc.setProtected(false);
        npc.spawn(owner.getLocation());

        if (!npc.hasTrait(SleepTrait.class)) npc.addTrait(SleepTrait.class);
        SleepTrait sleepTrait = npc.getTrait(SleepTrait.class);
        // SleepTrait lays the NPC down at the location it was spawned at.
        sleepTrait.setSleeping(npc.getStoredLocation());

        // The slime is only spawned when the NPC entity is living; otherwise the corpse is reached
        // through the NPC alone.
        if (npc.isSpawned() && npc.getEntity() instanceof LivingEntity livingNpc) {
            // No gravity and zero velocity keep the body where the owner stood, even in mid-air.
            livingNpc.setGravity(false);
            livingNpc.setVelocity(new Vector(0, 0, 0));
            livingNpc.setFallDistance(0.0F);
            updateNpcEquipmentFromInventory(livingNpc, virtualInventory);

            // A size-2 slime 0.1 above the body, with no AI, no gravity, no sound and
            // particle-free invisibility for Integer.MAX_VALUE ticks; its UUID is stored so clicks
            // and deaths on it map back to the owner.
            Slime hitboxHelper = owner.getWorld().spawn(livingNpc.getLocation().add(0, 0.1, 0), Slime.class);
            hitboxHelper.setSize(2);
            hitboxHelper.setAI(false);
            hitboxHelper.setGravity(false);
            hitboxHelper.setSilent(true);
            hitboxHelper.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0, false, false));
            hitboxHelperMap.put(owner.getUniqueId(), hitboxHelper.getUniqueId());
        }

        // Registered last, so getOwnerUUID cannot find this NPC before this point.
        plugin.getCorpseMap().put(owner.getUniqueId(), npc);
    }

    public void destroyCorpse(UUID ownerUUID) {
        NPC npc = plugin.getCorpseMap().remove(ownerUUID);
        if (npc != null) npc.destroy();
        // Open windows of this corpse are closed, so no one takes items already returned or dropped.
        for (UUID viewerUUID : activeGuiViewers) {
            Player viewer = plugin.getServer().getPlayer(viewerUUID);
            // closeInventory fires onInventoryClose at once, which removes the viewer and
            // schedules a sync that finds no snapshot, because the snapshot is removed below.
            if (viewer != null && ownerUUID.equals(resolveOwnerFromTop(viewer.getOpenInventory()))) viewer.closeInventory();
        }
        plugin.getCorpseInventories().remove(ownerUUID);
        lastGuiSnapshot.remove(ownerUUID);

        // The slime is removed a tick later, looked up by UUID; an entity already gone is skipped.
        UUID helperUUID = hitboxHelperMap.remove(ownerUUID);
        if (helperUUID != null) {
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                Entity helperEntity = plugin.getServer().getEntity(helperUUID);
                if (helperEntity != null) helperEntity.remove();
            });
        }
    }

    @EventHandler
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        Entity clicked = event.getRightClicked();
        UUID ownerUUID = null;

        // NPC clicks resolve through the corpse map, slime clicks through a reverse scan of
        // hitboxHelperMap; NPCs that are not corpses give null.
        if (CitizensAPI.getNPCRegistry().isNPC(clicked)) {
            ownerUUID = getOwnerUUID(CitizensAPI.getNPCRegistry().getNPC(clicked));
        } else if (hitboxHelperMap.containsValue(clicked.getUniqueId())) {
            for (var entry : hitboxHelperMap.entrySet()) {
                if (entry.getValue().equals(clicked.getUniqueId())) {
                    ownerUUID = entry.getKey();
                    break;
                }
            }
        }
        if (ownerUUID == null) return;
        
        final UUID playerUUID = event.getPlayer().getUniqueId();
        // The mark is cleared next tick even if no interact event arrived, so it only covers
        // events from this same click.
        suppressItemUseOnce.add(playerUUID);
        plugin.getServer().getScheduler().runTask(plugin, () -> suppressItemUseOnce.remove(playerUUID));
        
        // The entity interaction is cancelled; the window opens only while the corpse still has an
        // inventory.
        event.setCancelled(true);
        Inventory corpseInventory = plugin.getCorpseInventories().get(ownerUUID);
        if (corpseInventory != null) event.getPlayer().openInventory(corpseInventory);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // remove both tests and clears the mark, so one interact event is blocked per corpse
        // click; HIGHEST priority lets this run after most other handlers.
        if (suppressItemUseOnce.remove(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
            event.setUseItemInHand(Event.Result.DENY);
            event.setUseInteractedBlock(Event.Result.DENY);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onCorpseDamage(EntityDamageByEntityEvent event) {
        if (!CitizensAPI.getNPCRegistry().isNPC(event.getEntity())) return;
        NPC npc = CitizensAPI.getNPCRegistry().getNPC(event.getEntity());
        if (getOwnerUUID(npc) == null) return;
        // The hit is cancelled and its final damage applied again through damage() with no
        // damager, so the NPC loses the same health without this handler running for that second
        // hit.
        if (npc.isSpawned() && npc.getEntity() instanceof LivingEntity living) {
            event.setCancelled(true);
            living.damage(event.getFinalDamage());
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        UUID ownerUUID = null;
        // Deaths of the NPC and of the slime are both handled; either one ends the corpse.
        if (CitizensAPI.getNPCRegistry().isNPC(event.getEntity())) {
            ownerUUID = getOwnerUUID(CitizensAPI.getNPCRegistry().getNPC(event.getEntity()));
        } else if (hitboxHelperMap.containsValue(event.getEntity().getUniqueId())) {
            for (var entry : hitboxHelperMap.entrySet()) {
                if (entry.getValue().equals(event.getEntity().getUniqueId())) {
                    ownerUUID = entry.getKey();
                    break;
                }
            }
        }
        if (ownerUUID != null) {
            // The vanilla drops and XP of the dying entity are cleared; only the window's items
            // are given out.
            event.getDrops().clear();
            event.setDroppedExp(0);

            List<ItemStack> items = collectCorpseItems(ownerUUID);
            Player owner = plugin.getServer().getPlayer(ownerUUID);
            // Online owner: items go into their inventory and what does not fit drops at the body.
            // Otherwise everything drops there and the owner is listed for onPlayerJoin to kill.
            if (owner != null && owner.isOnline()) {
                giveToOwnerOrDrop(owner, items, event.getEntity().getLocation());
            } else {
                for (ItemStack it : items) dropItemIfPresent(event.getEntity().getWorld(), event.getEntity().getLocation(), it);
                plugin.getOfflineKilled().add(ownerUUID);
            }

            destroyCorpse(ownerUUID);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player p = event.getEntity();
        UUID uid = p.getUniqueId();

        // While a corpse is registered for this player, nothing drops and inventory and level are
        // kept.
        if (plugin.getCorpseMap().containsKey(uid)) {
            event.getDrops().clear();
            event.setKeepInventory(true);
            event.setKeepLevel(true);
            return;
        }

        // Otherwise the drops are rebuilt: storage slots 0-35, then helmet, chestplate, leggings,
        // boots and off hand, skipping empty stacks; the level is not kept.
        event.setKeepInventory(false);
        event.setKeepLevel(false);
        event.getDrops().clear();

        PlayerInventory inv = p.getInventory();

        for (int i = 0; i < 36; i++) addDrop(event.getDrops(), inv.getItem(i));

        addDrop(event.getDrops(), inv.getHelmet());
        addDrop(event.getDrops(), inv.getChestplate());
        addDrop(event.getDrops(), inv.getLeggings());
        addDrop(event.getDrops(), inv.getBoots());
        addDrop(event.getDrops(), inv.getItemInOffHand());
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        UUID ownerUUID = resolveOwnerFromTop(event.getView());
        if (ownerUUID == null) return;

        Inventory top = event.getView().getTopInventory();

        // Shift-clicks from the player inventory are done by hand: an item with an equipment
        // target goes only to that slot, other items only to GUI slots 18-53 (vanilla would fill
        // the first empty slot, which can be an equipment slot), and the vanilla move is always
        // cancelled.
        if (event.getClick().isShiftClick() && event.getClickedInventory() != null
                && event.getClickedInventory().getType() == InventoryType.PLAYER) {
            // cur is the clicked stack in the player's own inventory.
            ItemStack cur = event.getCurrentItem();
            if (cur != null && cur.getType() != Material.AIR) {
                // Items fitting an equipment slot go only there; a null target sends them to the
                // storage rows below.
                Integer target = targetSlotFor(cur.getType());
                if (target != null) {
                    if (!isAllowedForSlot(target, cur.getType())) {
                        event.setCancelled(true);
                        return;
                    }
                    ItemStack dest = top.getItem(target);
                    // Empty target slot: the whole stack moves and the player slot is cleared.
                    if (isEmpty(dest)) {
                        top.setItem(target, cur.clone());
                        event.getClickedInventory().setItem(event.getSlot(), null);
                        event.setCancelled(true);
                        schedulePostChange(ownerUUID, top);
                        return;
                    } else if (dest.isSimilar(cur) && dest.getMaxStackSize() > 1) {
                        // Stacking example: dest holds 50 of 64 and cur 20, so move = min(20, 14)
                        // = 14; dest becomes 64 and 6 stay in the player slot.
                        int move = Math.min(cur.getAmount(), dest.getMaxStackSize() - dest.getAmount());
                        if (move > 0) {
                            dest.setAmount(dest.getAmount() + move);
                            cur.setAmount(cur.getAmount() - move);
                            event.getClickedInventory().setItem(event.getSlot(), cur.getAmount() <= 0 ? null : cur);
                            top.setItem(target, dest);
                            event.setCancelled(true);
                            schedulePostChange(ownerUUID, top);
                            return;
                        }
                    }
                    // A target holding another item or a full stack takes nothing, and the click
                    // is still cancelled.
                    event.setCancelled(true);
                    return;
                }
                // A throwaway 36-slot inventory mirrors window 18-53 so addItem stacks and fills
                // within those rows only; the result is copied back, and get(0) is the part that
                // did not fit, null when all fit, which returns to the clicked slot.
                Inventory rows = Bukkit.createInventory(null, 36, "");
                for (int i = 0; i < 36; i++) rows.setItem(i, top.getItem(18 + i));
                ItemStack rest = rows.addItem(cur.clone()).get(0);
                for (int i = 0; i < 36; i++) top.setItem(18 + i, rows.getItem(i));
                event.getClickedInventory().setItem(event.getSlot(), rest);
                event.setCancelled(true);
                schedulePostChange(ownerUUID, top);
                return;
            }
        }

        // Raw slots below the window size lie in the window, where getSlot is the window slot.
        if (event.getRawSlot() < top.getSize()) {
            // The head slot and any slot showing a gray pane cannot be clicked.
            if (event.getSlot() == 0 || (event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.GRAY_STAINED_GLASS_PANE)) {
                event.setCancelled(true);
                return;
            }
            if (RESTRICTED.contains(event.getSlot())) {
                ItemStack incoming = null;
                // A number key swaps the chosen hotbar item into the slot, so that item is tested;
                // other clicks test the cursor item.
                if (event.getClick() == ClickType.NUMBER_KEY) {
                    int hotbar = event.getHotbarButton();
                    if (hotbar >= 0) incoming = event.getWhoClicked().getInventory().getItem(hotbar);
                } else {
                    incoming = event.getCursor();
                }
                if (incoming != null && incoming.getType() != Material.AIR && !isAllowedForSlot(event.getSlot(), incoming.getType())) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
        // A click's result is applied after the event, so the diff runs next tick; clicks in the
        // player's own inventory reach here too.
        schedulePostChange(ownerUUID, top);
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        UUID ownerUUID = resolveOwnerFromTop(event.getView());
        if (ownerUUID == null) return;

        // getNewItems is keyed by raw slot; one forbidden item in a restricted window slot cancels
        // the whole drag.
        for (var e : event.getNewItems().entrySet()) {
            int slot = e.getKey();
            if (slot < event.getView().getTopInventory().getSize()) {
                if (RESTRICTED.contains(slot)) {
                    ItemStack item = e.getValue();
                    if (item != null && item.getType() != Material.AIR && !isAllowedForSlot(slot, item.getType())) {
                        event.setCancelled(true);
                        return;
                    }
                }
            }
        }
        schedulePostChange(ownerUUID, event.getView().getTopInventory());
    }

    private void schedulePostChange(UUID ownerUUID, Inventory gui) {
        // Every click, drag and close funnels into this one next-tick sync.
        plugin.getServer().getScheduler().runTask(plugin, () -> applyDiffsAndSync(ownerUUID, gui));
    }

    /**
     * Slots outside the five restricted ones accept any material.
     */
    private boolean isAllowedForSlot(int slot, Material m) {
        if (slot == SLOT_HELMET) return isHelmet(m);
        if (slot == SLOT_CHEST) return isChestplate(m);
        if (slot == SLOT_LEGS) return isLeggings(m);
        if (slot == SLOT_BOOTS) return isBoots(m);
        if (slot == SLOT_OFFHAND) return isOffhandAllowed(m);
        return true;
    }

    private boolean isOffhandAllowed(Material m) {
        // The off hand takes shields, totems, TORCH or any material ending in _TORCH, and any
        // material ending in LANTERN.
        return m == Material.SHIELD || m == Material.TOTEM_OF_UNDYING || isTorch(m) || isLantern(m);
    }

    private boolean isTorch(Material m) { return m == Material.TORCH || m.name().endsWith("_TORCH"); }
    private boolean isLantern(Material m) { return m.name().endsWith("LANTERN"); }

    /**
     * Tests helmet, chestplate, leggings, boots, then off hand, returning the first match; null
     * means no equipment slot applies.
     */
    private Integer targetSlotFor(Material m) {
        if (isHelmet(m)) return SLOT_HELMET;
        if (isChestplate(m)) return SLOT_CHEST;
        if (isLeggings(m)) return SLOT_LEGS;
        if (isBoots(m)) return SLOT_BOOTS;
        if (isOffhandAllowed(m)) return SLOT_OFFHAND;
        return null;
    }

    /**
     * Name-suffix tests, so any material named like armor of that kind matches; a carved pumpkin
     * counts as a helmet.
     */
    private boolean isHelmet(Material m) { return m == Material.TURTLE_HELMET || m == Material.CARVED_PUMPKIN || m.name().endsWith("_HELMET"); }
    private boolean isChestplate(Material m) { return m.name().endsWith("_CHESTPLATE"); }
    private boolean isLeggings(Material m) { return m.name().endsWith("_LEGGINGS"); }
    private boolean isBoots(Material m) { return m.name().endsWith("_BOOTS"); }
    private boolean isEmpty(ItemStack it) { return it == null || it.getType() == Material.AIR || it.getAmount() <= 0; }

    /**
     * Scans the corpse map for an NPC with the same id; null when the NPC is no corpse.
     */
    private UUID getOwnerUUID(NPC npc) {
        return plugin.getCorpseMap().entrySet().stream()
                .filter(e -> e.getValue() != null && e.getValue().getId() == npc.getId())
                .map(Map.Entry::getKey)
                .findFirst().orElse(null);
    }

    /**
     * Holder first; otherwise the stripped title must start with the corpse title and its last
     * space-separated word parse as a UUID, and any failure gives null.
     */
    private UUID resolveOwnerFromTop(InventoryView view) {
        if (view == null) return null;
        Inventory top = view.getTopInventory();
        if (top == null) return null;
        InventoryHolder holder = top.getHolder();
        if (holder instanceof CorpseInventoryHolder h) return h.getOwnerUUID();
        try {
            String stripped = ChatColor.stripColor(view.getTitle());
            if (stripped == null || !stripped.startsWith(GuiManager.CORPSE_GUI_TITLE)) return null;
            String[] parts = stripped.split(" ");
            if (parts.length < 2) return null;
            return UUID.fromString(parts[parts.length - 1]);
        } catch (Exception e) { return null; }
    }

    /**
     * Stacks are cloned so later edits to window items do not alter the snapshot.
     */
    private void snapshotGui(UUID ownerUUID, Inventory gui) {
        ItemStack[] snap = new ItemStack[gui.getSize()];
        for (int i = 0; i < gui.getSize(); i++) {
            ItemStack it = gui.getItem(i);
            snap[i] = it == null ? null : it.clone();
        }
        lastGuiSnapshot.put(ownerUUID, snap);
    }

    /**
     * Only the six slots shown on the NPC are compared; a change in storage slots alone updates
     * neither the owner, the NPC nor the snapshot. Example: swapping boots flags only chBoots, so
     * only the owner's boots are rewritten.
     */
    private void applyDiffsAndSync(UUID ownerUUID, Inventory gui) {
        ItemStack[] before = lastGuiSnapshot.get(ownerUUID);
        if (before == null) return;
        boolean chHelmet = false, chChest = false, chLegs = false, chBoots = false, chOff = false, chMain = false;
        if (!isSame(before[SLOT_HELMET], gui.getItem(SLOT_HELMET))) chHelmet = true;
        if (!isSame(before[SLOT_CHEST],  gui.getItem(SLOT_CHEST)))  chChest  = true;
        if (!isSame(before[SLOT_LEGS],   gui.getItem(SLOT_LEGS)))   chLegs   = true;
        if (!isSame(before[SLOT_BOOTS],  gui.getItem(SLOT_BOOTS)))  chBoots  = true;
        if (!isSame(before[SLOT_OFFHAND],gui.getItem(SLOT_OFFHAND)))chOff    = true;
        if (!isSame(before[SLOT_MAINHAND],gui.getItem(SLOT_MAINHAND)))chMain = true;
        if (chHelmet||chChest||chLegs||chBoots||chOff||chMain) {
            syncOwnerFromGuiSelective(ownerUUID, gui, chHelmet, chChest, chLegs, chBoots, chOff, chMain);
            NPC npc = plugin.getCorpseMap().get(ownerUUID);
            if (npc != null && npc.isSpawned() && npc.getEntity() instanceof LivingEntity living) {
                updateNpcEquipmentFromInventory(living, gui);
            }
            plugin.getCorpseInventories().put(ownerUUID, gui);
            snapshotGui(ownerUUID, gui);
        }
    }

    /**
     * isSimilar ignores amount, so it is compared too: 16 arrows and 15 arrows differ. Two nulls
     * match through ==.
     */
    private boolean isSame(ItemStack a, ItemStack b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return a.isSimilar(b) && a.getAmount() == b.getAmount();
    }

    /**
     * Reads Bukkit's PlayerInventory content order: 36 boots, 37 leggings, 38 chestplate, 39
     * helmet, 40 off hand; an array shorter than 41 leaves only the head and panes.
     */
    private ItemStack[] createGuiContents(OfflinePlayer owner, ItemStack[] playerContents) {
        ItemStack[] guiContents = new ItemStack[54];
        ItemStack placeholder = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = placeholder.getItemMeta();
        if (meta != null) { meta.setDisplayName(" "); placeholder.setItemMeta(meta); }
        Arrays.fill(guiContents, placeholder);

        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) playerHead.getItemMeta();
        if (skullMeta != null) {
            skullMeta.setOwningPlayer(owner);
            // A fixed fallback name is used when the owner has no name.
            skullMeta.setDisplayName(ChatColor.AQUA + (owner.getName() == null ? "플레이어" : owner.getName()) + "의 머리");
            playerHead.setItemMeta(skullMeta);
        }
        guiContents[0] = playerHead;

        if (playerContents.length >= 41) {
            guiContents[SLOT_HELMET]   = playerContents[39];
            guiContents[SLOT_CHEST]    = playerContents[38];
            guiContents[SLOT_LEGS]     = playerContents[37];
            guiContents[SLOT_BOOTS]    = playerContents[36];
            guiContents[SLOT_OFFHAND]  = playerContents[40];

            for (int i = 0; i < 27; i++) {
                guiContents[18 + i] = playerContents[9 + i];
            }
            for (int i = 0; i < 9; i++) {
                guiContents[45 + i] = playerContents[0 + i];
            }
        }
        return guiContents;
    }

    /**
     * Copies window slots 4-8 and 45 onto the entity's equipment; empty or missing slots become
     * air.
     */
    public void updateNpcEquipmentFromInventory(LivingEntity npc, Inventory gui) {
        if (npc == null || gui == null) return;
        EntityEquipment eq = npc.getEquipment();
        if (eq == null) return;

        ItemStack helmet = nonNull(gui.getItem(SLOT_HELMET));
        ItemStack chest  = nonNull(gui.getItem(SLOT_CHEST));
        ItemStack legs   = nonNull(gui.getItem(SLOT_LEGS));
        ItemStack boots  = nonNull(gui.getItem(SLOT_BOOTS));
        ItemStack offhand= nonNull(gui.getItem(SLOT_OFFHAND));
        ItemStack mainhand=nonNull(gui.getItem(SLOT_MAINHAND));

        eq.setHelmet(helmet);
        eq.setChestplate(chest);
        eq.setLeggings(legs);
        eq.setBoots(boots);
        eq.setItemInOffHand(offhand);
        eq.setItemInMainHand(mainhand);
    }

    /**
     * Missing or air stacks become a new air stack; others are passed as clones.
     */
    private ItemStack nonNull(ItemStack it) { return it == null || it.getType() == Material.AIR ? new ItemStack(Material.AIR) : it.clone(); }

    /**
     * Only flagged slots are written, and only to an online owner; the main-hand flag writes
     * window slot 45 into whichever hotbar slot the owner holds.
     */
    private void syncOwnerFromGuiSelective(UUID ownerUUID, Inventory gui, boolean helmet, boolean chest, boolean legs, boolean boots, boolean offhand, boolean mainhand) {
        Player owner = plugin.getServer().getPlayer(ownerUUID);
        if (owner == null || !owner.isOnline() || gui == null) return;
        if (helmet)   owner.getInventory().setHelmet(gui.getItem(SLOT_HELMET));
        if (chest)    owner.getInventory().setChestplate(gui.getItem(SLOT_CHEST));
        if (legs)     owner.getInventory().setLeggings(gui.getItem(SLOT_LEGS));
        if (boots)    owner.getInventory().setBoots(gui.getItem(SLOT_BOOTS));
        if (offhand)  owner.getInventory().setItemInOffHand(gui.getItem(SLOT_OFFHAND));
        if (mainhand) owner.getInventory().setItemInMainHand(gui.getItem(SLOT_MAINHAND));
        owner.updateInventory();
    }

    /**
     * Collects clones of non-empty stacks from slots 4-8, then 18-44, then 45-53; the head and
     * slots 1-3 and 9-17 are not read. Missing inventory gives an empty list.
     */
    private List<ItemStack> collectCorpseItems(UUID ownerUUID) {
        Inventory inv = plugin.getCorpseInventories().get(ownerUUID);
        List<ItemStack> out = new ArrayList<>();
        if (inv == null) return out;

        int[] equip = new int[]{ SLOT_HELMET, SLOT_CHEST, SLOT_LEGS, SLOT_BOOTS, SLOT_OFFHAND };
        for (int s : equip) {
            ItemStack it = inv.getItem(s);
            if (it != null && it.getType() != Material.AIR && it.getAmount() > 0) out.add(it.clone());
        }
        for (int i=0; i<27; i++) {
            ItemStack it = inv.getItem(18 + i);
            if (it != null && it.getType() != Material.AIR && it.getAmount() > 0) out.add(it.clone());
        }
        for (int i=0; i<9; i++) {
            ItemStack it = inv.getItem(45 + i);
            if (it != null && it.getType() != Material.AIR && it.getAmount() > 0) out.add(it.clone());
        }
        return out;
    }

    /**
     * Each item goes to the owner's inventory and its leftover drops at loc; with an offline owner
     * or no world nothing is given or dropped.
     */
    private void giveToOwnerOrDrop(Player owner, List<ItemStack> items, Location loc) {
        if (owner == null || !owner.isOnline() || items == null || loc == null) return;
        World w = loc.getWorld();
        if (w == null) return;
        for (ItemStack it : items) {
            if (it == null || it.getType() == Material.AIR || it.getAmount() <= 0) continue;
            Map<Integer, ItemStack> leftover = owner.getInventory().addItem(it.clone());
            if (!leftover.isEmpty()) {
                for (ItemStack lf : leftover.values()) {
                    if (lf != null && lf.getType() != Material.AIR && lf.getAmount() > 0) {
                        w.dropItemNaturally(loc, lf);
                    }
                }
            }
        }
        owner.updateInventory();
    }

    /**
     * Empty or zero-amount stacks are skipped; a clone is dropped.
     */
    private void dropItemIfPresent(World w, Location loc, ItemStack it) {
        if (it == null || it.getType() == Material.AIR || it.getAmount() <= 0) return;
        w.dropItemNaturally(loc, it.clone());
    }

    /**
     * Clones so that clearing the inventory later does not change the drops.
     */
    private void addDrop(List<ItemStack> drops, ItemStack it) {
        if (it == null || it.getType() == Material.AIR || it.getAmount() <= 0) return;
        drops.add(it.clone());
    }
}
