/*
 * Listens for entity deaths at the lowest event priority and turns them into battlepass quest
 * progress through Battlepass.taskexp. The killing server player earns one step for a player or
 * zombie victim, and a dying server player earns one step when the death came from one of three
 * specific DamageSource constants.
 */
package ru.garrarel.mods.battlepass.server;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import ru.garrarel.mods.battlepass.Battlepass;

public class BattlepassEventHandler {

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDeath(LivingDeathEvent event) {
        Entity killer = event.source.func_76346_g();
        // Only server-side player killers count, and a player killing themselves earns nothing.
        if (killer instanceof EntityPlayerMP && killer != event.entityLiving) {
            if (event.entityLiving instanceof EntityPlayer) Battlepass.taskexp((EntityPlayer) killer, "kill_players_20", 1);
            else if (event.entityLiving instanceof EntityZombie) Battlepass.taskexp((EntityPlayer) killer, "kill_zombies_150", 1);
        }
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        EntityPlayer dead = (EntityPlayer) event.entityLiving;
        // The constants are shared singletons, so identity comparison picks which death quest, if
        // any, gets a step.
        if (event.source == DamageSource.field_76371_c) Battlepass.taskexp(dead, "dead_lava_5", 1);
        else if (event.source == DamageSource.field_76369_e) Battlepass.taskexp(dead, "dead_water_5", 1);
        else if (event.source == DamageSource.field_76379_h) Battlepass.taskexp(dead, "dead_jump_5", 1);
    }

}
