package ru.garrarel.mods.deathscreen.server;

import com.dalmeren.common.guns.EntityDamageSourceGun;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Серверный обработчик событий.
 */
public class ServerEventHandler {
    
    /**
     * LOWEST priority on hurt and death lets other mods adjust or cancel the event before this
     * handler; all these bodies are empty.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurt(LivingHurtEvent event) {
    }
    
    @SubscribeEvent
    public void onLivingHeal(LivingHealEvent event) {
    }
    
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerDeath(LivingDeathEvent event) {
    }
    
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
    }
    
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
    }
    
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
    }
    
    /**
     * Проверка на хэдшот через EntityDamageSourceGun
     */
    private boolean checkHeadshot(DamageSource source) {
        // Only gun damage sources can report a headshot; every other source counts as a body hit.
        if (source instanceof EntityDamageSourceGun) {
            return ((EntityDamageSourceGun) source).headshot;
        }
        return false;
    }
}
