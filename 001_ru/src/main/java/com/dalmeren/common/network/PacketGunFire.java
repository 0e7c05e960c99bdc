/*
 * Carries one shot from server to client: random seed, spread, shooter entity id, shotgun flag,
 * view angles, a tick value and an aiming flag, written and read in one fixed order by encodeInto
 * and decodeInto. The server handler does nothing. On the client, a shot by another player is
 * replayed through TickHandlerClient.clientShoot unless that player's held gun reports an
 * explosive load, and a shot by a non-player living entity becomes a zero-damage bullet in
 * ClientEventHandler.clientBullets. Util.areClientBulletsBeingUpdated is true while the client
 * handler runs.
 */
package com.dalmeren.common.network;

import com.dalmeren.client.TickHandlerClient;
import com.dalmeren.common.guns.EntityBullet;
import com.dalmeren.common.guns.ItemGun;
import com.dalmeren.scs.Util;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MathHelper;

import ru.garrarel.client.ClientEventHandler;

public class PacketGunFire extends PacketBase
{
	public long seed;
	public float spread;
	public int shooterId;
	public boolean isShotgun;
	public float rotationYaw;
	public float rotationPitch;
	public int lcTick;

    public boolean aiming;

	/**
	 * Leaves shooterId at -1 and aiming false; this is the only constructor that takes lcTick.
	 */
	public PacketGunFire(long seed, boolean shotgun, float yaw, float pitch, int lcTick, float spread)
	{
		this.seed = seed;
		this.spread = spread;
		this.shooterId = -1;
		this.isShotgun = shotgun;
		this.rotationYaw = yaw;
		this.rotationPitch = pitch;
		this.lcTick = lcTick;
        aiming = false;
	}

    /**
     * Sets lcTick to 0; callers that need a shooter and the aiming flag use this one.
     */
    public PacketGunFire(long seed, float spread, int shooterId, boolean shotgun, float yaw, float pitch, boolean aiming){
        this.seed = seed;
        this.spread = spread;
        this.shooterId = shooterId;
        this.isShotgun = shotgun;
        this.rotationYaw = yaw;
        this.rotationPitch = pitch;
        this.lcTick = 0;
        this.aiming = aiming;
    }

	// Needed to reconstruct from a packet
	public PacketGunFire()
	{
		this.seed = 0;
        this.spread = 0;
		this.shooterId = -1;
		this.isShotgun = false;
		this.rotationYaw = 0;
		this.rotationPitch = 0;
		this.lcTick = 0;
        aiming = false;
	}

	@Override
	public void encodeInto(ChannelHandlerContext ctx, ByteBuf data)
	{
		// The write order must match decodeInto field for field: 8 + 4 + 4 + 1 + 4 + 4 + 4 + 1 =
		// 30 bytes per packet.
		data.writeLong(seed);
		data.writeFloat(spread);
		data.writeInt(shooterId);
		data.writeBoolean(isShotgun);
		data.writeFloat(rotationYaw);
		data.writeFloat(rotationPitch);
		data.writeInt(lcTick);
        data.writeBoolean(aiming);
	}

	@Override
	public void decodeInto(ChannelHandlerContext ctx, ByteBuf data)
	{
		seed = data.readLong();
		spread = data.readFloat();
		shooterId = data.readInt();
		isShotgun = data.readBoolean();
		rotationYaw = data.readFloat();
		rotationPitch = data.readFloat();
		lcTick = data.readInt();
        aiming = data.readBoolean();
	}

	@Override
	public void handleServerSide(EntityPlayerMP playerEntity)
	{

	}

	@SideOnly(Side.CLIENT)
	@Override
	public void handleClientSide(EntityPlayer clientPlayer)
	{
		// A null result fails both instanceof checks below, so nothing is simulated for an unknown
		// id.
		Entity shooter = clientPlayer.field_70170_p.func_73045_a(shooterId);
		Util.areClientBulletsBeingUpdated = true;

		if (shooter instanceof EntityPlayer)
		{
			// The local player's own shots are skipped here.
			if (shooter != clientPlayer)
			{
				// The angles are applied before clientShoot so that the replay fires along the
				// sent view direction.
				shooter.field_70177_z = rotationYaw;
				shooter.field_70125_A = rotationPitch;
                ItemStack stack = ((EntityPlayer)shooter).func_70694_bm();
                // A null stack or a non-gun item counts as not explosive, so the shot is replayed.
                boolean isExplosive = stack != null && stack.func_77973_b() instanceof ItemGun && ((ItemGun)stack.func_77973_b()).isExplosiveLoaded(stack);
				if(!isExplosive)
				{
					// Replay another player's shot locally on the client
					TickHandlerClient.clientShoot((EntityPlayer)shooter, seed, spread, !isShotgun, aiming);
				}
			}
		}
		else if (shooter instanceof EntityLivingBase) // Non-player shooter: simulate a harmless bullet locally
		{
			shooter.field_70177_z = rotationYaw;
			shooter.field_70125_A = rotationPitch;

			EntityBullet bullet = new EntityBullet(clientPlayer.field_70170_p);
			bullet.owner = shooter;
			// Zero damage: this bullet only shows the shot on this client.
			bullet.damage = 0;
			bullet.seed = seed;
			bullet.spread = spread;

			// Reseeding the shared generator with the packet seed makes the two draws below the
			// same for every client that gets this seed.
			EntityBullet.bulletRng.setSeed(seed);

			float knockbackMiniMod = (spread * 0.5f);

			bullet.field_70165_t = shooter.field_70165_t;
			bullet.field_70163_u = shooter.field_70163_u + ((EntityLivingBase) shooter).func_70047_e();
			bullet.field_70161_v = shooter.field_70161_v;
			bullet.field_70177_z = rotationYaw;
			bullet.field_70125_A = rotationPitch;

			// A draw in [-1, 1) is squared with its sign kept, so small offsets are more likely: a
			// nextDouble of 0.8 gives 0.6, then 0.36, and with spread 4 (multiplier 2) the pitch
			// moves 0.72 degrees.
			double particlePitch = (EntityBullet.bulletRng.nextDouble() - 0.5D) * 2D;
			particlePitch *= Math.abs(particlePitch);
			bullet.field_70125_A += particlePitch * knockbackMiniMod;

			double particleYaw = (EntityBullet.bulletRng.nextDouble() - 0.5D) * 2D;
			particleYaw *= Math.abs(particleYaw);
			// Scaling by sqrt(1 - p²) shrinks the yaw offset as the pitch offset grows; the result
			// is converted from degrees to radians.
			particleYaw *= Math.sqrt(1D - particlePitch * particlePitch);
			particleYaw = particleYaw * knockbackMiniMod / 180F * 3.141592653589793D;

			// Builds a direction from yaw and pitch in degrees, then pushes it sideways along yaw
			// + 90 by tan(particleYaw).
			bullet.field_70159_w = -MathHelper.func_76126_a(bullet.field_70177_z / 180f * 3.141593f) * MathHelper.func_76134_b(bullet.field_70125_A / 180f * 3.141593f);
			bullet.field_70179_y = MathHelper.func_76134_b(bullet.field_70177_z / 180f * 3.141593f) * MathHelper.func_76134_b(bullet.field_70125_A / 180f * 3.141593f);
			bullet.field_70181_x = -MathHelper.func_76126_a(bullet.field_70125_A / 180f * 3.141593f);
			bullet.field_70159_w -= MathHelper.func_76126_a((bullet.field_70177_z + 90f) / 180f * 3.141593f) * Math.tan(particleYaw);
			bullet.field_70179_y += MathHelper.func_76134_b((bullet.field_70177_z + 90f) / 180f * 3.141593f) * Math.tan(particleYaw);
			// Dividing by this length gives a unit vector, which is then scaled to
			// EntityBullet.speed().
			double d = Math.sqrt(bullet.field_70159_w * bullet.field_70159_w + bullet.field_70181_x * bullet.field_70181_x + bullet.field_70179_y * bullet.field_70179_y);

			bullet.field_70159_w = bullet.field_70159_w / d * EntityBullet.speed();
			bullet.field_70181_x = bullet.field_70181_x / d * EntityBullet.speed();
			bullet.field_70179_y = bullet.field_70179_y / d * EntityBullet.speed();
			float f = (float) Math.sqrt(bullet.field_70159_w * bullet.field_70159_w + bullet.field_70179_y * bullet.field_70179_y);
			// Yaw and pitch are recomputed from the final velocity, and the previous values are
			// set equal so the first frame has nothing to interpolate from.
			bullet.field_70177_z = (float) (Math.atan2(bullet.field_70159_w, bullet.field_70179_y) * 180D / 3.141592653589793D);
			bullet.field_70126_B = bullet.field_70177_z;
			bullet.field_70125_A = (float) (Math.atan2(bullet.field_70181_x, f) * 180D / 3.141592653589793D);
			bullet.field_70127_C = bullet.field_70125_A;

			// One update tick runs at once; a bullet that is already dead after it is never added
			// to the client list.
			bullet.func_70107_b(bullet.field_70165_t, bullet.field_70163_u, bullet.field_70161_v);
			bullet.func_70071_h_();

			if (!bullet.field_70128_L)
			{
				ClientEventHandler.clientBullets.add(bullet);
			}
		}
		Util.areClientBulletsBeingUpdated = false;
	}
}
