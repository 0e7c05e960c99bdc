package ru.garrarel;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;

import ru.garrarel.squads.server.SquadsServer;

/**
 * Radar dot colour ids 1..7: 1 a player of the viewer's squad, 2 any other player, 3 a zombie,
 * 4 another hostile mob, 5 an animal, 6 any other living entity, 7 everything else.
 */
public class PointColor {

    public static int getIDByEntity(Entity entity, EntityPlayer viewer) {
        // Players are checked first, so a player never falls through to the living-entity colour.
        if (entity instanceof EntityPlayer) {
            return SquadsServer.areInSameSquad(viewer, (EntityPlayer) entity) ? 1 : 2;
        }
        // Zombies come before IMob because a zombie is also a mob and would otherwise get 4.
        if (entity instanceof EntityZombie) return 3;
        if (entity instanceof IMob) return 4;
        if (entity instanceof EntityAnimal) return 5;
        if (entity instanceof EntityLivingBase) return 6;
        return 7;
    }
}
