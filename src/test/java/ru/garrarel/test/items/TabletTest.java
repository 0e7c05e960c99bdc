/*
 * Each test starts a client holding a tablet through holder, triggers a scan with the interact key
 * and reads the targets the client stored in TabletScanState. The tablet is put both in the server
 * player's hand and, as a copy, in the client player's hand, because the scan starts on the client
 * while the charge is read from the server's stack. Ranges are checked with one target inside 64
 * blocks and one beyond. The last test shows that an empty tablet refuses to scan and that the
 * battery recipe refills it.
 */
package ru.garrarel.test.items;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

import ru.garrarel.looting.common.block.BlockChest;
import ru.garrarel.looting.common.data.ChestsSaveData;
import ru.garrarel.tablet.ItemTablet;
import ru.garrarel.tablet.ItemTabletBattery;
import ru.garrarel.tablet.ItemTabletChest;
import ru.garrarel.tablet.ItemTabletPlayer;
import ru.garrarel.tablet.TabletScanState;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The tablet scan from the client (interact key, DayZ packet 92, answer 91) and the battery recipe. */
class TabletTest {

    /** NAME's client starts at (x, 64, z) holding the tablet in both hands of the game (server and client). */
    private static EntityPlayerMP holder(String name, final ItemStack tablet, int x, int z) {
        Console.client(name);
        EntityPlayerMP p = Console.player(name);
        // The player stands at the centre of block x, z.
        p.func_70634_a(x + 0.5, 64, z + 0.5);
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, tablet);
        // The client player is a separate entity with its own inventory, so the tablet must also
        // be set there, on the client side.
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, new Runnable() {
            @Override
            public void run() {
                Minecraft mc = Minecraft.func_71410_x();
                // A copy keeps the two sides from sharing one ItemStack.
                mc.field_71439_g.field_71071_by.func_70299_a(mc.field_71439_g.field_71071_by.field_70461_c, tablet.func_77946_l());
            }
        });
        return p;
    }

    private static String scan() {
        // The tick after the key press lets the request and its answer pass between client and
        // server.
        return Console.run("key Взаимодействие", "tick 1");
    }

    @Test
    void chestTabletFindsStandingLootChestsWithin64Blocks() {
        World w = MinecraftServer.func_71276_C().func_71218_a(0);
        BlockChest block = (BlockChest) Block.func_149684_b("SCS:chestBlock");
        EntityPlayerMP p = holder("ChestScanner", new ItemStack(Players.item(ItemTabletChest.class)), 41000, 41000);
        int[] xs = {41040, 41070, 41020}; // near, beyond 64 blocks, near but not yet respawned
        for (int x : xs) {
            w.func_147465_d(x, 64, 41000, block, 0, 2);
            // The block's placement hook runs as if the player had placed it; after that the chest
            // at 41020 has an entry in ChestsSaveData for the next line to edit.
            block.func_149689_a(w, x, 64, 41000, p, new ItemStack(block));
        }
        // A respawn time one minute ahead keeps this chest out of the scan, although it is only 20
        // blocks away.
        ChestsSaveData.getOrCreateData(w).get(41020, 64, 41000).respawnTime = System.currentTimeMillis() + 60_000L;
        scan();
        List<TabletScanState.Target> found = TabletScanState.snapshotTargets(ItemTablet.KIND_CHEST);
        assertEquals(1, found.size());
        // Only the chest 40 blocks east is found; the one 70 blocks away is beyond range.
        assertEquals(41040, found.get(0).worldX);
        assertEquals(41000, found.get(0).worldZ);
    }

    @Test
    void playerTabletFindsPlayersWithin64BlocksAndSpendsACharge() {
        ItemStack tablet = new ItemStack(Players.item(ItemTabletPlayer.class));
        ItemTablet.setCharge(tablet, 2);
        EntityPlayerMP p = holder("PlayerScanner", tablet, 42000, 42000);
        EntityPlayerMP near = Console.login("ScannedNear");
        // 30 blocks east and 16 blocks higher still counts as within range.
        near.func_70634_a(42030.5, 80, 42000.5);
        Console.login("ScannedFar").func_70634_a(42065.5, 64, 42000.5);
        scan();
        // The charge of 2 drops to 1 after one scan, read from the server's held stack.
        assertEquals(1, ItemTablet.getCharge(p.func_70694_bm()));
        List<TabletScanState.Target> found = TabletScanState.snapshotTargets(ItemTablet.KIND_PLAYER);
        assertEquals(1, found.size());
        assertEquals(near.func_145782_y(), found.get(0).entityId);
        // worldX is a whole block: 42030 for a player standing at 42030.5.
        assertEquals(42030, found.get(0).worldX);
    }

    @Test
    void anEmptyTabletRefusesAndABatteryRecharges() {
        ItemStack tablet = new ItemStack(Players.item(ItemTabletPlayer.class));
        ItemTablet.setCharge(tablet, 0);
        holder("EmptyScanner", tablet, 43000, 43000);
        String out = scan();
        assertTrue(out.contains("[EmptyScanner] §cУстройство разряжено"), out);

        InventoryCrafting grid = Players.grid();
        grid.func_70299_a(0, tablet);
        grid.func_70299_a(1, new ItemStack(Players.item(ItemTabletBattery.class)));
        // The tablet in slot 0 and the battery in slot 1 of the 3x3 grid match the recharge
        // recipe, which turns the empty tablet into one with charge 5.
        ItemStack charged = CraftingManager.func_77594_a().func_82787_a(grid, null);
        assertEquals(5, ItemTablet.getCharge(charged));
    }
}
