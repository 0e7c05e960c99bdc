package ru.garrarel.effectguns.devourer;

import com.dalmeren.common.guns.ItemGun;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.DayZ;

/**
 * Hit hook for the gun named "devourer": a hit player is stunned (DevourerStun) and his client
 * shows the stun overlay (DayZ packet 87).
 */
public class DevourerHit {

    private static final String GUN_NAME = "devourer";

    public static void onGunHit(ItemGun gun, EntityPlayer shooter, Entity hitEntity, float bloodDamage) {
        if (gun == null || gun.type == null || !GUN_NAME.equalsIgnoreCase(gun.type.shortName)) return;
        if (!(hitEntity instanceof EntityPlayerMP) || hitEntity == shooter) return;
        EntityPlayerMP target = (EntityPlayerMP) hitEntity;
        DevourerStun.apply(target);
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(87);
        buf.writeDouble(shooter.field_70165_t);
        buf.writeDouble(shooter.field_70161_v);
        buf.writeFloat(1.0f);
        DayZ.network.sendTo(DayZ.network.createPacket(buf, (byte) 87), target);
    }
}
