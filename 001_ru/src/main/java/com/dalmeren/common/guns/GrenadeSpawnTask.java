/*
 * Defers one grenade launch: the constructor captures shooter, bullet type, gun, damage, the
 * six-value origin and direction array and a speed. Later, run builds an EntityBulletGrenade whose
 * velocity is that direction times speed, places it at the origin and adds it to the owner's
 * world.
 */
package com.dalmeren.common.guns;

import net.minecraft.entity.player.EntityPlayerMP;

final class GrenadeSpawnTask implements Runnable {
    final EntityPlayerMP owner;
    final BulletType bulletType;
    final ItemGun gunItem;
    final float damage;
    final double[] od;  // {ox, oy, oz, dirX, dirY, dirZ}
    final float speed;

    GrenadeSpawnTask(EntityPlayerMP owner, BulletType bulletType,
                     ItemGun gunItem, float damage, double[] od, float speed) {
        this.owner = owner;
        this.bulletType = bulletType;
        this.gunItem = gunItem;
        this.damage = damage;
        this.od = od;
        this.speed = speed;
    }

    @Override
    public void run() {
        // Without a world the task does nothing and no grenade appears.
        if (owner.field_70170_p == null) return;
        EntityBulletGrenade rocket = new EntityBulletGrenade(owner.field_70170_p, bulletType, owner,
                gunItem.type, damage, od[3] * speed, od[4] * speed, od[5] * speed);
        rocket.gunItem = gunItem;
        rocket.func_70107_b(od[0], od[1], od[2]);
        owner.field_70170_p.func_72838_d(rocket);
    }
}
