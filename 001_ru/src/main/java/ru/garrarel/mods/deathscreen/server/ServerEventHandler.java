/*
 * Connects Forge events to DamageTracker on the server. Hurt and heal events on an EntityPlayerMP
 * add log records, and death builds the death packet and sends it to the victim. Respawn and login
 * reset the player's history, and logout drops it.
 */
package ru.garrarel.mods.deathscreen.server;

import com.dalmeren.common.guns.EntityDamageSourceGun;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import ru.garrarel.mods.deathscreen.DeathScreenMod;

/**
 * Серверный обработчик событий.
 */
public class ServerEventHandler {
    
    /**
     * LOWEST priority on hurt and death lets other mods adjust or cancel the event before this
     * handler.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        // The attacker is the entity from func_76346_g. When it is a living entity, its
        // func_70694_bm stack is the weapon; otherwise the weapon is null and getWeaponName names
        // it.
        Entity attacker = event.source.func_76346_g();
        ItemStack weapon = attacker instanceof EntityLivingBase ? ((EntityLivingBase) attacker).func_70694_bm() : null;
        // The headshot flag comes from checkHeadshot. The stack is passed so the record stores its
        // item id and meta.
        DamageTracker.recordDamage((EntityPlayer) event.entityLiving, attacker, event.ammount,
                DamageTracker.getWeaponName(weapon), checkHeadshot(event.source), weapon);
    }
    
    @SubscribeEvent
    public void onLivingHeal(LivingHealEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        // The heal amount is logged unsigned, at default priority.
        DamageTracker.recordHeal((EntityPlayer) event.entityLiving, event.amount);
    }
    
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        EntityPlayerMP victim = (EntityPlayerMP) event.entityLiving;
        // The packet is built from the log kept since the last spawn and is sent only to the dying
        // player.
        DeathScreenMod.network.sendTo(DamageTracker.buildDeathPacket(victim, event.source.func_76346_g()), victim);
    }
    
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn and login both reset the log and the survival clock, so time alive counts from
        // whichever happened last.
        DamageTracker.onPlayerSpawn(event.player);
    }
    
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        DamageTracker.onPlayerSpawn(event.player);
    }
    
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        DamageTracker.clearPlayer(event.player.func_110124_au());
    }
    
    /**
     * Проверка на хэдшот через EntityDamageSourceGun
     */
    private boolean checkHeadshot(DamageSource source) {
        // Only EntityDamageSourceGun carries a headshot field, and any other source counts as no
        // headshot.
        if (source instanceof EntityDamageSourceGun) {
            return ((EntityDamageSourceGun) source).headshot;
        }
        return false;
    }
}
