package com.dalmeren.common.guns;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import com.dalmeren.common.DalmeRen;
import com.dalmeren.common.network.PacketGunFire;
import com.dalmeren.common.types.IFlanItem;
import com.dalmeren.common.types.InfoType;
import com.dalmeren.lc.LC;

import ru.garrarel.mods.zombie.sense.ZombieSenseHandler;
import ru.garrarel.server.commands.SCSCommand;

/**
 * A gun. Using it on the server fires the loaded ammunition: plain rounds are simulated by
 * ServerBulletSim, explosive ones fly as grenades; clients around replay the shot from PacketGunFire.
 * A gun whose type names ammo loads one item of it from the inventory when empty.
 */
public class ItemGun extends Item implements IFlanItem
{
	public GunType type;

	public ItemGun(GunType type1)
	{
		type = type1;
		type.item = this;
		// Stack size 1 keeps "ammo", "ready" and "attachments" on a single gun.
		func_77625_d(1);
		// Durability 0 leaves the gun undamageable. Otherwise each shot costs one point.
		if (type.durability > 0) func_77656_e(type.durability);
		func_77637_a(DalmeRen.tabFlanGuns);
		func_77655_b(type.shortName);
		GameRegistry.registerItem(this, type.shortName, "dalmeren");
	}

	@Override
	public InfoType getInfoType()
	{
		return type;
	}

	@Override
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
	{
		// Clients fire nothing themselves. They replay shots from PacketGunFire.
		if (!world.field_72995_K && player instanceof EntityPlayerMP)
			serverShoot(stack, (EntityPlayerMP) player);
		return stack;
	}

	/**
	 * Fires one shot from the stack held by the player; false when there was nothing to fire. An
	 * empty gun loads one ammo item instead of firing.
	 */
	public boolean serverShoot(ItemStack stack, EntityPlayerMP player)
	{
		// The gun fires again once the world's tick count reaches "ready": the player's fire delay
		// after a shot, the reload time after a reload (both in ticks).
		long now = player.field_70170_p.func_82737_E();
		// A missing "ready" reads as 0, so a new gun fires at once.
		if (stack.field_77990_d == null) stack.field_77990_d = new NBTTagCompound();
		if (now < stack.field_77990_d.func_74763_f("ready")) return false;
		BulletType bullet = null;
		if (!type.ammo.isEmpty())
		{
			ItemStack ammo = getLoadedAmmo(stack);
			if (ammo == null)
			{
				// The reload delay applies only when an ammo item was actually loaded. With none
				// found, false is returned with no delay.
				if (reload(stack, player) != null) stack.field_77990_d.func_74772_a("ready", now + (long) type.getReloadTime(stack));
				return false;
			}
			// The loaded stack came from reload, which takes only ItemBullet items.
			bullet = ((ItemBullet) ammo.func_77973_b()).type;
			// A player in infinite ammo (/scs la) spends no round.
			if (!SCSCommand.infiniteAmmo.contains(player.func_110124_au())) ammo.func_77964_b(ammo.func_77960_j() + 1);
			// Once damage reaches max damage the item is spent: with 30 rounds, the 30th shot
			// unloads it. Infinite ammo leaves the damage unchanged.
			setLoadedAmmo(stack, ammo.func_77960_j() >= ammo.func_77958_k() ? null : ammo);
		}
		// The fire delay is set even for guns that name no ammo.
		stack.field_77990_d.func_74772_a("ready", now + PlayerGunModifiers.shootDelayOr(player, type, type.shootDelay));

		// One seed per shot. Pellet k uses seed + k, so clients given the seed can redraw the same
		// spread.
		long seed = player.field_70170_p.field_73012_v.nextLong();
		float spread = ServerBulletSim.computeServerSpread(player, this, stack);
		float yaw = player.field_70177_z;
		float pitch = player.field_70125_A;
		boolean aiming = player.func_70093_af();
		if (bullet != null && bullet.isExplosive())
		{
			ServerBulletSim.shootExplosive(player, this, stack, bullet, seed, yaw, pitch, spread, aiming);
		}
		else
		{
			// 0 when LC has no instance.
			int lcTick = LC.instance != null ? LC.instance.lcTick : 0;
			for (int k = 0; k < type.numBullets; k++)
				ServerBulletSim.shoot(player, this, stack, seed + k, yaw, pitch, spread, lcTick, aiming);
		}
		// Reaches clients within 128 blocks in the shooter's dimension.
		DalmeRen.packetHandler.sendToAllAround(new PacketGunFire(seed, spread, player.func_145782_y(), type.numBullets > 1, yaw, pitch, aiming),
				player.field_70165_t, player.field_70163_u, player.field_70161_v, 128F, player.field_71093_bK);
		// Zombies hear the shot; the gun code knows no silencer, so no shot is silenced.
		ZombieSenseHandler.onGunshot(player, false);
		if (type.durability > 0) stack.func_77972_a(1, player);
		return true;
	}

	private ItemStack reload(ItemStack gun, EntityPlayer player)
	{
		// The first matching stack in inventory order is used.
		for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++)
		{
			ItemStack s = player.field_71071_by.func_70301_a(i);
			if (s == null || !(s.func_77973_b() instanceof ItemBullet) || !type.ammo.contains(((ItemBullet) s.func_77973_b()).type)) continue;
			// The copy keeps the item's damage, so a part-used ammo item still counts its fired
			// rounds.
			ItemStack loaded = s.func_77946_l();
			loaded.field_77994_a = 1;
			if (!player.field_71075_bZ.field_75098_d) player.field_71071_by.func_70298_a(i, 1);
			setLoadedAmmo(gun, loaded);
			return loaded;
		}
		return null;
	}

	public ItemStack getLoadedAmmo(ItemStack gun)
	{
		if (gun == null || gun.field_77990_d == null || !gun.field_77990_d.func_74764_b("ammo")) return null;
		return ItemStack.func_77949_a(gun.field_77990_d.func_74775_l("ammo"));
	}

	public void setLoadedAmmo(ItemStack gun, ItemStack ammo)
	{
		if (gun.field_77990_d == null) gun.field_77990_d = new NBTTagCompound();
		// Null clears the key, leaving the gun empty.
		if (ammo == null) gun.field_77990_d.func_82580_o("ammo");
		else gun.field_77990_d.func_74782_a("ammo", ammo.func_77955_b(new NBTTagCompound()));
	}

	public boolean isExplosiveLoaded(ItemStack stack)
	{
		ItemStack ammo = getLoadedAmmo(stack);
		return ammo != null && ammo.func_77973_b() instanceof ItemBullet && ((ItemBullet) ammo.func_77973_b()).type.isExplosive();
	}

	public float getClientRecoil(ItemStack stack)
	{
		return type.getRecoilPitch(stack);
	}
}
