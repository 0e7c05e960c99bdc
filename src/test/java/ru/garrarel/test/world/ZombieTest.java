package ru.garrarel.test.world;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.zombie.ZombiesMod;
import ru.garrarel.mods.zombie.effect.CrawlerGrip;
import ru.garrarel.mods.zombie.network.PacketDeleteZone;
import ru.garrarel.mods.zombie.network.PacketSaveZone;
import ru.garrarel.mods.zombie.sense.NoiseManager;
import ru.garrarel.mods.zombie.zone.ZoneManager;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Zombie zones: the wand, /zombiezone, the zone screen's packets, spawning, noise and the crawler grip. */
class ZombieTest {

    /** Makes a zone with the wand: right clicks on two blocks, as the game calls the item. */
    static ZoneManager.ZombieZone wandZone(EntityPlayerMP admin, int x, int z) {
        World w = W.world();
        for (int dx = 0; dx <= 16; dx++)
            for (int dz = 0; dz <= 16; dz++) w.func_147465_d(x + dx, 63, z + dz, Blocks.field_150348_b, 0, 2);
        ItemStack wand = new ItemStack(ZombiesMod.zoneWand);
        ZombiesMod.zoneWand.func_77648_a(wand, admin, w, x, 64, z, 1, 0F, 0F, 0F);
        ZombiesMod.zoneWand.func_77648_a(wand, admin, w, x + 16, 70, z + 16, 1, 0F, 0F, 0F);
        for (ZoneManager.ZombieZone zone : ZoneManager.getZones())
            if (zone.x1 == x && zone.z1 == z) return zone;
        return null;
    }

    @Test
    void zombiezoneCommandsManageAZoneMadeWithTheWand() {
        EntityPlayerMP admin = W.op("ZedAdmin");
        ZoneManager.ZombieZone zone = wandZone(admin, 4000, 4000);
        assertNotNull(zone);
        String id = zone.id;
        String out = Console.run("as ZedAdmin zombiezone list", "as ZedAdmin zombiezone toggle " + id,
                "as ZedAdmin zombiezone setmax " + id + " 3", "as ZedAdmin zombiezone settime " + id + " 30",
                "as ZedAdmin zombiezone setname " + id + " Больница", "as ZedAdmin zombiezone setprofile " + id + " hospital",
                "as ZedAdmin zombiezone profiles", "as ZedAdmin zombiezone types", "as ZedAdmin zombiezone reload");
        assertTrue(out.contains(id), out);
        assertTrue(out.contains("выключена"), out);
        assertTrue(out.contains("= §f3") && out.contains("= §f30 сек"), out);
        assertTrue(out.contains("Профиль зоны §e" + id + " §a= §fhospital"), out);
        assertTrue(out.contains("military"), out);
        assertTrue(out.contains("Ходячий"), out);
        ZoneManager.ZombieZone reloaded = ZoneManager.getZoneById(id);
        assertEquals("Больница", reloaded.name);
        assertEquals(3, reloaded.maxZombies);
        admin.func_70634_a(4008, 64, 4008);
        assertTrue(Console.run("as ZedAdmin zombiezone spawn crawler 2").contains("Заспавнено §f2"));
    }

    @Test
    void zoneScreenSavesAndDeletesAZone() {
        EntityPlayerMP admin = W.op("ZedScreen");
        admin.field_71075_bZ.field_75098_d = true;
        ZoneManager.ZombieZone zone = wandZone(admin, 4100, 4000);
        String id = zone.id;
        W.Sent saved = W.send(admin, () -> ZombiesMod.network.sendToServer(new PacketSaveZone(id, "Склад", true, 7, 600, "city")));
        assertTrue(saved.out.contains("сохранена"), saved.out);
        assertEquals(7, ZoneManager.getZoneById(id).maxZombies);
        assertEquals("city", ZoneManager.getZoneById(id).profile);
        W.Sent deleted = W.send(admin, () -> ZombiesMod.network.sendToServer(new PacketDeleteZone(id)));
        assertTrue(deleted.out.contains("удалена"), deleted.out);
        assertNull(ZoneManager.getZoneById(id));
    }

    @Test
    void zombiesSpawnOnlyInEnabledZonesUpToTheirMaximum() {
        EntityPlayerMP admin = W.op("ZedSpawner");
        admin.func_70634_a(4230, 64, 4040);
        ZoneManager.ZombieZone on = wandZone(admin, 4200, 4000);
        ZoneManager.ZombieZone off = wandZone(admin, 4300, 4000);
        on.maxZombies = 2;
        on.respawnTimeTicks = 100;
        off.enabled = false;
        off.respawnTimeTicks = 100;
        Console.run("tick 600");
        WorldServer w = (WorldServer) W.world();
        assertEquals(2, ZoneManager.countAlive(w, on));
        assertEquals(0, ZoneManager.countAlive(w, off));
        // A screamer's reinforcements come past the maximum.
        ZoneManager.forceSpawn(on.id, 2, admin);
        assertEquals(4, ZoneManager.countAlive(w, on));
        on.enabled = false;
    }

    @Test
    void sprintingMakesNoiseAndTheCrawlerGripSlows() {
        EntityPlayerMP runner = W.login("ZedRunner");
        runner.func_70634_a(4500, 64, 4500);
        runner.func_70031_b(true);
        runner.field_70122_E = true;
        NoiseManager.clear();
        Console.run("tick 20");
        assertNotNull(NoiseManager.loudestNear(0, 4505, 64, 4500), "heard 5 blocks away");
        assertNull(NoiseManager.loudestNear(0, 4530, 64, 4500), "not heard 30 blocks away");
        runner.func_70031_b(false);

        double speed = runner.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e();
        CrawlerGrip.apply(runner, 20, 0.4);
        assertEquals(speed * 0.6, runner.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e(), 1e-6);
        Console.run("tick 40");
        assertEquals(speed, runner.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e(), 1e-6);
    }
}
