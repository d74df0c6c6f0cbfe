/*
 * Drives the corpse plug-in end to end inside a StandinServer. Before each test a new server with
 * Citizens is built, and Main is loaded from plugin.yml and enabled. Each test then acts through
 * joins, quits, commands, clicks, drags, attacks and ticks on that server. Helpers build a geared
 * player, fetch a corpse's NPC body and GUI by owner UUID from the plug-in's maps, and pick the
 * hitbox slime and dropped items out of server.entities. assertLayout pins the 54-slot GUI layout
 * that three tests share, so a layout change is made there once.
 */
package com.jalvivex.yourplugin;

import static org.bukkit.Material.*;
import static org.bukkit.event.inventory.ClickType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.SleepTrait;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Slime;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandinPlayer;
import standin.StandinServer;

/** The plug-in's jobs, run in the stand-in server that loads the plug-in from plugin.yml. */
class CorpsePluginTest {
    /**
     * Rebuilt before every test, so each test starts with no players or entities from an earlier
     * one.
     */
    private StandinServer server;
    private Main plugin;

    @BeforeEach
    void start() throws Exception { start(true); }

    /**
     * With citizens false the server lacks Citizens, and the plug-in turns itself off during
     * enablePlugin, as withoutCitizensDisablesItselfAndRegistersNothing checks.
     */
    private void start(boolean citizens) throws Exception {
        server = new StandinServer(citizens);
        plugin = (Main) server.load(getClass().getClassLoader());
        server.enablePlugin(plugin);
    }

    /** Helmet, chestplate, boots, shield, sword in hotbar 0 and 5 bread in slot 9; no leggings. */
    private StandinPlayer geared(String name) {
        StandinPlayer player = server.join(name);
        // Slots follow Bukkit's PlayerInventory numbering: 0-8 hotbar, 9-35 storage, 36 boots, 37
        // leggings, 38 chestplate, 39 helmet, 40 off hand. Slot 37 stays empty, which is why GUI
        // slot 6 is null in assertLayout.
        give(player, 39, DIAMOND_HELMET, 1);
        give(player, 38, DIAMOND_CHESTPLATE, 1);
        give(player, 36, DIAMOND_BOOTS, 1);
        give(player, 40, SHIELD, 1);
        give(player, 0, DIAMOND_SWORD, 1);
        give(player, 9, BREAD, 5);
        return player;
    }

    /**
     * setItem overwrites whatever the slot held; the shift-click test relies on this to replace
     * Alex's shield in slot 40 with torches.
     */
    private static void give(StandinPlayer player, int slot, Material type, int amount) {
        player.getInventory().setItem(slot, new ItemStack(type, amount));
    }

    /**
     * If the owner has no corpse, the map lookup gives null and this throws a
     * NullPointerException, so call it only while the corpse exists.
     */
    private LivingEntity body(UUID owner) { return (LivingEntity) plugin.getCorpseMap().get(owner).getEntity(); }
    /**
     * Null when the owner has no corpse GUI.
     */
    private Inventory gui(UUID owner) { return plugin.getCorpseInventories().get(owner); }
    /**
     * The first slime in the world, or null; with one corpse at a time this is that corpse's
     * hitbox.
     */
    private Slime slime() { return (Slime) server.entities.stream().filter(e -> e instanceof Slime).findFirst().orElse(null); }
    /**
     * Dropped item entities, counted by the tests that check what a corpse or a death leaves on
     * the ground.
     */
    private List<Entity> items() { return server.entities.stream().filter(e -> e instanceof Item).map(e -> (Entity) e).toList(); }
    private static Material type(ItemStack item) { return item == null ? null : item.getType(); }

    /** The layout of a geared player's corpse GUI. */
    private static void assertLayout(Inventory gui) {
        assertEquals(54, gui.getSize());
        assertEquals(PLAYER_HEAD, type(gui.getItem(0)));
        for (int slot : new int[] {1, 2, 3, 9, 13, 17}) assertEquals(GRAY_STAINED_GLASS_PANE, type(gui.getItem(slot)));
        // GUI slots 4, 5, 7 and 8 show the items from player slots 39, 38, 36 and 40.
        assertEquals(List.of(DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_BOOTS, SHIELD),
                List.of(type(gui.getItem(4)), type(gui.getItem(5)), type(gui.getItem(7)), type(gui.getItem(8))));
        // Slot 6 is the leggings slot, empty because geared gives no leggings. Bread from player
        // slot 9 shows at GUI 18, and the sword from hotbar 0 at GUI 45.
        assertNull(gui.getItem(6));
        assertEquals(BREAD, type(gui.getItem(18)));
        assertEquals(DIAMOND_SWORD, type(gui.getItem(45)));
    }

    @Test
    void enableRegistersCommandAndLogs() {
        assertTrue(plugin.isEnabled());
        // The command object comes from plugin.yml, but its executor is set only when enabling
        // goes through.
        assertInstanceOf(Commands.class, plugin.getCommand("시체소환").getExecutor());
        assertTrue(server.output.contains("[INFO] [YourPlugin] Corpse Plugin (가상 인벤토리 모드) 활성화."));
    }

    @Test
    void withoutCitizensDisablesItselfAndRegistersNothing() throws Exception {
        // Replaces the server made by @BeforeEach with one that lacks Citizens.
        start(false);
        assertFalse(plugin.isEnabled());
        assertTrue(server.output.contains("[SEVERE] [YourPlugin] Citizens 플러그인을 찾을 수 없습니다! 플러그인을 비활성화합니다."));
        assertNull(plugin.getCorpseListener());
        // A null executor shows setExecutor was never reached, even though the command itself
        // exists.
        assertNull(plugin.getCommand("시체소환").getExecutor());
    }

    @Test
    void disableDestroysCorpsesAndTheirHitboxes() {
        // Quitting leaves a corpse, which gives the disable step something to destroy.
        server.join("Alex");
        server.quit("Alex");
        server.disablePlugin(plugin);
        assertTrue(plugin.getCorpseMap().isEmpty());
        // Right after disabling, one entity is still there. Only one tick later is the world
        // empty, so part of the removal lands a tick late.
        assertEquals(1, server.entities.size());
        server.tick(1);
        assertTrue(server.entities.isEmpty());
    }

    @Test
    void quitLeavesSleepingCorpseWithHitboxAndGuiAndANewCorpseReplacesIt() {
        StandinPlayer alex = geared("Alex");
        // Here quitting creates the corpse, and the body copies Alex's name, position and worn
        // gear.
        server.quit("Alex");
        NPC npc = plugin.getCorpseMap().get(alex.getUniqueId());
        LivingEntity body = (LivingEntity) npc.getEntity();
        assertEquals("Alex", body.getName());
        // Location.toString rounds to one decimal, so this matches the two positions to 0.1.
        assertEquals(alex.getLocation().toString(), body.getLocation().toString());
        assertNotNull(npc.getTrait(SleepTrait.class).getSleeping());
        EntityEquipment worn = body.getEquipment();
        // The off hand carries the shield from slot 40, and the main hand carries the sword from
        // hotbar 0.
        assertEquals(List.of(DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_BOOTS, SHIELD, DIAMOND_SWORD),
                List.of(type(worn.getHelmet()), type(worn.getChestplate()), type(worn.getBoots()),
                        type(worn.getItemInOffHand()), type(worn.getItemInMainHand())));
        // The hitbox slime sits 0.1 above the body; the 1e-9 tolerance absorbs floating-point
        // error in that addition.
        assertEquals(body.getLocation().getY() + 0.1, slime().getLocation().getY(), 1e-9);
        assertLayout(gui(alex.getUniqueId()));

        // This builds a second corpse for the same owner. After one tick only two entities are
        // left, the new body and its hitbox, and the new body is not the old one.
        plugin.getCorpseListener().createCorpse(alex, alex.getInventory().getContents());
        server.tick(1);
        assertEquals(2, server.entities.size());
        assertNotSame(body, body(alex.getUniqueId()));
    }

    @Test
    void summonCommandMakesCorpseOfPlayerButNotFromConsole() {
        server.dispatchCommand(server.console, "시체소환");
        // The §c in the expected text is ChatColor.RED written as a string; the console gets no
        // corpse.
        assertTrue(server.output.contains("[console] §c플레이어만 사용할 수 있는 명령어입니다."));
        assertTrue(plugin.getCorpseMap().isEmpty());

        StandinPlayer alex = geared("Alex");
        server.dispatchCommand(alex, "시체소환");
        // A corpse made by the command leaves its owner online, unlike one made by quitting.
        assertTrue(alex.isOnline());
        assertLayout(gui(alex.getUniqueId()));
    }

    @Test
    void rightClickOnCorpseOrHitboxOpensGuiAndDeniesThatItemUseOnce() {
        UUID alex = geared("Alex").getUniqueId();
        server.quit("Alex");
        StandinPlayer bob = server.join("Bob");
        assertTrue(bob.interact(body(alex)));
        assertSame(gui(alex), bob.getOpenInventory().getTopInventory());
        // Closing between the checks keeps the first GUI from still counting as open when the
        // hitbox is clicked.
        bob.closeInventory();
        assertTrue(bob.interact(slime()));
        assertSame(gui(alex), bob.getOpenInventory().getTopInventory());
        bob.closeInventory();

        // An ordinary player is not a corpse. interact gives false, and Bob keeps the default view
        // titled Crafting.
        assertFalse(bob.interact(server.join("Carl")));
        assertEquals("Crafting", bob.getOpenInventory().getTitle());
    }

    @Test
    void headAndFillerStayAndEquipmentSlotsTakeOnlyFittingItems() {
        UUID alex = geared("Alex").getUniqueId();
        server.quit("Alex");
        StandinPlayer bob = server.join("Bob");
        give(bob, 0, DIRT, 2);
        give(bob, 1, IRON_LEGGINGS, 1);
        give(bob, 2, STONE, 1);
        bob.interact(body(alex));
        Inventory gui = gui(alex);

        // Raw slots 0-53 are the GUI, 54-80 are the viewer's slots 9-35, and 81-89 are hotbar 0-8.
        // A false result is a cancelled click, so the head and the filler cannot be taken.
        assertFalse(bob.click(0, LEFT, -1));
        assertFalse(bob.click(1, LEFT, -1));
        assertTrue(bob.click(81, LEFT, -1)); // hotbar 0: dirt on the cursor
        // Dirt on the cursor is refused at the helmet slot, so slot 4 keeps the diamond helmet.
        assertFalse(bob.click(4, LEFT, -1));
        // A drag touching leggings slot 6 and storage slot 20 is refused as a whole. A drag over
        // 20 and 21 spreads the two dirt across both.
        assertFalse(bob.drag(6, 20));
        assertTrue(bob.drag(20, 21));
        assertEquals(List.of(DIAMOND_HELMET, DIRT, DIRT), List.of(type(gui.getItem(4)), type(gui.getItem(20)), type(gui.getItem(21))));
        // Hotbar 2 holds stone, so the number key into leggings slot 6 is refused; hotbar 1 holds
        // iron leggings and goes through.
        assertFalse(bob.click(6, NUMBER_KEY, 2));
        assertTrue(bob.click(6, NUMBER_KEY, 1));
        assertEquals(IRON_LEGGINGS, type(gui.getItem(6)));
    }

    @Test
    void shiftClickSendsEquipmentToItsSlotStackingUpToMaxAndOtherItemsToStorage() {
        StandinPlayer alex = geared("Alex");
        // The empty helmet slot shows that neither leggings nor dirt get placed there.
        alex.getInventory().setHelmet(null);
        // Replaces the shield in the off hand, so GUI slot 8 starts with 40 torches.
        give(alex, 40, TORCH, 40);
        server.quit("Alex");
        StandinPlayer bob = server.join("Bob");
        give(bob, 9, TORCH, 30);
        give(bob, 10, IRON_LEGGINGS, 1);
        give(bob, 11, DIRT, 1);
        bob.interact(body(alex.getUniqueId()));
        Inventory gui = gui(alex.getUniqueId());

        assertFalse(bob.click(55, SHIFT_LEFT, -1)); // done by the plug-in: past the empty helmet slot
        // Raw 54 is Bob's slot 9 with 30 torches. The off hand holds 40, so 24 move to reach the
        // maximum of 64, and 6 stay with Bob.
        assertFalse(bob.click(54, SHIFT_LEFT, -1));
        assertFalse(bob.click(56, SHIFT_LEFT, -1)); // dirt: not into the empty helmet slot
        assertNull(gui.getItem(4));
        // Slot 18 holds the bread, so 19 is the first free storage slot for the dirt.
        assertEquals(DIRT, type(gui.getItem(19)));
        assertEquals(IRON_LEGGINGS, type(gui.getItem(6)));
        assertEquals(64, gui.getItem(8).getAmount());
        assertEquals(6, bob.getInventory().getItem(9).getAmount());
        assertNull(bob.getInventory().getItem(10));
        assertNull(bob.getInventory().getItem(11));
    }

    @Test
    void equipmentChangesReachNpcAndOnlineOwnerAfterClickAndOnClose() {
        StandinPlayer alex = geared("Alex");
        server.dispatchCommand(alex, "시체소환");
        StandinPlayer bob = server.join("Bob");
        give(bob, 0, IRON_HELMET, 1);
        bob.interact(body(alex.getUniqueId()));
        // Hotbar key 0 puts Bob's iron helmet into GUI slot 4.
        bob.click(4, NUMBER_KEY, 0);
        // The sync that follows a click lands on the next tick, so one tick passes before the
        // check.
        server.tick(1);
        assertEquals(IRON_HELMET, type(body(alex.getUniqueId()).getEquipment().getHelmet()));
        assertEquals(IRON_HELMET, type(alex.getInventory().getHelmet()));

        // Set straight on the GUI, so no click event fires; only the sync on close can carry this
        // over.
        gui(alex.getUniqueId()).setItem(45, new ItemStack(BREAD));
        bob.closeInventory();
        server.tick(1);
        // GUI 45 is hotbar 0, which comes back as the main-hand item of both the body and the
        // online owner.
        assertEquals(BREAD, type(body(alex.getUniqueId()).getEquipment().getItemInMainHand()));
        assertEquals(BREAD, type(alex.getInventory().getItemInMainHand()));
    }

    @Test
    void openGuiIsSyncedToNpcEveryTwentyTicks() {
        UUID alex = geared("Alex").getUniqueId();
        server.quit("Alex");
        StandinPlayer bob = server.join("Bob");
        bob.interact(body(alex));
        gui(alex).setItem(5, new ItemStack(IRON_CHESTPLATE));
        // Nineteen ticks after the change the NPC still wears the old chestplate; the twentieth
        // tick brings the new one.
        server.tick(19);
        assertEquals(DIAMOND_CHESTPLATE, type(body(alex).getEquipment().getChestplate()));
        server.tick(1);
        assertEquals(IRON_CHESTPLATE, type(body(alex).getEquipment().getChestplate()));
    }

    @Test
    void hitOnCorpseIsCancelledAndDealtDirectly() {
        UUID alex = server.join("Alex").getUniqueId();
        server.quit("Alex");
        // attack gives false because the hit is cancelled, yet health reads 15, so the 5 damage is
        // still applied once.
        assertFalse(server.join("Bob").attack(body(alex), 5));
        assertEquals(15, body(alex).getHealth());
    }

    @Test
    void corpseKilledWhileOwnerOfflineDropsItsItemsOnceAndOwnerDiesOnJoin() {
        StandinPlayer alex = geared("Alex");
        server.quit("Alex");
        String spot = body(alex.getUniqueId()).getLocation().toString();
        server.join("Bob").attack(body(alex.getUniqueId()), 20);
        // Six stacks are one full set: helmet, chestplate, boots, shield, sword and the 5 bread. A
        // second drop would double the count.
        assertEquals(6, items().size());
        assertTrue(items().stream().allMatch(item -> item.getLocation().toString().equals(spot)));
        assertTrue(plugin.getCorpseMap().isEmpty());
        assertTrue(plugin.getOfflineKilled().contains(alex.getUniqueId()));

        // Joining after an offline kill clears Alex's items at once, but the death comes one tick
        // later: health reads 20, then 0.
        server.join("Alex");
        assertNull(alex.getInventory().getHelmet());
        assertNull(alex.getInventory().getItem(9));
        assertEquals(20, alex.getHealth());
        server.tick(1);
        assertEquals(0, alex.getHealth());
    }

    @Test
    void hitboxKilledGivesItemsToOnlineOwnerAndDropsWhatDoesNotFit() {
        StandinPlayer alex = geared("Alex");
        server.dispatchCommand(alex, "시체소환");
        // Fills every storage and hotbar slot except 0 (sword) and 9 (bread) with full dirt
        // stacks, so returned items can only merge into the bread.
        for (int slot = 1; slot < 36; slot++) if (slot != 9) give(alex, slot, DIRT, 64);
        server.join("Bob").attack(slime(), 20);
        // The 5 returned bread join Alex's 5 for 10. The other five single items, which Alex also
        // still wears or holds, find no free slot and drop.
        assertEquals(10, alex.getInventory().getItem(9).getAmount());
        assertEquals(5, items().size());
        assertTrue(plugin.getCorpseMap().isEmpty());
        server.tick(1);
        // The hitbox is gone one tick after its death.
        assertNull(slime());
    }

    @Test
    void ownerJoiningGetsInventoryFromCorpseGuiAsItNowIsAndClosesItsViews() {
        StandinPlayer alex = geared("Alex");
        server.quit("Alex");
        StandinPlayer bob = server.join("Bob");
        bob.interact(body(alex.getUniqueId()));
        // The sword goes onto Bob's cursor, leaving GUI slot 45 empty.
        bob.click(45, LEFT, -1); // takes the sword
        // Alex gets his inventory back from the GUI as it is now, so he has no sword. Bob's view
        // is closed, and the sword from his cursor ends in his slot 0.
        server.join("Alex");
        assertEquals("Crafting", bob.getOpenInventory().getTitle());
        assertNull(alex.getInventory().getItem(0));
        assertEquals(DIAMOND_SWORD, type(bob.getInventory().getItem(0)));
        assertEquals(DIAMOND_HELMET, type(alex.getInventory().getHelmet()));
        assertEquals(BREAD, type(alex.getInventory().getItem(9)));
        assertTrue(plugin.getCorpseMap().isEmpty());
    }

    @Test
    void playerWithCorpseKeepsEverythingOnDeathOthersDropAll() {
        StandinPlayer alex = geared("Alex");
        server.dispatchCommand(alex, "시체소환");
        // With a corpse in place, death drops nothing and the helmet stays.
        alex.setHealth(0);
        assertTrue(items().isEmpty());
        assertEquals(DIAMOND_HELMET, type(alex.getInventory().getHelmet()));

        StandinPlayer bob = geared("Bob");
        // Bob has no corpse, so all six stacks drop and his helmet is gone.
        bob.setHealth(0);
        assertEquals(6, items().size());
        assertNull(bob.getInventory().getHelmet());
    }

    @Test
    void guiManagerViewIsACorpseGuiFoundByTitle() {
        StandinPlayer alex = geared("Alex");
        StandinPlayer bob = server.join("Bob");
        // This opens the GUI straight through GuiManager, without creating any corpse.
        new GuiManager().openCorpseGUI(bob, alex.getUniqueId(), alex.getInventory().getContents());
        Inventory gui = bob.getOpenInventory().getTopInventory();
        assertNull(gui.getHolder());
        assertLayout(gui);
        assertTrue(plugin.getCorpseListener().getActiveGuiViewers().contains(bob.getUniqueId()));
        // The holder is null, yet Bob counts as a viewer and a click on the head is refused, so
        // the listener recognises this GUI without a holder.
        assertFalse(bob.click(0, LEFT, -1));
    }
}
