/*
 * Lends a temporary block light to entities on the client. Sources are queued through add and
 * remove and merged into the active set at the end of the next client tick, so the set never
 * changes while it is iterated. Each tick first passes the cells it raised the tick before to
 * func_147463_c. It then writes each live source's level into the block light at its entity's cell
 * when that is higher, and passes the six neighbours to the same call. All state is dropped while
 * no world is loaded.
 */
package ru.garrarel.utils;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;

@SideOnly(Side.CLIENT)
public class DynamicLightManager {

    public static final DynamicLightManager INSTANCE = new DynamicLightManager();

    /**
     * A set, so a source added twice keeps a single entry.
     */
    private final Set<LightSource> active = new HashSet<>();
    private final List<LightSource> pendingAdd = new ArrayList<>();
    private final List<LightSource> pendingRemove = new ArrayList<>();
    /**
     * Cells raised during this tick; the next tick hands each one to func_147463_c before any new
     * light is written, then clears the list.
     */
    private final List<int[]> overrides = new ArrayList<>();

    public void add(LightSource source) {
        if (source == null) return;
        pendingAdd.add(source);
    }

    public void remove(LightSource source) {
        if (source == null) return;
        // A remove also cancels any add of the same source still queued, so add followed by remove
        // in one tick leaves it out.
        pendingAdd.removeAll(Collections.singleton(source));
        pendingRemove.add(source);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        World world = mc.field_71441_e;
        // With no world, every queue and recorded cell is dropped, so sources must be added again
        // once a world is present.
        if (world == null) {
            this.active.clear();
            this.pendingAdd.clear();
            this.pendingRemove.clear();
            this.overrides.clear();
            return;
        }

        for (int[] pos : overrides) {
            world.func_147463_c(EnumSkyBlock.Block, pos[0], pos[1], pos[2]);
        }
        overrides.clear();

        // Removals are applied before additions, so remove followed by add in one tick leaves the
        // source active.
        if (!pendingRemove.isEmpty()) {
            active.removeAll(pendingRemove);
            pendingRemove.clear();
        }
        if (!pendingAdd.isEmpty()) {
            active.addAll(pendingAdd);
            pendingAdd.clear();
        }

        Iterator<LightSource> it = active.iterator();
        while (it.hasNext()) {
            LightSource source = it.next();
            Entity entity = source.getAttachmentEntity();
            // Sources whose entity is missing, flagged by field_70128_L, or in another world are
            // dropped for good.
            if (entity == null || entity.field_70128_L || entity.field_70170_p != world) {
                it.remove();
                continue;
            }
            int level = source.getLightLevel();
            // A level of 0, as for an unlit campfire, keeps the source active without lighting
            // anything.
            if (level <= 0) continue;

            int x = MathHelper.func_76128_c(entity.field_70165_t);
            int y = MathHelper.func_76128_c(entity.field_70163_u);
            int z = MathHelper.func_76128_c(entity.field_70161_v);
            applyLight(world, x, y, z, level);
        }
    }

    private void applyLight(World world, int x, int y, int z, int level) {
        int existing = world.func_72972_b(EnumSkyBlock.Block, x, y, z);
        // The value only ever rises, yet the cell is recorded for the next tick even when it is
        // left unchanged.
        if (existing < level) {
            world.func_72915_b(EnumSkyBlock.Block, x, y, z, level);
        }
        overrides.add(new int[]{x, y, z});
        world.func_147463_c(EnumSkyBlock.Block, x + 1, y, z);
        world.func_147463_c(EnumSkyBlock.Block, x - 1, y, z);
        world.func_147463_c(EnumSkyBlock.Block, x, y + 1, z);
        world.func_147463_c(EnumSkyBlock.Block, x, y - 1, z);
        world.func_147463_c(EnumSkyBlock.Block, x, y, z + 1);
        world.func_147463_c(EnumSkyBlock.Block, x, y, z - 1);
    }
}
