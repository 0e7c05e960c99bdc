package ru.garrarel.effectguns.devourer;

import com.dalmeren.common.guns.ItemGun;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Hit hook for the gun named "devourer"; it does nothing yet.
 */
public class DevourerHit {

    private static final String GUN_NAME = "devourer";

    public static void onGunHit(ItemGun gun, EntityPlayer shooter, Entity hitEntity, float bloodDamage) {
    }
}
