/*
 * Exercises the crates feature through the console and direct edits of the server's crate state.
 * configureRed writes one spawn point and a 20-tick capture time for group red into the config
 * file and reloads it. Tests then spawn crates, find their entities in world 0's entity list, and
 * move deadlines in CrateState into the past so that opening, despawn and respawn happen within a
 * few ticks.
 */
package ru.garrarel.test.small;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.config.Configuration;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.crates.entity.EntityCrate;
import ru.garrarel.mods.crates.network.CratesPacketHandler;
import ru.garrarel.mods.crates.server.CrateState;
import ru.garrarel.mods.crates.server.CratesManager;
import ru.garrarel.mods.crates.server.CratesRegistry;
import ru.garrarel.mods.mapmod.client.gui.GuiMap;
import ru.garrarel.mods.mapmod.client.utils.MapMarker;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Crates: /crates commands and the crate lifecycle (capture, open with loot, despawn, respawn). */
class CratesTest {

    /**
     * Returns the first crate with this id in world 0's list that does not have field_70128_L set,
     * or null, as it is before the spawn has been ticked into the world.
     */
    private static EntityCrate entityOf(int crateId) {
        for (Object o : MinecraftServer.func_71276_C().func_71218_a(0).field_72996_f) {
            if (o instanceof EntityCrate && !((EntityCrate) o).field_70128_L && ((EntityCrate) o).getCrateId() == crateId) {
                return (EntityCrate) o;
            }
        }
        return null;
    }

    /** Gives group "red" one spawn point at 40;64;40 through the config file and /crates reload. */
    private static String configureRed() {
        Console.boot();
        Configuration cfg = new Configuration(new File("config/scscrates.cfg"));
        cfg.load();
        // set replaces the whole list, so red ends with exactly this one point.
        cfg.get("groups.red", "spawnPoints", new String[0]).set(new String[]{"40;64;40;0"});
        // Cuts the capture time to 20 ticks; 600 applies only if the key was missing.
        cfg.get("groups.red", "captureTimeTicks", 600).set(20);
        cfg.save();
        // The reload output is returned so a caller can check its confirmation.
        return Console.run("crates reload");
    }

    @Test
    void cratesShowOnTheClientsMap() {
        configureRed();
        Console.client("CrateViewer");
        Console.run("crates spawn red");
        try {
            boolean seen = false;
            // Polls up to five rounds of 20 ticks for the client's copy of the crates, iterating a
            // copy of the list.
            for (int i = 0; i < 5 && !seen; i++) {
                Console.run("tick 20");
                for (CratesPacketHandler.ClientCrateData d : new ArrayList<>(CratesPacketHandler.clientCrates)) {
                    seen |= d.x == 40 && d.z == 40 && "red".equals(d.levelId);
                }
            }
            assertTrue(seen, "SYNC_CRATES reached the client");
            // The map opens with key M and a click, and the screen check confirms GuiMap before
            // its markers are read.
            assertTrue(Console.run("key M", "click 0", "screen").contains("[Screen] GuiMap"));
            boolean marked = false;
            for (MapMarker m : new ArrayList<>(GuiMap.markers)) {
                marked |= m.getX() == 40 && m.getZ() == 40 && m.getType().endsWith("контейнер");
            }
            assertTrue(marked, "the crate's marker on the open map");
        } finally {
            // Closing the screen and clearing crates in finally keeps a failure from leaving a
            // crate behind for other tests.
            Console.run("close", "crates clear");
        }
    }

    @Test
    void reloadSpawnCaptureOpenDespawnRespawnAndClear() {
        assertTrue(configureRed().contains("перезагружен"));
        assertTrue(Console.run("crates groups").contains("точек=1"));
        assertTrue(Console.run("crates lootsets").contains("basic"));

        Console.run("login CrateA");
        EntityPlayerMP p = Console.player("CrateA");
        String spawned = Console.run("crates spawn red");
        assertTrue(spawned.contains("заспавнен") && spawned.contains("[CrateA]"), spawned);
        // Red's only point is taken, so a second spawn is refused.
        assertTrue(Console.run("crates spawn red").contains("заняты"));
        // The single crate's live state; the fields changed below skip its timers.
        CrateState s = CratesManager.getInstance().getCratesSnapshot().get(0);
        assertTrue(Console.run("crates list").contains("#" + s.id + " red"));

        Console.run("tick 20");
        EntityCrate e = entityOf(s.id);
        assertNotNull(e);
        // func_130002_c with CrateA starts the capture, putting the crate in STATE_OPENING.
        assertTrue(e.func_130002_c(p));
        assertEquals(CrateState.STATE_OPENING, s.state);
        // A deadline one millisecond in the past lets the next ticks finish the capture without
        // waiting out the 20-tick capture time.
        s.openDeadlineMs = System.currentTimeMillis() - 1;
        assertTrue(Console.run("tick 20").contains("успешно взломан"));
        assertEquals(CrateState.STATE_OPENED, s.state);
        assertFalse(s.isInventoryEmpty(), "loot from the set");
        // Once the crate is opened, the same call gives the player a chest container holding the
        // loot.
        e.func_130002_c(p);
        assertTrue(p.field_71070_bA instanceof ContainerChest);

        // The same shortcut for despawn: the crate is removed, and a respawn is scheduled for slot
        // 0 of red.
        s.despawnAtMs = System.currentTimeMillis() - 1;
        Console.run("tick 20");
        assertTrue(CratesManager.getInstance().getCratesSnapshot().isEmpty());
        String key = CrateState.slotKey("red", 0);
        assertNotNull(CratesRegistry.get().getRespawnAt(key), "respawn scheduled");
        // Pulling the respawn time into the past makes the next ticks place a new crate at that
        // slot.
        CratesRegistry.get().scheduleRespawn(key, System.currentTimeMillis() - 1);
        assertTrue(Console.run("tick 20").contains("отмечен новый"));
        assertEquals(1, CratesManager.getInstance().getCratesSnapshot().size());

        assertTrue(Console.run("crates clear").contains("удалены"));
        assertTrue(Console.run("crates list").contains("нет"));
    }

    @Test
    void aSavedCrateWithoutARegistryRecordIsRemovedOnLoad() {
        configureRed();
        Console.run("crates spawn red");
        CrateState s = CratesManager.getInstance().getCratesSnapshot().get(0);
        Console.run("tick 20");
        NBTTagCompound saved = new NBTTagCompound();
        // The crate is saved while its registry record still exists.
        entityOf(s.id).func_70109_d(saved);

        EntityCrate kept = new EntityCrate(MinecraftServer.func_71276_C().func_71218_a(0));
        // Loading the data while the record exists leaves field_70128_L unset.
        kept.func_70020_e(saved);
        assertFalse(kept.field_70128_L, "a crate still in the registry stays");

        // clear drops the record, so loading the same data again sets field_70128_L on the new
        // entity.
        Console.run("crates clear");
        EntityCrate orphan = new EntityCrate(MinecraftServer.func_71276_C().func_71218_a(0));
        orphan.func_70020_e(saved);
        assertTrue(orphan.field_70128_L);
    }
}
