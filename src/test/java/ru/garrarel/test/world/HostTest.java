/*
 * Drives the server through Console command lines and checks the host-level behaviour each test
 * names: ground at height 4, the zone wand, placing a block from the hand, where config lands,
 * fall damage, the zombie chase, the daylight rule, logging, console verbs, chat toggling and
 * player kills. Most tests act in this process and keep apart by distinct player names and
 * coordinates between 12000 and 12500. The restart test instead launches two separate server
 * processes in one temporary directory through start and readAll, so Keeper must outlive the first
 * process to pass.
 */
package ru.garrarel.test.world;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.items.Items;
import ru.garrarel.mods.zombie.ZombiesMod;
import ru.garrarel.mods.zombie.entity.EntityCustomZombie;
import ru.garrarel.mods.zombie.zone.ZoneManager;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The host's part: ground, the server's directory, saved world, falls, mob chase, day cycle, log, console verbs. */
class HostTest {

    @Test
    void playersStandOnTheFlatGroundAndTheZoneWandMarksItsBlocks() {
        EntityPlayerMP p = Console.op("Grounded");
        // After the teleport to y 4 and 10 ticks, the y read back must still be exactly 4.0 and
        // the flag after it set, so the player rests on the ground rather than sinking or
        // hovering.
        Console.run("tp Grounded 12000.5 4 12000.5", "tick 10");
        assertEquals(4.0D, p.field_70163_u, 1e-9);
        assertTrue(p.field_70122_E);
        ItemStack wand = new ItemStack(ZombiesMod.zoneWand);
        // Two uses mark the corners (12000, 3, 12000) and (12016, 3, 12016); both pass side 1 with
        // zero hit offsets.
        ZombiesMod.zoneWand.func_77648_a(wand, p, p.field_70170_p, 12000, 3, 12000, 1, 0F, 0F, 0F);
        ZombiesMod.zoneWand.func_77648_a(wand, p, p.field_70170_p, 12016, 3, 12016, 1, 0F, 0F, 0F);
        boolean made = false;
        // ORs over every zone, so zones left by other tests don't matter; only one with x1 12000
        // and z2 12016 makes the check pass.
        for (ZoneManager.ZombieZone zone : ZoneManager.getZones()) made |= zone.x1 == 12000 && zone.z2 == 12016;
        assertTrue(made);
        // The layer at y 3 is expected to be field_150349_c: clearing one block leaves
        // field_150350_a there while its neighbour keeps the ground block.
        p.field_70170_p.func_147468_f(12000, 3, 12000);
        assertSame(Blocks.field_150350_a, p.field_70170_p.func_147439_a(12000, 3, 12000));
        assertSame(Blocks.field_150349_c, p.field_70170_p.func_147439_a(12001, 3, 12000));
    }

    @Test
    void aLootChestIsPlacedOnTheGroundFromTheHand() {
        Console.client("Placer");
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(Console.player("Placer").func_146103_bH());
        // Yaw 180 faces -z and pitch 30 looks down, so from z 12503.5 the use puts the chest on
        // the ground ahead, at (12500, 4, 12500).
        Console.run("give Placer SCS:chestBlock", "tp Placer 12500.5 4 12503.5 180 30", "tick 2", "use");
        assertSame(net.minecraft.block.Block.func_149684_b("SCS:chestBlock"), W.world().func_147439_a(12500, 4, 12500));
        // modchest run as Placer must list the chest at those coordinates, so it was recorded as
        // well as placed.
        assertTrue(Console.run("as Placer modchest").contains("12500 4 12500"));
    }

    @Test
    void configOfFirstCommitCodeLandsInTheServersDirectory() throws IOException {
        Console.boot();
        // Canonical paths are compared, so relative and absolute forms of the working directory's
        // config folder still match.
        File config = MinecraftServer.func_71276_C().func_71209_f("config").getCanonicalFile();
        assertEquals(new File("config").getCanonicalFile(), config);
        // Both files must exist after boot in that folder.
        assertTrue(new File(config, "zombies_drop.json").isFile());
        assertTrue(new File(config, "enderchest.cfg").isFile());
    }

    /** Runs the launcher as README's start does, in its own server directory, with the given console lines. */
    private static String start(File dir, String... lines) throws Exception {
        // A fresh JVM with this test's classpath runs the FML server wrapper in dir, with stderr
        // merged into stdout so one stream holds all output.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "cpw.mods.fml.relauncher.ServerLaunchWrapper").directory(dir).redirectErrorStream(true).start();
        // All lines plus a final stop are written at once; closing the stream ends the server's
        // input so it cannot wait for more.
        try (OutputStream in = p.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        }
        // Output is read to its end before waitFor, so a full pipe buffer cannot stall the child
        // while this thread waits; the 120-second limit then fails the test if the process hangs.
        String out = new String(readAll(p), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        return out;
    }

    private static byte[] readAll(Process p) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = p.getInputStream().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    void aTraderSurvivesARestart() throws Exception {
        // The temporary server directory sits under the working directory, and ops.json lists
        // Alice at level 4 before either start so her commands are allowed.
        File dir = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "restart").toFile();
        Files.write(new File(dir, "ops.json").toPath(), "[{\"uuid\":\"x\",\"name\":\"Alice\",\"level\":4}]".getBytes(StandardCharsets.UTF_8));
        try {
            String first = start(dir, "login Alice", "as Alice trader create Keeper", "tick 5");
            assertTrue(first.contains("Торговец Keeper создан"), first);
            // The second process starts with fresh memory, so Keeper can only be listed if the
            // first run saved it into dir.
            String second = start(dir, "login Alice", "as Alice trader list");
            assertTrue(second.contains(" - Keeper §7("), second);
        } finally {
            // Reverse order deletes files before their parent directories, which must be empty to
            // be deleted.
            try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
                paths.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    @Test
    void aPlayerAboveTheGroundFallsAndLandsHurt() {
        EntityPlayerMP p = Console.login("Faller");
        Console.run("tp Faller 12100.5 24 12100.5", "tick 10");
        // After 10 ticks from y 24 the player must be partway down, strictly between 4 and 23.
        assertTrue(p.field_70163_u < 23D && p.field_70163_u > 4D, "falling at " + p.field_70163_u);
        Console.run("tick 30");
        assertEquals(4.0D, p.field_70163_u, 1e-9);
        // Starting from 20, the expected health is 4, a loss of 16 points.
        assertEquals(20F - 16F, p.func_110143_aJ(), 1e-3, "a fall of 18.8 blocks");
    }

    @Test
    void anAwakeZombieChasesAndBitesTheNearestSurvivalPlayer() {
        EntityPlayerMP p = Console.op("Chased");
        Console.run("tp Chased 12200.5 4 12200.5", "gamemode Chased creative");
        EntityCustomZombie z = ZombieTest.spawn("Chased", "runner 1").get(0); // a runner never sleeps
        // Creative mode keeps the zombie from targeting the player 10 blocks away for 40 ticks;
        // switching to survival alone must then give it the target within 5 ticks.
        Console.run("tp Chased 12210.5 4 12200.5", "tick 40");
        assertNull(z.func_70638_az(), "no target in creative");
        Console.run("gamemode Chased survival", "tick 5");
        assertSame(p, z.func_70638_az());
        Console.run("tick 100");
        // Only after 100 more ticks must the zombie be close and the player's health below the
        // starting 20.
        assertTrue(p.func_70068_e(z) < 4.0D, "caught up");
        assertTrue(p.func_110143_aJ() < 20F, "bitten");
        z.func_70106_y();
    }

    @Test
    void timeOfDayStandsWhileTheDaylightCycleRuleIsOff() {
        Console.boot();
        net.minecraft.world.World w = W.world();
        // Turns the game rule off and snapshots both counters; over 20 ticks the first must stay
        // put while the second still advances by exactly 20.
        w.func_82736_K().func_82764_b("doDaylightCycle", "false");
        long before = w.func_72820_D(), total = w.func_82737_E();
        Console.run("tick 20");
        assertEquals(before, w.func_72820_D());
        assertEquals(total + 20, w.func_82737_E());
        // Turning the rule back on restores it for later tests and shows the first counter
        // resumes, advancing 20 over 20 ticks.
        w.func_82736_K().func_82764_b("doDaylightCycle", "true");
        Console.run("tick 20");
        assertEquals(before + 20, w.func_72820_D());
    }

    @Test
    void writeAllPlayersLogsEachPlayerToTheConsole() {
        Console.login("Logged");
        String out = Console.run("scs writeallplayers");
        // The output line carries the player's name in brackets ahead of the listing.
        assertTrue(out.contains("[SCS]: [Logged] Players "), out);
    }

    @Test
    void giveTpAndGamemodeActOnThePlayer() {
        EntityPlayerMP p = Console.login("Verbs");
        // One command per verb, including an unknown item name, so the output holds both the
        // success and the error replies.
        String out = Console.run("give Verbs SCS:Morphine 2", "give Verbs minecraft:log 3", "give Verbs nosuch:item",
                "tp Verbs 12300.5 4 12310.5 90 10", "gamemode Verbs creative");
        assertTrue(out.contains("Given ") && out.contains(" * 2 to Verbs"), out);
        assertTrue(out.contains("There is no such item with name nosuch:item"), out);
        // SCS:Morphine is given as Items.pills, so two of them must be found, summed across the
        // main inventory.
        assertEquals(2, count(p, Items.pills));
        assertEquals(12310.5D, p.field_70161_v, 1e-9);
        assertEquals(90F, p.field_70177_z, 1e-6);
        assertTrue(p.field_71075_bZ.field_75098_d);
        Console.run("gamemode Verbs survival");
        assertFalse(p.field_71075_bZ.field_75098_d);
    }

    private static int count(EntityPlayerMP p, net.minecraft.item.Item item) {
        int n = 0;
        // Sums stack sizes over non-null slots, so an item split over several stacks is counted in
        // full.
        for (ItemStack s : p.field_71071_by.field_70462_a) if (s != null && s.func_77973_b() == item) n += s.field_77994_a;
        return n;
    }

    @Test
    void chatIsBroadcastUnlessAnOperatorTurnedItOff() {
        Console.op("ChatOp");
        Console.login("Chatter");
        // The console shows the chat line as received by ChatOp.
        assertTrue(Console.run("chat Chatter hello").contains("[ChatOp] <Chatter> hello"));
        try {
            // The same offchat command turns chat off here and back on in finally, leaving chat on
            // for later tests even if an assertion fails.
            String off = Console.run("as ChatOp scs offchat", "chat Chatter again");
            assertTrue(off.contains("[Chatter] §cЧат выключен"), off);
            assertFalse(off.contains("<Chatter> again"), off);
        } finally {
            Console.run("as ChatOp scs offchat");
        }
    }

    @Test
    void hitsKillAPlayerWithTheKillerInTheDeathMessage() {
        Console.login("Hitter");
        EntityPlayerMP v = Console.login("Victim");
        Console.run("tp Hitter 12400.5 4 12400.5", "tp Victim 12401.5 4 12400.5", "tick 2");
        StringBuilder out = new StringBuilder();
        // Up to 25 rounds of a hit and 10 ticks, stopping early once health reaches 0; every
        // round's output is kept since the death message can appear in any of them.
        for (int i = 0; i < 25 && v.func_110143_aJ() > 0F; i++) out.append(Console.run("hit Hitter Victim", "tick 10"));
        assertTrue(out.toString().contains("[Server] Victim was slain by Hitter"), out.toString());
    }
}
