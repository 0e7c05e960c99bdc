/*
 * Server tick listener that drives the zombie systems on a fixed cadence. Every tenth tick, at the
 * end phase, it runs zone spawning, noise decay and the crawler grip update. Every twentieth tick,
 * when noise is enabled, it also reports each sprinting grounded player to the sense handler.
 */
package ru.garrarel.mods.zombie.zone;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import ru.garrarel.mods.zombie.config.ZombieTypesConfig;
import ru.garrarel.mods.zombie.effect.CrawlerGrip;
import ru.garrarel.mods.zombie.sense.NoiseManager;
import ru.garrarel.mods.zombie.sense.ZombieSenseHandler;

public class ZoneTickHandler {

    // Обработка раз в 10 тиков, чтобы не грузить сервер
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the end phase continues, so each server tick is processed once.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;

        // Uses the server's own tick counter; ZoneManager.tick and the 10 passed to
        // NoiseManager.tick both assume this 10-tick step.
        if (server.func_71259_af() % 10 != 0) return;

        ZoneManager.tick();

        // Затухание шума — раз в 10 тиков
        NoiseManager.tick(10);

        CrawlerGrip.tick();

        // ── Шум бега (если включён) ─────────────────────────────────
        // Раз в секунду каждый бегущий по земле игрок (не в креативе) шумит.
        if (ZombieTypesConfig.get().noiseEnabled && (server.func_71259_af() % 20 == 0)) {
            emitSprintNoise(server);
        }
    }

    private void emitSprintNoise(MinecraftServer server) {
        if (server.field_71305_c == null) return;
        // Walks every loaded world and skips empty slots.
        for (WorldServer world : server.field_71305_c) {
            if (world == null) continue;
            for (Object o : world.field_73010_i) {
                EntityPlayer p = (EntityPlayer) o;
                if (p.field_71075_bZ.field_75098_d) continue;
                if (!p.func_70051_ag()) continue;
                if (!p.field_70122_E) continue;
                ZombieSenseHandler.onSprint(p);
            }
        }
    }
}
