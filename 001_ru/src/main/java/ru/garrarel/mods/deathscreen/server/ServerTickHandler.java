package ru.garrarel.mods.deathscreen.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

/**
 * Серверный тиковый обработчик.
 */
public class ServerTickHandler {

    /**
     * Empty per-tick handler; it is called on both tick phases but does nothing.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
    }
}
