package com.dalmeren.common.guns;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

import com.dalmeren.scs.Ballistics;

import ru.garrarel.effectguns.devourer.DevourerHit;
import ru.garrarel.mods.deathscreen.server.DamageFormula;

/**
 * A bullet drawn on clients (a shot replayed from PacketGunFire). Server hits are simulated by
 * ServerBulletSim and dealt through EntityHit.
 */
public class EntityBullet extends EntityShootable
{
	/**
	 * One generator shared by every bullet.
	 */
	public static Random bulletRng = new Random();
	/** How far living hitboxes are grown for bullets. */
	public static double HITBOX_EXTEND = 0.1D;

	public Entity owner;
	public float damage;
	public long seed;
	public float spread;

	public EntityBullet(World world)
	{
		super(world);
		func_70105_a(0.5F, 0.5F);
	}

	/** Bullet speed in blocks per tick. */
	public static float speed()
	{
		return Ballistics.bulletSpeed;
	}

	/** The share of speed a bullet keeps after passing the block; 0 stops it. */
	public static float getDamageModifierForBlock(Block block)
	{
		// No block counts as no obstacle: full speed is kept.
		if (block == null) return 1F;
		Material m = block.func_149688_o();
		if (m == Material.field_151592_s || m == Material.field_151588_w) return 0.8F; // glass, ice
		if (m == Material.field_151584_j || m == Material.field_151585_k || m == Material.field_151582_l) return 0.9F; // leaves, plants, vines
		if (m == Material.field_151580_n) return 0.7F; // cloth
		if (m == Material.field_151575_d) return 0.5F; // wood
		// Every other material gives 0, air included. Callers must rule out air themselves, as
		// func_70071_h_ does.
		return 0F;
	}

	/**
	 * Deals a gun hit: the final health comes from the death-screen damage formula (body part and
	 * armour), then the gun's own hit hooks run.
	 */
	public static void EntityHit(ItemGun gun, EntityPlayer shooter, Entity target, float dmg, boolean headshot)
	{
		if (target == null) return;
		// Non-living targets take dmg unchanged.
		float amount = dmg;
		if (target instanceof EntityLivingBase)
		{
			EntityLivingBase living = (EntityLivingBase) target;
			float hp = living.func_110143_aJ();
			// dmg already carries the body-part multiplier, so the formula gets BODY here
			float after = DamageFormula.calculateHP(hp, dmg, living.func_70658_aO(), DamageMultiplier.BODY);
			// The amount dealt is the health the formula removes. For example, hp 20 and after 14
			// deal 6.
			amount = hp - after;
		}
		target.field_70172_ad = 0;
		target.func_70097_a(new EntityDamageSourceGun("gun", target, shooter, gun == null ? null : gun.type, headshot), amount);
		// Hooks get the amount actually dealt, not the raw dmg.
		DevourerHit.onGunHit(gun, shooter, target, amount);
	}

	@Override
	public void func_70071_h_()
	{
		super.func_70071_h_();
		// Past the flight limit the bullet is removed without moving.
		if (field_70173_aa > Ballistics.maxFlightTicks())
		{
			func_70106_y();
			return;
		}
		Block block = field_70170_p.func_147439_a(MathHelper.func_76128_c(field_70165_t), MathHelper.func_76128_c(field_70163_u), MathHelper.func_76128_c(field_70161_v));
		// A block that stops bullets ends the flight. Air and materials with a nonzero factor let
		// it through.
		if (block != null && getDamageModifierForBlock(block) == 0F && block.func_149688_o() != Material.field_151579_a)
		{
			func_70106_y();
			return;
		}
		// The position before this tick's move is kept in these fields.
		field_70169_q = field_70165_t;
		field_70167_r = field_70163_u;
		field_70166_s = field_70161_v;
		// Moves by its motion alone: no drag or gravity is applied here.
		func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
	}
}
