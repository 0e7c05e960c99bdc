/*
 * Tests the loot chest block together with the map data that records each placed chest. place sets
 * the registered SCS:chestBlock, or a new BlockChest when the lookup finds none, then calls the
 * block's placement hook with the placer, as a player's placement would. The main test uploads a
 * chest type through the admin GUI as an operator, then checks that a non-operator's upload is
 * ignored, that a placed chest takes that type and fills when opened, and that overwriting the
 * block drops it from the map data.
 */
package ru.garrarel.test.world;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

import ru.garrarel.DayZ;
import ru.garrarel.looting.common.block.BlockChest;
import ru.garrarel.looting.common.config.ModConfig;
import ru.garrarel.looting.common.data.ChestsSaveData;
import ru.garrarel.looting.common.network.packet.PacketSaveConfigPart;
import ru.garrarel.looting.common.tile.TileEntityChest;
import ru.garrarel.tablet.ItemTablet;
import ru.garrarel.tablet.ItemTabletChest;
import ru.garrarel.tablet.TabletScanState;
import ru.garrarel.test.Console;
import ru.garrarel.test.client.PauseMenuTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Loot chests: the uploaded config, placing, filling on respawn, opening and breaking. */
class LootChestTest {

    /** Places a loot chest as the block's placement does. */
    static BlockChest place(EntityPlayerMP by, int x, int y, int z) {
        World w = W.world();
        Block found = Block.func_149684_b("SCS:chestBlock");
        BlockChest block = found instanceof BlockChest ? (BlockChest) found : new BlockChest();
        w.func_147465_d(x, y, z, block, 0, 2);
        block.func_149689_a(w, x, y, z, by, new ItemStack(block));
        return block;
    }

    @Test
    void modchestListsThePlacedChests() {
        EntityPlayerMP admin = Console.op("ChestLister");
        place(admin, 6100, 64, 6100);
        // The type is read back from the map data, so the check holds whichever type the placement
        // chose.
        String type = ChestsSaveData.getOrCreateData(W.world()).get(6100, 64, 6100).name;
        String out = Console.run("as ChestLister modchest");
        assertTrue(out.contains("Лут-сундуков на карте") && out.contains(type + " §f6100 64 6100"), out);
        // A player without operator rights is refused.
        assertTrue(Console.run("login ChestNobody", "as ChestNobody modchest").contains("permission"));
    }

    /** Client mode: the chest tablet's scan (packet 92, its key) shows the chest nearby. */
    @Test
    void theChestTabletFindsAPlacedChest() {
        Console.client("ChestScanner");
        EntityPlayerMP p = Console.player("ChestScanner");
        p.func_70634_a(6210, 64, 6200);
        place(p, 6200, 64, 6200);
        ItemStack tablet = null;
        // Scans every registered item for an ItemTabletChest; the last one found is used.
        for (Object o : Item.field_150901_e) if (o instanceof ItemTabletChest) tablet = new ItemStack((Item) o);
        // A charge of 1, with the tablet in the selected slot.
        ItemTablet.setCharge(tablet, 1);
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, tablet);
        // Packet 92 with no arguments starts the scan; the wait looks only at x and z, then the
        // assertion checks all three coordinates.
        DayZ.network.sendToServer(DayZ.network.createPacket(92, new Integer[0]));
        Console.until(() -> TabletScanState.snapshotTargets((byte) 0).stream().anyMatch(t -> t.worldX == 6200 && t.worldZ == 6200));
        assertTrue(TabletScanState.snapshotTargets((byte) 0).stream().anyMatch(t -> t.worldX == 6200 && t.worldY == 64 && t.worldZ == 6200));
    }

    @Test
    void uploadedConfigFillsAPlacedChestWhenItIsOpened() throws Exception {
        // the admin panel's loot-chest configurator, from the client start: a type with the held item, uploaded
        Console.client("LootAdmin");
        EntityPlayerMP admin = Console.player("LootAdmin");
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(admin.func_146103_bH());
        admin.field_71071_by.func_70299_a(admin.field_71071_by.field_70461_c, new ItemStack(net.minecraft.init.Items.field_151042_j));
        // Drives the pause menu's row into the configurator and types military, 600 and 2-2 into
        // fields 0 to 2 in creative mode, which is turned off again afterwards.
        String out = Console.run("gamemode LootAdmin creative", "tick 1", "key ESCAPE", PauseMenuTest.row(2), "click 0",
                "type 0 military", "type 1", "key BACK", "key BACK", "key BACK", "key BACK", "type 1 600",
                "type 2", "key BACK", "key BACK", "key BACK", "type 2 2-2", "click 0", "click 3", "click 5", "tick 1");
        assertTrue(out.contains("[LootAdmin] §a[Сундуки] Конфиг сохранён"), out);
        // The upload lands on disk in the working directory's config folder.
        assertTrue(new String(Files.readAllBytes(Paths.get("config/looting_chests.json")), StandardCharsets.UTF_8).contains("military"));
        Console.run("close", "gamemode LootAdmin survival");

        EntityPlayerMP nobody = Console.login("LootNobody");
        // An empty config sent from a non-operator must leave the military type in place.
        W.asClient(nobody, () -> PacketSaveConfigPart.sendConfig(new ArrayList<ModConfig.Chest>()));
        assertNotNull(ModConfig.getChest("military"), "only an OP uploads the config");

        World w = W.world();
        BlockChest block = place(admin, 6000, 64, 6000);
        BlockChest.ChestOnMap onMap = ChestsSaveData.getOrCreateData(w).get(6000, 64, 6000);
        assertNotNull(onMap);
        // With the uploaded config the new chest takes the type military.
        assertEquals("military", onMap.name);

        EntityPlayerMP looter = Console.login("Looter");
        looter.func_70634_a(6001, 64, 6000);
        // Opening as another player nearby fills the chest; its stack sizes must total 2, the
        // figure typed as 2-2.
        block.func_149727_a(w, 6000, 64, 6000, looter, 1, 0F, 0F, 0F);
        assertTrue(looter.field_71070_bA instanceof ContainerChest);
        TileEntityChest tile = (TileEntityChest) w.func_147438_o(6000, 64, 6000);
        int ingots = 0;
        for (int i = 0; i < tile.func_70302_i_(); i++) if (tile.func_70301_a(i) != null) ingots += tile.func_70301_a(i).field_77994_a;
        assertEquals(2, ingots);
        // Opening also sets the next fill time in the future.
        assertTrue(onMap.respawnTime > System.currentTimeMillis(), "next fill after the respawn time");

        // Overwriting the block with field_150350_a clears the chest's entry from the map data.
        w.func_147465_d(6000, 64, 6000, net.minecraft.init.Blocks.field_150350_a, 0, 2);
        assertNull(ChestsSaveData.getOrCreateData(w).get(6000, 64, 6000), "breaking removes it from the map");
    }
}
