package ru.garrarel.mods.deathscreen.server;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class InstantRespawnHandler {

    /**
     * LOWEST priority makes it run after other handlers, but its body is empty.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerDeath(LivingDeathEvent event) {
    }
}
