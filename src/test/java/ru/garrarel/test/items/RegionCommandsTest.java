/*
 * Drives the /scs region commands as an op player and checks what each one changes in the
 * managers. corners moves the admin to each corner and runs pos1 and pos2 there, so the command
 * after it acts on that box. The jammer test reloads JammedRegionManager from its file to show the
 * region persists and is later gone. The zone test empties the client's zone list before rolling,
 * so the client's count reflects only this roll. The loot test lays a stone floor before spawning
 * boosts over it.
 */
package ru.garrarel.test.items;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;

import org.junit.jupiter.api.Test;

import ru.garrarel.boost.EntityBoostItem;
import ru.garrarel.radar.jammer.JammedRegionManager;
import ru.garrarel.test.Console;
import ru.garrarel.zones.ClientDynamicZones;
import ru.garrarel.zones.DynamicZoneManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /scs region tools: jammers, the dynamic zone pool and EMP-loot regions. */
class RegionCommandsTest {

    /**
     * Each corner is taken from where the player stands, so the player has to be moved before each
     * command; both corners use y 64.
     */
    private static void corners(String admin, EntityPlayerMP p, double x1, double z1, double x2, double z2) {
        p.func_70634_a(x1, 64, z1);
        Console.run("as " + admin + " scs pos1");
        p.func_70634_a(x2, 64, z2);
        Console.run("as " + admin + " scs pos2");
    }

    @Test
    void jammerIsAddedListedSurvivesRestartAndIsRemoved() {
        EntityPlayerMP p = Console.op("JamAdmin");
        corners("JamAdmin", p, 100.5, 200.5, 110.5, 190.5);
        String out = Console.run("as JamAdmin scs addjammed Bunker");
        assertTrue(out.contains("Jammed-регион создан: Bunker"), out);
        // Adding "bunker" after "Bunker" is refused, so names match without regard to case, as the
        // upper-case removal further down also relies on.
        assertTrue(Console.run("as JamAdmin scs addjammed bunker").contains("уже существует"));

        JammedRegionManager.load(); // a restart reads the regions back from jammed_regions.cfg
        out = Console.run("as JamAdmin scs listjammed");
        // The corners were given as 100.5, 200.5 and 110.5, 190.5; the listing shows whole blocks
        // with the smaller z first, (100, 190) -> (110, 200), so the order of pos1 and pos2 does
        // not matter.
        assertTrue(out.contains("Bunker §f[dim=0] (100, 190) -> (110, 200), fakePoints=40"), out);
        // Point 105, 195 lies inside both ranges, so the same spot tests membership before and
        // after the removal.
        p.func_70634_a(105, 64, 195);
        assertTrue(JammedRegionManager.isInsideJammedRegion(p));

        assertTrue(Console.run("as JamAdmin scs removejammed BUNKER").contains("Jammed-регион удалён"));
        JammedRegionManager.load();
        assertFalse(JammedRegionManager.isInsideJammedRegion(p));
    }

    @Test
    void rollzonesActivatesZonesFromThePoolAndClientsGetThem() {
        Console.client("ZoneWatcher");
        Console.run("tick 1");
        // Starting from an empty list means the wait loop below counts only the zones this roll
        // sends.
        ClientDynamicZones.zones = new java.util.ArrayList<ClientDynamicZones.Zone>();
        EntityPlayerMP p = Console.op("ZoneAdmin");
        for (int i = 0; i < 5; i++) {
            // Five 50-block squares spaced 100 blocks apart along x, from 1000..1050 up to
            // 1400..1450, so no two overlap.
            corners("ZoneAdmin", p, 1000 + i * 100, 1000, 1050 + i * 100, 1050);
            assertTrue(Console.run("as ZoneAdmin scs addzone zone" + i).contains("Зона добавлена в пул ротации"));
        }
        String out = Console.run("as ZoneAdmin scs rollzones");
        assertTrue(out.contains("Ротация зон выполнена"), out);
        assertTrue(out.contains("ЭМИ-удар сместил аномальные поля"), out);
        // The roll splits the five pool zones into 2 jammed, 2 unstable and 1 threshold, which is
        // why the client must end up with all 5.
        assertEquals(2, DynamicZoneManager.getActiveJammed().size());
        assertEquals(2, DynamicZoneManager.getActiveUnstable().size());
        assertEquals(1, DynamicZoneManager.getActiveThreshold().size());
        // The client receives its packets some ticks later; up to 20 single ticks are tried before
        // the count is asserted.
        for (int i = 0; i < 20 && ClientDynamicZones.zones.size() != 5; i++) Console.run("tick 1");
        assertEquals(5, ClientDynamicZones.zones.size());
        out = Console.run("as ZoneAdmin scs listzones");
        assertTrue(out.contains("[глушение]") && out.contains("[нестабильная]"), out);

        DynamicZoneManager.load(); // the active zones are kept in dynamic_zones.cfg
        assertEquals(2, DynamicZoneManager.getActiveUnstable().size());
        // After the reload, the two active jammed zones count among the effective jammer regions.
        assertEquals(2, JammedRegionManager.getEffectiveRegions().size());
    }

    @Test
    void testemplootDropsBoostItemsInTheRegion() {
        EntityPlayerMP p = Console.op("LootAdmin");
        // An 11 by 11 stone floor at y 62 under the region from -300 to -290.
        for (int x = -300; x <= -290; x++)
            for (int z = -300; z <= -290; z++) p.field_70170_p.func_147465_d(x, 62, z, Blocks.field_150348_b, 0, 3);
        corners("LootAdmin", p, -300, -300, -290, -290);
        String out = Console.run("as LootAdmin scs addemploot Field 1 2");
        assertTrue(out.contains("ЭМИ-лут регион создан: Field") && out.contains("drops=1..2"), out);
        out = Console.run("as LootAdmin scs testemploot 3");
        assertTrue(out.contains("Спавн усилителей: §e3§a из §e3"), out);
        int inRegion = 0;
        for (Object o : p.field_70170_p.field_72996_f) {
            if (o instanceof EntityBoostItem) {
                EntityBoostItem e = (EntityBoostItem) o;
                // The upper bound is -289, not -290, because the last block column, -290, reaches
                // to -289, so a boost standing on it can have x or z up to there.
                if (e.field_70165_t >= -300 && e.field_70165_t <= -289 && e.field_70161_v >= -300 && e.field_70161_v <= -289) inRegion++;
            }
        }
        assertEquals(3, inRegion);
    }
}
