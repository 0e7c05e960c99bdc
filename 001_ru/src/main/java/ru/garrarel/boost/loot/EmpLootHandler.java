/*
 * Spawns loot drops at scheduled moments while an earthquake is active. At the end of each server
 * tick it compares EarthquakeManager.isActive() with the previous value. When a quake starts, it
 * rolls sorted absolute tick times inside the quake window for each configured region; when the
 * quake ends, those times are dropped. In between, each due time triggers one spawnDropInRegion
 * call. That call rolls a boost or item-list stack from EmpLootConfig and tries random columns in
 * the region for a spot to place it.
 */
package ru.garrarel.boost.loot;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import ru.garrarel.boost.BoostRarity;
import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.EntityBoostItem;
import ru.garrarel.boost.ItemBoost;
import ru.garrarel.quake.EarthquakeManager;

/**
 * EMP loot handler.
 *
 * Schedules N drop events per strike, where N is rolled per region
 * between region.minDrops and region.maxDrops. Each event gets a random absolute
 * tick time within the quake window. Drops only land in open-sky positions
 * inside the region's coordinate bounds.
 */
public class EmpLootHandler {

    private static final Random rand = new Random();
    private static final int SPAWN_ATTEMPTS = 30;

    /**
     * The isActive() value from the last tick that got past the server check. Comparing against it
     * turns the flag into start and end edges.
     */
    private boolean prevActive = false;

    private static class RegionSchedule {
        final EmpLootRegion region;
        final long[] times;
        int pointer;
        RegionSchedule(EmpLootRegion region, long[] times) {
            this.region = region;
            this.times = times;
            this.pointer = 0;
        }
    }

    private final List<RegionSchedule> schedules = new ArrayList<RegionSchedule>();

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        boolean active = EarthquakeManager.isActive();
        MinecraftServer server = MinecraftServer.func_71276_C();
        // Returning here also leaves prevActive unchanged, so a start or end that happens while
        // world 0 is unavailable is still caught as an edge on the next tick that gets through.
        if (server == null || server.func_71218_a(0) == null) return;
        // Every schedule time is an absolute value read from dimension 0, even for regions in
        // other dimensions.
        long now = server.func_71218_a(0).func_82737_E();
        // A strike is scheduled once when the quake starts and dropped when it ends.
        if (active && !prevActive) {
            if (EmpLootConfig.enabled) scheduleStrike(now);
        } else if (!active && prevActive) {
            clearStrike();
        }
        prevActive = active;
        if (!active) return;
        for (RegionSchedule schedule : schedules) {
            // The drain stops at the first time still in the future, and any times already due all
            // fire on this tick. The pointer moves before spawning, so a failed spawn still uses
            // up that event and is never retried.
            while (schedule.pointer < schedule.times.length && schedule.times[schedule.pointer] <= now) {
                schedule.pointer++;
                spawnDropInRegion(schedule.region);
            }
        }
    }

    /**
     * Schedules drop events for the duration of the quake.
     * Strike count per region is rolled uniformly in [region.minDrops, region.maxDrops].
     */
    private void scheduleStrike(long now) {
        schedules.clear();
        if (EmpLootRegionManager.isEmpty()) {
            System.out.println("[SCS] Quake loot: no regions defined, skipping drops.");
            return;
        }
        long endTime = EarthquakeManager.getEndTime();
        long duration = endTime - now;
        if (duration <= 0) return;

        int totalScheduled = 0;
        for (EmpLootRegion region : EmpLootRegionManager.getRegions()) {
            int count = EmpLootConfig.rollDropCount(region, rand);
            if (count <= 0) continue;
            long[] times = new long[count];
            for (int i = 0; i < count; i++) {
                // nextDouble() is in [0,1), so the offset truncates into 0..duration-1. For
                // example, a duration of 1200 and a draw of 0.4999 gives now+599.
                times[i] = now + (long) (rand.nextDouble() * (double) duration);
            }
            // The drain loop in onServerTick needs ascending times, because it stops at the first
            // time that is not yet due.
            Arrays.sort(times);
            schedules.add(new RegionSchedule(region, times));
            totalScheduled += count;
            System.out.println("[SCS] Quake loot region '" + region.name + "': " + count + " drops scheduled.");
        }
        System.out.println("[SCS] Quake loot total: " + totalScheduled + " drops over " + duration + " ticks.");
    }

    private void clearStrike() {
        schedules.clear();
    }

    /**
     * Picks between an item-list drop and a boost drop and returns the resulting stack.
     * If neither side has any configured chance, returns null.
     */
    private static ItemStack rollDropStack() {
        boolean hasItems = EmpLootConfig.hasItemDrops();
        // With no item-list entries, every drop is a boost. Otherwise nextInt(100) yields 0..99,
        // so a boostChance of 70 makes 70 of the 100 outcomes a boost.
        boolean asBoost = !hasItems || rand.nextInt(100) < EmpLootConfig.boostChance;
        if (asBoost) {
            BoostRarity rarity = EmpLootConfig.pickRandomRarity(rand);
            // A null on the boost side ends the roll; it does not fall back to the item list.
            if (rarity == null) return null;
            BoostType type = EmpLootConfig.pickRandomTypeForRarity(rarity, rand);
            if (type == null) return null;
            return ItemBoost.createStack(type, rarity);
        }
        return EmpLootConfig.rollItemDrop(rand);
    }

    public static boolean spawnDropInRegion(EmpLootRegion region) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return false;
        WorldServer world = server.func_71218_a(region.dimension);
        if (world == null) return false;

        // The stack is rolled once and reused for every placement attempt.
        ItemStack stack = rollDropStack();
        if (stack == null) return false;

        int maxY = world.func_72940_L() - 1;
        for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
            // getWidth() and getDepth() must be positive, because Random.nextInt throws on a bound
            // of zero or less.
            int x = region.minX + rand.nextInt(region.getWidth());
            int z = region.minZ + rand.nextInt(region.getDepth());

            // The arithmetic shift rounds toward negative infinity, so x = -5 lands in chunk -1,
            // not chunk 0.
            int cx = x >> 4;
            int cz = z >> 4;
            // Any Throwable from the chunk call skips this attempt instead of aborting the whole
            // event.
            try {
                world.func_72964_e(cx, cz);
            } catch (Throwable t) {
                continue;
            }

            int groundY = world.func_72976_f(x, z);
            // maxY is one below the world's reported height. A height of 256 gives maxY 255, so
            // only ground heights 2..254 pass.
            if (groundY <= 1 || groundY >= maxY) continue;

            if (!world.func_72937_j(x, groundY, z)) continue;

            Block under = world.func_147439_a(x, groundY - 1, z);
            if (under == Blocks.field_150350_a) continue;
            Material underMat = under.func_149688_o();
            if (underMat == Material.field_151586_h || underMat == Material.field_151587_i) continue;

            Block here = world.func_147439_a(x, groundY, z);
            if (here != Blocks.field_150350_a) continue;

            EntityItem entityItem = new EntityBoostItem(world,
                    x + 0.5D, groundY + 0.05D, z + 0.5D, stack);
            entityItem.field_70159_w = 0.0D;
            entityItem.field_70181_x = 0.0D;
            entityItem.field_70179_y = 0.0D;
            entityItem.field_145804_b = 10;
            // A configured lifespan of 0 leaves the entity's own default lifespan in place.
            if (EmpLootConfig.itemLifespanTicks > 0) {
                entityItem.lifespan = EmpLootConfig.itemLifespanTicks;
            }
            world.func_72838_d(entityItem);
            return true;
        }
        System.out.println("[SCS] EMP loot: failed to find suitable open-sky spot in region '"
                + region.name + "' after " + SPAWN_ATTEMPTS + " attempts.");
        return false;
    }

    public static boolean spawnRandomDrop() {
        // The region collection has no index access, so it is copied into a list for a uniform
        // random pick.
        List<EmpLootRegion> regions = new ArrayList<EmpLootRegion>(EmpLootRegionManager.getRegions());
        if (regions.isEmpty()) return false;
        EmpLootRegion region = regions.get(rand.nextInt(regions.size()));
        return spawnDropInRegion(region);
    }
}
