/*
 * Tests the mining drills through console commands, a client for the drill window, and direct
 * edits of MiningState timing fields. op logs a player in and grants operator rights, addPoint
 * runs the add command and reads the new point's number from its reply, and drill finds that
 * point's drill entity. To get yields without waiting, tests subtract whole intervals from
 * lastYieldMs before ticking. Static config fields changed by the schedule test are restored in
 * finally.
 */
package ru.garrarel.test.small;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.config.Configuration;

import org.junit.jupiter.api.Test;

import ru.garrarel.boost.BoostRarity;
import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.ItemBoost;
import ru.garrarel.mods.mining.MiningMod;
import ru.garrarel.mods.mining.config.MiningConfig;
import ru.garrarel.mods.mining.entity.EntityMiningDrill;
import ru.garrarel.mods.mining.gui.ContainerDrill;
import ru.garrarel.mods.mining.server.MiningManager;
import ru.garrarel.mods.mining.server.MiningState;
import ru.garrarel.test.Console;
import ru.garrarel.test.DrawnText;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Mining: /mining commands, a started drill producing over ticks, boosters and the drill window. */
class MiningTest {

    private static EntityPlayerMP op(String name) {
        Console.run("login " + name);
        return opped(name);
    }

    /**
     * Works on an already logged-in player, so clients created by Console.client use it in place
     * of op, which logs in first.
     */
    private static EntityPlayerMP opped(String name) {
        EntityPlayerMP p = Console.player(name);
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(p.func_146103_bH());
        return p;
    }

    private static int addPoint(String name) {
        String out = Console.run("as " + name + " mining add");
        assertTrue(out.contains("добавлена"), out);
        // Takes the number from "Точка добычи #N добавлена", e.g. "...#3 добавлена." gives 3. (?s)
        // lets .* span the output's line breaks; a reply without the pattern reaches parseInt
        // unchanged and throws.
        return Integer.parseInt(out.replaceAll("(?s).*Точка добычи #(\\d+) добавлена.*", "$1"));
    }

    /**
     * Returns the first drill entity with this point id in world 0, without checking whether it is
     * dead, or null.
     */
    private static EntityMiningDrill drill(int id) {
        for (Object o : MinecraftServer.func_71276_C().func_71218_a(0).field_72996_f) {
            if (o instanceof EntityMiningDrill && ((EntityMiningDrill) o).getPointId() == id) return (EntityMiningDrill) o;
        }
        return null;
    }

    @Test
    void commandsAddListStartProduceStopNextReloadGive() {
        EntityPlayerMP p = op("MineA");
        int id = addPoint("MineA");
        assertTrue(Console.run("mining list").contains("#" + id + " "));
        Configuration cfg = new Configuration(new File("config/scsmining.cfg"));
        cfg.load();
        // The current loot list is kept so it can be written back after the check.
        String[] loot = cfg.get("global", "loot", new String[0]).getStringList();
        cfg.get("global", "loot", loot).set(new String[]{"264:0;100;3"}); // always three diamonds
        cfg.save();
        assertTrue(Console.run("mining reload").contains("перезагружен"));

        String started = Console.run("mining start " + id);
        assertTrue(started.contains("начала бурение"), started);
        MiningState st = MiningManager.getInstance().getState(id);
        assertTrue(st.isWorking());
        assertTrue(Console.run("mining start " + id).contains("уже работает"));

        // Two intervals have passed: two yields of iron.
        st.lastYieldMs -= 2 * st.intervalMs();
        Console.run("tick 20");
        // Each interval gives one iron plus the three-diamond roll, so two intervals give 2 iron
        // and 6 diamonds.
        int iron = 0, diamonds = 0;
        for (ItemStack s : st.inventory) if (s != null && s.func_77973_b() == Items.field_151042_j) iron += s.field_77994_a;
        for (ItemStack s : st.inventory) if (s != null && s.func_77973_b() == Item.func_150899_d(264)) diamonds += s.field_77994_a;
        assertEquals(2, iron);
        assertEquals(6, diamonds, "loot rolled each interval");
        // Puts the saved loot list back; the reload further down applies it.
        cfg.get("global", "loot", loot).set(loot);
        cfg.save();

        String stopped = Console.run("mining stop " + id);
        assertTrue(stopped.contains("отработала"), stopped);
        assertTrue(!st.isWorking() && !st.hasLoot());

        assertTrue(Console.run("mining next").contains("Следующий автозапуск через"));
        assertTrue(Console.run("mining reload").contains("перезагружен"));
        Console.run("mining give MineA");
        boolean has = false;
        for (ItemStack s : p.field_71071_by.field_70462_a) has |= s != null && s.func_77973_b() == MiningMod.drillItem;
        assertTrue(has);
        // An id without a point is refused.
        assertTrue(Console.run("mining start 999").contains("Нет точки"));
    }

    @Test
    void removingAPointMovesTheLaterPointsStatesAndDrillsWithThem() {
        EntityPlayerMP p = op("MineR");
        // Points are added at the player's position, so moving first sets where each point lies.
        p.func_70012_b(7000.5, 4, 7000.5, 0F, 0F);
        int first = addPoint("MineR");
        p.func_70012_b(7010.5, 4, 7010.5, 0F, 0F);
        int second = addPoint("MineR");
        Console.run("mining start " + second, "tick 20");
        // Removing the first point moves the second, still working, to the first's number along
        // with its drill: the list shows the 7010 position under the old first id, and no drill is
        // left under the second id.
        String out = Console.run("mining remove " + first, "tick 20", "mining list");
        assertTrue(out.contains("#" + first + " §f0: 7010, 4, 7010 §aработает"), out);
        assertEquals(7010.5, drill(first).field_70165_t, 0.01);
        assertNull(drill(second));
        Console.run("mining stop " + first);
    }

    @Test
    void drillWindowTakesOneBoosterOfATypeAndLuckRaisesIron() {
        Console.client("MineB");
        EntityPlayerMP p = opped("MineB");
        p.func_70012_b(6300.5, 4, 6000.5, 0F, 0F);
        int id = addPoint("MineB");
        Console.run("tick 20");
        EntityMiningDrill d = drill(id);
        assertNotNull(d, "drill entity spawned at the point");

        // Hotbar slots 0 and 1 get luck boosters of rarity indexes 1 and 0, and slot 2 gets a
        // speed booster of rarity index 0.
        p.field_71071_by.field_70462_a[0] = ItemBoost.createStack(BoostType.DRILL_LUCK, BoostRarity.values()[1]);
        p.field_71071_by.field_70462_a[1] = ItemBoost.createStack(BoostType.DRILL_LUCK, BoostRarity.values()[0]);
        p.field_71071_by.field_70462_a[2] = ItemBoost.createStack(BoostType.DRILL_SPEED, BoostRarity.values()[0]);
        p.func_70012_b(6300.5, 4, 5996.5, 0F, 0F); // four blocks north, looking south at the drill
        assertTrue(Console.run("tick 1", "use", "screen").contains("[Screen] GuiDrill"));
        assertTrue(p.field_71070_bA instanceof ContainerDrill);
        // shift-clicks on hotbar slots 0 and 1 (guiLeft 106 + 11 + 18 each, guiTop -5 + 225, their middles)
        Console.run("hold LSHIFT", "mouse 125 228", "mouse 143 228", "release LSHIFT");
        // The clicks hit slot middles: x = 106 + 11 + 18n + 8, giving 125, 143 and 161 for slots 0
        // to 2; y = -5 + 225 + 8 = 228.
        MiningState st = MiningManager.getInstance().getState(id);
        assertNotNull(st.boosters[0]);
        // The second luck booster is refused, which leaves boosters[1] free for the speed booster
        // added next.
        assertNull(st.boosters[1], "a second luck booster is refused");
        assertSame(null, p.field_71071_by.field_70462_a[0]);
        Console.run("hold LSHIFT", "mouse 161 228", "release LSHIFT", "close");
        assertNotNull(st.boosters[1]);
        // speedBonusSeconds[0] applies because the speed booster was made with rarity index 0.
        assertEquals((MiningConfig.BASE_INTERVAL_SECONDS - MiningConfig.speedBonusSeconds[0]) * 1000L, st.intervalMs());

        Console.run("mining start " + id);
        // One interval back gives exactly one yield, which lands in slot 0 as luckMultiplier()
        // iron.
        st.lastYieldMs -= st.intervalMs();
        Console.run("tick 20");
        assertEquals(st.luckMultiplier(), st.inventory[0].field_77994_a);
        assertTrue(st.luckMultiplier() > 1);
        Console.run("tick 10");
        // Ten ticks later the client's copy of the drill reports state 1 for a working drill.
        assertEquals(1, d.getStateClient());
        Console.run("mining stop " + id);
    }

    /** A yield larger than a stack (ironPerMinute times the luck multiplier) fills several slots of at most 64. */
    @Test
    void aYieldLargerThanAStackIsSpreadOverSlots() {
        MiningState st = new MiningState(0);
        // add returns null when all of it fits: 100 iron goes in as 64 in slot 0 and 36 in slot 1.
        assertNull(st.add(new ItemStack(Items.field_151042_j, 100)));
        assertEquals(64, st.inventory[0].field_77994_a);
        assertEquals(36, st.inventory[1].field_77994_a);
    }

    @Test
    void scheduleStartsAFreeDrillOnlyWithEnoughPlayersOnline() {
        op("MineC");
        addPoint("MineC");
        int minOnline = MiningConfig.minOnline, minDelay = MiningConfig.minDelayMinutes, maxDelay = MiningConfig.maxDelayMinutes;
        List<MiningState> started = new ArrayList<>();
        try {
            // Zero delays make the next autostart due at once, while a minimum of 1000 players
            // online makes it skip.
            MiningConfig.minDelayMinutes = 0;
            MiningConfig.maxDelayMinutes = 0;
            MiningConfig.minOnline = 1000;
            MiningManager.getInstance().scheduleNext();
            String skipped = Console.run("tick 20");
            assertTrue(skipped.contains("Автозапуск пропущен") && !skipped.contains("начала бурение"), skipped);

            // With the minimum lowered, the autostart that is still due runs on the next ticks.
            MiningConfig.minOnline = 1;
            String out = Console.run("tick 20");
            assertTrue(out.contains("начала бурение"), out);
        } finally {
            MiningConfig.minOnline = minOnline;
            MiningConfig.minDelayMinutes = minDelay;
            MiningConfig.maxDelayMinutes = maxDelay;
            // The real delays are rescheduled, then every working drill is collected and stopped;
            // the scan goes up from id 0 and ends at the first id without a point.
            MiningManager.getInstance().scheduleNext();
            for (int id = 0; MiningManager.getInstance().getPoint(id) != null; id++) {
                MiningState st = MiningManager.getInstance().getState(id);
                if (st != null && st.isWorking()) started.add(st);
            }
            for (MiningState st : started) MiningManager.getInstance().stop(st);
        }
        assertEquals(1, started.size(), "one free drill started");
    }

    @Test
    void drillWindowOnTheClientDrawsTheProgressAndAShiftClickTakesOutTheLoot() {
        Console.client("MineView");
        EntityPlayerMP p = opped("MineView");
        p.func_70012_b(6000.5, 4, 6000.5, 0F, 0F);
        int id = addPoint("MineView");
        Console.run("mining start " + id, "tick 20");
        MiningState st = MiningManager.getInstance().getState(id);
        // One interval back gives one yield of iron in slot 0 before the window opens.
        st.lastYieldMs -= st.intervalMs();
        Console.run("tick 20");
        int iron = st.inventory[0].field_77994_a;
        p.func_70012_b(6000.5, 4, 5996.5, 0F, 0F); // four blocks north, looking south at the drill
        DrawnText.watch();
        try {
            assertTrue(Console.run("use", "screen").contains("[Screen] GuiDrill"));
            // workMinutes * 30000 ms is half a run at 60000 ms per minute, so the drawn value is
            // about 50%; 49 and 51 allow for rounding and elapsed time.
            st.endsAtMs -= MiningConfig.workMinutes * 30_000L; // half the run has passed
            Console.run("tick 10");
            // Discards the text drawn so far, so the next take holds only the following frame.
            DrawnText.take();
            Console.run("tick 1"); // a frame of the window: the header's percentage from the client's copy of the drill
            String drawn = DrawnText.take();
            assertTrue(Pattern.compile("^(49|50|51)%$", Pattern.MULTILINE).matcher(drawn).find(), drawn);

            // Shift held, a left click on the first loot slot (guiLeft 106 + 11, guiTop -5 + 66, its middle)
            Console.run("hold LSHIFT", "mouse 125 69", "release LSHIFT");
            // The click hits slot 0's middle, 106 + 11 + 8 = 125 by -5 + 66 + 8 = 69. Afterwards
            // the slot is empty and the player's inventory holds all of its iron.
            assertNull(st.inventory[0]);
            int taken = 0;
            for (ItemStack s : p.field_71071_by.field_70462_a) if (s != null && s.func_77973_b() == Items.field_151042_j) taken += s.field_77994_a;
            assertEquals(iron, taken);
        } finally {
            Console.run("close", "mining stop " + id);
        }
    }

    @Test
    void aJoiningClientReceivesTheBoosterTables() {
        Console.boot();
        // The array references are kept before the client joins so that a replaced array can be
        // told from the same one.
        int[] luck = MiningConfig.luckMultipliers, speed = MiningConfig.speedBonusSeconds;
        Console.client("MineSync");
        // Client and server share the class in one JVM: the packet's own copies replace the arrays.
        assertNotSame(luck, MiningConfig.luckMultipliers);
        assertArrayEquals(luck, MiningConfig.luckMultipliers);
        assertArrayEquals(speed, MiningConfig.speedBonusSeconds);
    }
}
