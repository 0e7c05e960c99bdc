package ru.garrarel.juggernaut;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

/**
 * Registered for player ticks, but the handler body is empty, so it currently has no effect.
 */
public class ArmorOwnershipHandler {

    /**
     * 20 ticks is about one second.
     */
    private static final int INTERVAL_TICKS = 20;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {

    }
}
