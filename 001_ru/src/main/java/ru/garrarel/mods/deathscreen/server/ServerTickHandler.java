package ru.garrarel.mods.deathscreen.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import ru.garrarel.mods.deathscreen.network.RespawnQueue;

/**
 * Серверный тиковый обработчик.
 */
public class ServerTickHandler {

    /**
     * Respawns the queued dead players at the end of a tick.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = MinecraftServer.func_71276_C();
        EntityPlayerMP player;
        while ((player = RespawnQueue.poll()) != null) {
            // Only a dead player that is still online is respawned.
            if (player.func_110143_aJ() > 0.0F || !server.func_71203_ab().field_72404_b.contains(player)) continue;
            server.func_71203_ab().func_72368_a(player, 0, false);
        }
    }
}
