package ru.garrarel.mods.deathscreen.server;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import ru.garrarel.mods.deathscreen.network.RespawnQueue;

public class InstantRespawnHandler {

    /**
     * LOWEST priority makes it run after other handlers; the dead player is respawned on the next
     * server tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        RespawnQueue.addPlayer((EntityPlayerMP) event.entityLiving);
    }
}
