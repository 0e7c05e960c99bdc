package ru.garrarel.mods.battlepass.server;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class BattlepassEventHandler {

    /**
     * LOWEST priority places this handler after every other handler for the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDeath(LivingDeathEvent event) {
    }

}
