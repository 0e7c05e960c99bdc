package ru.garrarel.client.optimize;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.world.chunk.Chunk;

import ru.garrarel.tablet.ItemTabletPlayer;

/**
 * Кеш видимости remote-игроков. Обновляется в конце каждого клиентского тика.
 *
 * Алгоритм двух стадий:
 *  1) Быстрый отсев по дистанции от камеры: ближе {@link ClientOptimize#ALWAYS_VISIBLE_DISTANCE}
 *     или дальше {@link ClientOptimize#MAX_RAYCAST_DISTANCE} — сразу видим.
 *  2) Иначе — {@link OcclusionRaycast#hasOpaqueOnPath} от камеры до 13 точек расширенного
 *     бокса игрока. Видимым считаем, если хоть один путь свободен от непрозрачных блоков.
 */
@SideOnly(Side.CLIENT)
public final class PlayerOcclusion {

    /** Кэш: entity id remote-игрока → tick, на котором последний раз решили «visible». */
    private static final Map<Integer, Long> LAST_VISIBLE_TICK = new HashMap<Integer, Long>();

    /** Счётчик тиков клиента. */
    private static long currentTick;

    /** {@link WorldClient}, для которого заполнен кэш. */
    private static WorldClient lastWorld;

    /**
     * Возвращает true, если remote-игрока не нужно отрисовывать.
     */
    public static boolean isHidden(EntityPlayer player) {
        if (player == null) return false;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null) return false;

        if (isLocalCreative(mc)) return false; // креативный наблюдатель видит всех
        if (isHoldingPlayerTablet(mc)) return false;

        // Точка обзора: сущность камеры либо локальный игрок.
        Entity view = mc.field_71451_h != null ? mc.field_71451_h : mc.field_71439_g;
        if (view == null) return false;

        //> Сами себя / локальная сущность — никогда не прячем.
        if (player == view || player == mc.field_71439_g) return false;

        // Dead or dying players are hidden at once, whatever the cache says.
        if (player.field_70128_L || player.field_70725_aQ > 0) return true;

        //> Чанк ещё не загружен у клиента → не отрисовывать
        if (!isChunkLoaded(mc.field_71441_e, player.field_70165_t, player.field_70161_v)) return true;

        //> Игрок верхом — всегда видим.
        if (player.func_70115_ae()) return false;

        //> Иначе смотрим, когда последний раз прошли occlusion-тест.
        Long last = LAST_VISIBLE_TICK.get(player.func_145782_y());
        // A player with no cache entry yet (just appeared, or the cache was cleared) is shown
        // until the tick pass has tested them.
        if (last == null) return false;
        //> Достаточно свежо — оставляем видимым; иначе считаем, что игрок ушёл за стену.
        return (currentTick - last) > ClientOptimize.HYSTERESIS_TICKS;
    }

    /** С планшетом игроков в руке никого не прячем. */
    private static boolean isHoldingPlayerTablet(Minecraft mc) {
        if (mc.field_71439_g == null) return false;
        ItemStack held = mc.field_71439_g.func_70694_bm();
        return held != null && held.func_77973_b() instanceof ItemTabletPlayer;
    }

    private static boolean isLocalCreative(Minecraft mc) {
        return mc.field_71439_g != null
                && mc.field_71439_g.field_71075_bZ != null
                && mc.field_71439_g.field_71075_bZ.field_75098_d;
    }

    private static boolean isChunkLoaded(WorldClient world, double x, double z) {
        if (world == null) return false;
        // Floor before the shift so negative coordinates land in the right chunk: x = -0.5 floors
        // to -1, and -1 >> 4 = -1. Truncating would give 0.
        int cx = MathHelper.func_76128_c(x) >> 4;
        int cz = MathHelper.func_76128_c(z) >> 4;
        Chunk c = world.func_72964_e(cx, cz);
        // An empty chunk here means the client has no data for that column yet, so the player is
        // treated as not loaded.
        return c != null && !c.func_76621_g();
    }

    /**
     * Раз в тик пересчитывает видимость remote-игроков и обновляет кэш.
     */
    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase is used, so positions have already been updated for this tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return;
        WorldClient world = mc.field_71441_e;
        if (world == null) {
            // Мир выгрузился — сбрасываем кэш.
            if (lastWorld != null) {
                LAST_VISIBLE_TICK.clear();
                lastWorld = null;
            }
            return;
        }
        // Entity ids are only unique within one world, so the cache is dropped on every world
        // change to stop stale ids from matching new players.
        if (world != lastWorld) {
            LAST_VISIBLE_TICK.clear();
            lastWorld = world;
        }
        // isHidden never hides anything in creative, so the cache is emptied and the tick counter
        // frozen. When creative ends, every player starts over with no entry and is shown.
        if (isLocalCreative(mc)) {
            if (!LAST_VISIBLE_TICK.isEmpty()) LAST_VISIBLE_TICK.clear();
            return;
        }

        // The counter only advances on ticks where a world exists and the local player is not in
        // creative, so the hysteresis window counts those ticks only.
        currentTick++;

        Entity view = mc.field_71451_h != null ? mc.field_71451_h : mc.field_71439_g;
        if (view == null) return;

        List<EntityPlayer> players = world.field_73010_i;
        if (players == null || players.isEmpty()) return;

        double vx = view.field_70165_t;
        double vy = view.field_70163_u + view.func_70047_e();
        double vz = view.field_70161_v;
        int n = players.size();
        for (int i = 0; i < n; i++) {
            EntityPlayer p = players.get(i);
            // The same filters as isHidden, so the cache only holds players that isHidden can
            // reach through the cache path.
            if (p == null || p == view || p == mc.field_71439_g) continue;
            if (p.field_70128_L || p.field_70725_aQ > 0) continue;
            if (!isChunkLoaded(world, p.field_70165_t, p.field_70161_v)) continue;
            Integer id = p.func_145782_y();

            if (p.func_70115_ae()) {
                //> Игрок верхом — считаем видимым.
                LAST_VISIBLE_TICK.put(id, currentTick);
                continue;
            }
            double dx = p.field_70165_t - vx;
            // Distance is measured eye to eye, so the stage-one cutoffs work from the camera's eye
            // height.
            double dy = p.field_70163_u + p.func_70047_e() - vy;
            double dz = p.field_70161_v - vz;
            double sq = dx * dx + dy * dy + dz * dz;
            // Squared distances avoid a sqrt. For example, 4 blocks gives a cutoff of 16 and 96
            // blocks gives 9216.
            if (sq <= ClientOptimize.ALWAYS_VISIBLE_DISTANCE * ClientOptimize.ALWAYS_VISIBLE_DISTANCE) {
                LAST_VISIBLE_TICK.put(id, currentTick);
                continue;
            }
            if (sq >= ClientOptimize.MAX_RAYCAST_DISTANCE * ClientOptimize.MAX_RAYCAST_DISTANCE) {
                //> Далеко — без raycast'а считаем видимым.
                LAST_VISIBLE_TICK.put(id, currentTick);
                continue;
            }
            // A failed test keeps the entry at least just past HYSTERESIS_TICKS old, so the player
            // is hidden once the last visible tick ages out and stays hidden through cleanup.
            if (computeVisible(world, vx, vy, vz, p)) {
                LAST_VISIBLE_TICK.put(id, currentTick);
            } else {
                long hiddenTick = currentTick - ClientOptimize.HYSTERESIS_TICKS - 1L;
                Long last = LAST_VISIBLE_TICK.get(id);
                if (last == null || last < hiddenTick) LAST_VISIBLE_TICK.put(id, hiddenTick);
            }
        }

        //> Раз в 256 тиков удаляем записи, не обновлявшиеся больше 200 тиков.
        if ((currentTick & 0xFFL) == 0L && !LAST_VISIBLE_TICK.isEmpty()) {
            long threshold = currentTick - 200L;
            Iterator<Map.Entry<Integer, Long>> it = LAST_VISIBLE_TICK.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue() < threshold) it.remove();
            }
        }
    }

    /** 13 лучей к точкам расширенного бокса; видим, если хоть один луч не встретил непрозрачный блок. */
    private static boolean computeVisible(WorldClient world, double vx, double vy, double vz, EntityPlayer p) {
        AxisAlignedBB bb = p.field_70121_D;
        // With no bounding box the player is counted as visible, never hidden.
        if (bb == null) return true;
        // Бокс слегка расширяем по горизонтали.
        final double OUTSET = 0.18D;

        double minX = bb.field_72340_a - OUTSET;
        double maxX = bb.field_72336_d + OUTSET;
        double minZ = bb.field_72339_c - OUTSET;
        double maxZ = bb.field_72334_f + OUTSET;
        double topY = bb.field_72337_e + 0.1D; // чуть выше хит-бокса
        double botY = bb.field_72338_b + 0.05D; // чуть выше низа хит-бокса

        double midX = (bb.field_72340_a + bb.field_72336_d) * 0.5D;
        double midZ = (bb.field_72339_c + bb.field_72334_f) * 0.5D;
        double midY = (bb.field_72338_b + bb.field_72337_e) * 0.5D;

        //> Центр верхней грани.
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, midX, topY, midZ))
            return true;
        //> 4 угла верхней грани.
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, minX, topY, minZ)) return true;
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, maxX, topY, maxZ)) return true;
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, minX, topY, maxZ)) return true;
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, maxX, topY, minZ)) return true;
        //> Центр и середины граней на половине высоты.
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, midX, midY, midZ)) return true;
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, minX, midY, midZ)) return true;
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, maxX, midY, midZ)) return true;
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, midX, midY, minZ)) return true;
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, midX, midY, maxZ)) return true;
        //> Центр и два противоположных угла у низа бокса.
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, midX, botY, midZ)) return true;
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, minX, botY, maxZ)) return true;
        if (!OcclusionRaycast.hasOpaqueOnPath(world, vx, vy, vz, maxX, botY, minZ)) return true;

        return false;
    }
}
