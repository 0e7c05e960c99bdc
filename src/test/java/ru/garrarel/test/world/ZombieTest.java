/*
 * Tests zombie zones and zombie behaviour against the running server world. Zones are made with
 * wandZone (two item clicks), changed through /zombiezone and the zone screen's packets, and then
 * driven by Console ticks. AI state is checked through walkTarget, which reads private task fields
 * by reflection, and spawned zombies are found with spawn, which compares the world's entity list
 * before and after the command. ZoneManager keeps zones across tests, so each test works at its
 * own distant coordinates and disables its zones when it ends; the static drop and type configs it
 * changes are restored in finally blocks.
 */
package ru.garrarel.test.world;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.items.Items;
import ru.garrarel.mods.zombie.ZombiesMod;
import ru.garrarel.mods.zombie.config.drop.DropConfig;
import ru.garrarel.mods.zombie.config.ZombieTypesConfig;
import ru.garrarel.mods.zombie.entity.EntityCustomZombie;
import ru.garrarel.mods.zombie.entity.ai.EntityAIInvestigateNoise;
import ru.garrarel.mods.zombie.entity.ai.EntityAIReturnHome;
import ru.garrarel.mods.zombie.network.PacketDeleteZone;
import ru.garrarel.mods.zombie.network.PacketSaveZone;
import ru.garrarel.mods.zombie.sense.NoiseManager;
import ru.garrarel.mods.zombie.zone.ZoneManager;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Zombie zones: the wand, /zombiezone, the zone screen's packets, spawning, noise, the crawler grip, waking, the leash and the types' rules. */
class ZombieTest {

    /** Makes a zone with the wand: right clicks on two blocks, as the game calls the item. */
    static ZoneManager.ZombieZone wandZone(EntityPlayerMP admin, int x, int z) {
        // Lays a 17 by 17 stone floor at y 3 (dx and dz from 0 to 16) under the zone's area.
        World w = W.world();
        for (int dx = 0; dx <= 16; dx++)
            for (int dz = 0; dz <= 16; dz++) w.func_147465_d(x + dx, 3, z + dz, Blocks.field_150348_b, 0, 2);
        ItemStack wand = new ItemStack(ZombiesMod.zoneWand);
        // The first click, on side 1 at (x, 4, z), and the second, at the opposite corner 16
        // blocks away and at y 10, span the zone.
        ZombiesMod.zoneWand.func_77648_a(wand, admin, w, x, 4, z, 1, 0F, 0F, 0F);
        ZombiesMod.zoneWand.func_77648_a(wand, admin, w, x + 16, 10, z + 16, 1, 0F, 0F, 0F);
        // The new zone is found by its first corner. If the clicks made no zone, the method
        // returns null, which callers assert against.
        for (ZoneManager.ZombieZone zone : ZoneManager.getZones())
            if (zone.x1 == x && zone.z1 == z) return zone;
        return null;
    }

    @Test
    void zombiezoneCommandsManageAZoneMadeWithTheWand() {
        EntityPlayerMP admin = Console.op("ZedAdmin");
        ZoneManager.ZombieZone zone = wandZone(admin, 4000, 4000);
        assertNotNull(zone);
        String id = zone.id;
        // All commands run in one call, and their output is joined, so each assertion below
        // searches the whole text.
        String out = Console.run("as ZedAdmin zombiezone list", "as ZedAdmin zombiezone toggle " + id,
                "as ZedAdmin zombiezone setmax " + id + " 3", "as ZedAdmin zombiezone settime " + id + " 30",
                "as ZedAdmin zombiezone setname " + id + " Больница", "as ZedAdmin zombiezone setprofile " + id + " hospital",
                "as ZedAdmin zombiezone profiles", "as ZedAdmin zombiezone types", "as ZedAdmin zombiezone reload");
        assertTrue(out.contains(id), out);
        assertTrue(out.contains("выключена"), out);
        // "= §f3" comes from setmax, and "= §f30 сек" from settime.
        assertTrue(out.contains("= §f3") && out.contains("= §f30 сек"), out);
        assertTrue(out.contains("Профиль зоны §e" + id + " §a= §fhospital"), out);
        assertTrue(out.contains("military"), out);
        assertTrue(out.contains("Ходячий"), out);
        // The zone is looked up again after reload, so the name and maximum are the values that
        // survived it.
        ZoneManager.ZombieZone reloaded = ZoneManager.getZoneById(id);
        assertEquals("Больница", reloaded.name);
        assertEquals(3, reloaded.maxZombies);
        // Standing inside the zone, which spans 4000..4016, for the spawn command.
        admin.func_70634_a(4008, 4, 4008);
        assertTrue(Console.run("as ZedAdmin zombiezone spawn crawler 2").contains("Заспавнено §f2"));
    }

    @Test
    void theWandListsZonesAndOpensTheZoneScreenWhichSavesAndDeletesAZone() {
        EntityPlayerMP admin = Console.op("ZedScreen");
        admin.field_71075_bZ.field_75098_d = true;
        ZoneManager.ZombieZone zone = wandZone(admin, 4100, 4000);
        String id = zone.id;
        ItemStack wand = new ItemStack(ZombiesMod.zoneWand);
        // A plain right click lists the zones in chat and sends no packet back to the client.
        W.Sent listed = W.send(admin, () -> ZombiesMod.zoneWand.func_77659_a(wand, W.world(), admin));
        assertTrue(listed.out.contains("Зоны спавна зомби") && listed.out.contains("[" + id + "]"), listed.out);
        assertEquals(0, listed.replies);
        admin.func_70634_a(4108, 5, 4008);
        // Sneaking, which the assertion's message calls Shift, makes the same right click open the
        // zone's screen instead of listing zones.
        admin.func_70095_a(true);
        // Opening the screen costs exactly one packet to the client.
        assertEquals(1, W.asClient(admin, () -> ZombiesMod.zoneWand.func_77659_a(wand, W.world(), admin)), "Shift+right click in the zone opens its screen");
        admin.func_70095_a(false);
        // The save packet's 7 and "city" end up in maxZombies and profile, as the assertions below
        // check.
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
        EntityPlayerMP admin = Console.op("ZedSpawner");
        admin.func_70634_a(4230, 4, 4040);
        Console.run("gamemode ZedSpawner creative"); // unseen: a screamer that sees him calls more
        ZoneManager.ZombieZone on = wandZone(admin, 4200, 4000);
        ZoneManager.ZombieZone off = wandZone(admin, 4300, 4000);
        // Both zones respawn every 100 ticks, so the 600 ticks below span six periods: the enabled
        // zone should reach its cap of 2, and the disabled one stays at 0.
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
        // Disabled, so this zone spawns nothing during later tests.
        on.enabled = false;
    }

    @Test
    void sprintingMakesNoiseAndACrawlersGripSlows() {
        EntityPlayerMP runner = Console.op("ZedRunner");
        runner.func_70634_a(4500, 4, 4500);
        // Sprinting while on the ground is what produces noise.
        runner.func_70031_b(true);
        runner.field_70122_E = true;
        // Earlier noises are cleared, so only this sprint can be found.
        NoiseManager.clear();
        Console.run("tick 20");
        // 4505 is 5 blocks from the runner, 4530 is 30.
        assertNotNull(NoiseManager.loudestNear(0, 4505, 4, 4500), "heard 5 blocks away");
        assertNull(NoiseManager.loudestNear(0, 4530, 4, 4500), "not heard 30 blocks away");
        runner.func_70031_b(false);

        // The speed attribute's value before the bite, the base for the grip check.
        double speed = runner.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e();
        ZombieTypesConfig cfg = ZombieTypesConfig.get();
        EntityCustomZombie crawler = spawn("ZedRunner", "crawler 1").get(0);
        assertTrue(crawler.func_70652_k(runner), "a crawler's bite");
        // The crawler is removed right after its one bite, so only that grip is measured.
        crawler.func_70106_y();
        // The grip lowers speed by a fraction: with a slow of 0.3, a speed of 0.1 becomes 0.07.
        assertEquals(speed * (1 - cfg.crawlerGripSlow), runner.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e(), 1e-6);
        // Waits the grip's length plus 20 spare ticks; afterwards the speed is back to the base
        // value.
        Console.run("tick " + (cfg.crawlerGripTicks + 20));
        assertEquals(speed, runner.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e(), 1e-6);
    }

    /** The zombies a player's /zombiezone spawn line adds to the world. */
    static List<EntityCustomZombie> spawn(String name, String args) {
        // A copy of the entity list before the command; every zombie not in it is counted as new,
        // in list order.
        List<Object> before = new ArrayList<Object>(W.world().field_72996_f);
        assertTrue(Console.run("as " + name + " zombiezone spawn " + args).contains("Заспавнено"));
        List<EntityCustomZombie> added = new ArrayList<EntityCustomZombie>();
        for (Object o : W.world().field_72996_f)
            if (o instanceof EntityCustomZombie && !before.contains(o)) added.add((EntityCustomZombie) o);
        return added;
    }

    /** The point an AI task of the zombie last walked to (x, z): the stand-in finds no path, so this is read. */
    static double[] walkTarget(EntityCustomZombie z, Class<?> task) throws Exception {
        // Walks the zombie's task entries and takes the first whose action is an instance of the
        // given class.
        for (Object o : z.field_70714_bg.field_75782_a) {
            Object ai = ((EntityAITasks.EntityAITaskEntry) o).field_75733_a;
            if (!task.isInstance(ai)) continue;
            // targetX and targetZ must be declared on that exact class, or the call throws
            // NoSuchFieldException.
            Field x = task.getDeclaredField("targetX"), zf = task.getDeclaredField("targetZ");
            x.setAccessible(true);
            zf.setAccessible(true);
            return new double[]{x.getDouble(ai), zf.getDouble(ai)};
        }
        // Reached only when no task of that class is registered.
        throw new AssertionError(task + " not registered");
    }

    @Test
    void aLyingZombieWakesWhenAPlayerComesNear() {
        EntityPlayerMP p = Console.op("ZedWaker");
        p.func_70634_a(-4000.5, 4, -4000.5);
        EntityCustomZombie z = spawn("ZedWaker", "walker 1 lying").get(0);
        // 20 blocks away (-3980.5 against -4000.5) is too far to wake the zombie: it stays dormant
        // with no target.
        p.func_70634_a(-4000.5, 4, -3980.5);
        Console.run("tick 20");
        assertTrue(z.isDormant());
        assertNull(z.func_70638_az());
        // 3 blocks away wakes it within 10 ticks and makes this player its target.
        p.func_70634_a(z.field_70165_t + 3, 4, z.field_70161_v);
        Console.run("tick 10");
        assertFalse(z.isDormant());
        assertTrue(z.isGettingUp());
        assertSame(p, z.func_70638_az());
        // 30 more ticks finish getting up, and the zombie stays alerted.
        Console.run("tick 30");
        assertFalse(z.isGettingUp());
        assertTrue(z.isAlerted());
    }

    /** Stone walls, 3 high, on the eight blocks around the entity's block; the entity stands in its middle. */
    private static void walls(net.minecraft.entity.Entity e) {
        // The entity is centred on its block before the walls go up.
        int x = (int) Math.floor(e.field_70165_t), z = (int) Math.floor(e.field_70161_v);
        e.func_70107_b(x + 0.5, e.field_70163_u, z + 0.5);
        // The loop condition skips the middle column (dx and dz both 0), leaving the entity's own
        // block free. Walls are always at y 4..6, the height the tests stand at.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                for (int dy = 4; dy <= 6 && (dx != 0 || dz != 0); dy++) W.world().func_147465_d(x + dx, dy, z + dz, Blocks.field_150348_b, 0, 2);
    }

    @Test
    void aZombieGoesToTheNoiseOfASprintingPlayer() throws Exception {
        EntityPlayerMP p = Console.op("ZedSprinter");
        p.func_70634_a(-4200.5, 4, -4200.5);
        Console.run("gamemode ZedSprinter creative"); // not noticed at the spawn
        EntityCustomZombie z = spawn("ZedSprinter", "runner 1").get(0);
        // 8 blocks east of the zombie.
        p.func_70634_a(z.field_70165_t + 8, 4, z.field_70161_v);
        walls(p); // out of its sight,
        walls(z); // and it does not wander off
        Console.run("gamemode ZedSprinter survival");
        Console.run("tick 20");
        // Before any sprint the task's target x is still 0: nothing has been heard.
        assertEquals(0, walkTarget(z, EntityAIInvestigateNoise.class)[0], 0);
        p.func_70031_b(true);
        p.field_70122_E = true;
        Console.run("tick 60");
        p.func_70031_b(false);
        double[] to = walkTarget(z, EntityAIInvestigateNoise.class);
        // After 60 ticks of sprinting, the target lies within 3.01 blocks of the player.
        assertEquals(p.field_70165_t, to[0], 3.01);
        assertEquals(p.field_70161_v, to[1], 3.01);
        // It heard the player but, walled in, has not taken him as a target.
        assertNull(z.func_70638_az());
    }

    @Test
    void aZombieFarFromItsZoneDropsTheChaseGoesHomeAndAloneDespawns() throws Exception {
        EntityPlayerMP p = Console.op("ZedLeash");
        p.func_70634_a(-4392, 4, -4392);
        ZoneManager.ZombieZone zone = wandZone(p, -4400, -4400);
        // A very long respawn time keeps the zone from adding zombies during the test.
        zone.respawnTimeTicks = 1000000;
        EntityCustomZombie z = spawn("ZedLeash", "runner 1").get(0);
        Console.run("tick 10");
        // Within 10 ticks the spawned zombie counts this zone as its home.
        assertEquals(zone.id, z.getHomeZoneId());
        // A hit for 1 damage from the player makes him its target.
        z.func_70097_a(DamageSource.func_76365_a(p), 1F);
        Console.run("tick 2");
        assertSame(p, z.func_70638_az());
        // 60 blocks past the zone's x2 edge, beyond the leash, while the player moves away.
        z.func_70107_b(zone.x2 + 60, 4, -4392);
        p.func_70634_a(-4400, 4, -4300);
        Console.run("tick 12");
        assertNull(z.func_70638_az());
        // The return-home target lies inside the zone, checked at y 5.
        double[] home = walkTarget(z, EntityAIReturnHome.class);
        assertTrue(zone.isInside(home[0], 5, home[1]), home[0] + "," + home[1]);
        for (int dz = -4440; dz <= -4340; dz++) // a long wall keeps it from walking home (past the leash margin)
            for (int dy = 4; dy <= 6; dy++) W.world().func_147465_d((int) zone.x2 + 30, dy, dz, Blocks.field_150348_b, 0, 2);
        // After 900 ticks alone and unable to walk home, the zombie has despawned.
        Console.run("tick 900");
        assertTrue(z.field_70128_L);
        zone.enabled = false;
    }

    @Test
    void aBloaterBurstsOnDeathPoisoningPlayersNearby() {
        EntityPlayerMP p = Console.op("ZedBloat");
        p.func_70634_a(-4600.5, 4, -4600.5);
        EntityCustomZombie b = spawn("ZedBloat", "bloater 1").get(0);
        // No poison before the burst.
        assertFalse(p.func_82165_m(Potion.field_76436_u.field_76415_H));
        // A 500-point hit kills the bloater.
        b.func_70097_a(DamageSource.func_76365_a(p), 500F);
        assertTrue(p.func_82165_m(Potion.field_76436_u.field_76415_H));
        // Besides poison, a second effect is checked.
        assertTrue(p.func_82165_m(Potion.field_76431_k.field_76415_H));
    }

    @Test
    void aScreamerHitCallsReinforcementsFromItsZone() {
        EntityPlayerMP p = Console.op("ZedScream");
        p.func_70634_a(-4792, 4, -4792);
        ZoneManager.ZombieZone zone = wandZone(p, -4800, -4800);
        zone.respawnTimeTicks = 1000000;
        Console.run("gamemode ZedScream creative"); // not noticed before the hit
        EntityCustomZombie s = spawn("ZedScream", "screamer 1").get(0);
        Console.run("tick 10");
        assertEquals(zone.id, s.getHomeZoneId());
        WorldServer w = (WorldServer) W.world();
        // The alive count before the hit, so the assertion below counts only the reinforcements.
        int before = ZoneManager.countAlive(w, zone);
        // The player stands 22 blocks from the zone's corner along z.
        p.func_70634_a(-4792, 4, -4770);
        Console.run("gamemode ZedScream survival");
        s.func_70097_a(DamageSource.func_76365_a(p), 1F);
        Console.run("tick 2");
        assertTrue(s.isScreaming());
        // The hit adds exactly two zombies from the zone.
        assertEquals(before + 2, ZoneManager.countAlive(w, zone));
        // Every zombie that calls this zone home, new or old, targets the hitting player.
        for (Object o : w.field_72996_f)
            if (o instanceof EntityCustomZombie && zone.id.equals(((EntityCustomZombie) o).getHomeZoneId()))
                assertSame(p, ((EntityCustomZombie) o).func_70638_az());
        zone.enabled = false;
    }

    @Test
    void aSoldiersArmourTakesBodyHitsButNotHeadshots() {
        EntityPlayerMP p = Console.op("ZedArmour");
        p.func_70634_a(-5000.5, 4, -5000.5);
        List<EntityCustomZombie> two = spawn("ZedArmour", "soldier 2");
        EntityCustomZombie body = two.get(0), head = two.get(1);
        float b0 = body.func_110143_aJ(), h0 = head.func_110143_aJ();
        body.func_70097_a(DamageSource.func_76365_a(p), 10F);
        // The axe is put into the player's current hotbar slot before the second hit.
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, new ItemStack(Items.Axe2));
        head.field_70153_n.func_70097_a(DamageSource.func_76365_a(p), 0.1F);
        // The body hit's loss must equal the headshot's loss times 0.45; e.g. a headshot that
        // takes 20 means the body hit took 9.
        assertEquals((h0 - head.func_110143_aJ()) * 0.45, b0 - body.func_110143_aJ(), 1e-3);
    }

    /**
     * Builds a container with the given chance that holds one item entry with the given id and
     * count.
     */
    private static DropConfig.Container container(int chance, int itemId, int count) {
        DropConfig.Container c = new DropConfig.Container();
        c.chance = chance;
        DropConfig.DropItem d = new DropConfig.DropItem();
        d.itemId = itemId;
        d.count = count;
        c.items.add(d);
        return c;
    }

    @Test
    void aDeadZombieDropsItsDropTableContainersByChance() {
        EntityPlayerMP p = Console.op("ZedLoot");
        p.func_70634_a(-5200.5, 4, -5200.5);
        DropConfig table = ZombiesMod.CONFIG;
        // Saved, then restored in the finally block, since the type config is shared.
        double cripple = ZombieTypesConfig.get().crippleChance;
        try {
            // a lethal body hit may cripple instead of kill: not here
            ZombieTypesConfig.get().crippleChance = 0;
            ZombiesMod.CONFIG = new DropConfig();
            // Chance 100 always drops, and chance 0 never does.
            ZombiesMod.CONFIG.containers.add(container(100, 265, 2));
            ZombiesMod.CONFIG.containers.add(container(0, 264, 1));
            EntityCustomZombie z = spawn("ZedLoot", "walker 1").get(0);
            // A snapshot of the entity list, so only items dropped by the kill are collected.
            List<Object> before = new ArrayList<Object>(W.world().field_72996_f);
            z.func_70097_a(DamageSource.func_76365_a(p), 500F);
            List<String> dropped = new ArrayList<String>();
            for (Object o : W.world().field_72996_f)
                if (o instanceof EntityItem && !before.contains(o)) {
                    ItemStack st = ((EntityItem) o).func_92059_d();
                    // Each new item is recorded as "id x count".
                    dropped.add(net.minecraft.item.Item.func_150891_b(st.func_77973_b()) + "x" + st.field_77994_a);
                }
            // Only the first container's stack appears.
            assertEquals("[265x2]", dropped.toString());
        } finally {
            // Restores both shared configs even when an assertion fails.
            ZombieTypesConfig.get().crippleChance = cripple;
            ZombiesMod.CONFIG = table;
        }
    }
}
