/*
 * Parses one bullet type file. InfoType.read takes the shared keys, then this read matches the
 * first token in lower case against the ammunition keys, which cover stacking, flight, drag, fuse
 * and explosion settings. postRead registers the finished type by short name in bullets, where a
 * repeated name replaces the earlier type. isExplosive decides from the parsed explosion radius,
 * impact flag and fuse whether the round flies as a grenade entity.
 */
package com.dalmeren.common.guns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.ModelBase;

import com.dalmeren.common.types.InfoType;

/** Ammunition read from a content pack's bullets folder; an explosive one flies as a grenade entity. */
public class BulletType extends InfoType
{
	/**
	 * Filled while content packs load. getBullet looks up the exact short name, so its case must
	 * match.
	 */
	public static Map<String, BulletType> bullets = new HashMap<String, BulletType>();

	public ItemBullet item;
	public ModelBase model;
	public int maxStackSize = 1;
	public int roundsPerItem = 1;

	public float hitBoxSize = 0.5F;
	public int despawnTime = 0;
	public boolean trailParticles = false;
	public String trailParticleType = "smoke";
	public int fuse = 0;
	public int primeDelay = 0;
	public boolean explodeOnImpact = false;
	public boolean breaksGlass = false;
	public String detonateSound = "";
	public float explosionRadius = 0F;
	public boolean explosionBreaksBlocks = true;
	public float explosionDamageVsLiving = 1F;
	public float explosionDamageVsPlayer = 1F;
	public float explosionDamageVsPlane = 1F;
	public float explosionDamageVsVehicle = 1F;
	public float fireRadius = 0F;
	public int explodeParticles = 0;
	public String explodeParticleType = "largesmoke";
	public float fallSpeed = 1.0F;
	public float dragInAir = 0.99F;
	public float dragInWater = 0.8F;

	public BulletType(String pack)
	{
		super(pack);
	}

	@Override
	protected void postRead()
	{
		super.postRead();
		bullets.put(shortName, this);
	}

	@Override
	protected void read(String[] split)
	{
		super.read(split);
		// Only the key is lowercased; string values such as particle types and the detonate sound
		// keep their case.
		String key = split[0].toLowerCase();
		// Each key matches at most one branch. explosionradius and explosion both set the radius,
		// fireradius and fire both set the fire radius, and a key not listed changes nothing here.
		if (key.equals("maxstacksize")) maxStackSize = i(split, 1);
		else if (key.equals("roundsperitem")) roundsPerItem = i(split, 1);
		else if (key.equals("hitboxsize")) hitBoxSize = f(split, 0.5F);
		else if (key.equals("despawntime")) despawnTime = i(split, 0);
		else if (key.equals("trailparticles")) trailParticles = b(split);
		else if (key.equals("trailparticletype")) trailParticleType = split[1];
		else if (key.equals("fuse")) fuse = i(split, 0);
		else if (key.equals("primedelay")) primeDelay = i(split, 0);
		else if (key.equals("explodeonimpact")) explodeOnImpact = b(split);
		else if (key.equals("breaksglass")) breaksGlass = b(split);
		else if (key.equals("detonatesound")) detonateSound = split[1];
		else if (key.equals("explosionradius") || key.equals("explosion")) explosionRadius = f(split, 0F);
		else if (key.equals("explosionbreaksblocks")) explosionBreaksBlocks = b(split);
		else if (key.equals("explosiondamagevsliving")) explosionDamageVsLiving = f(split, 1F);
		else if (key.equals("explosiondamagevsplayer")) explosionDamageVsPlayer = f(split, 1F);
		else if (key.equals("explosiondamagevsplane")) explosionDamageVsPlane = f(split, 1F);
		else if (key.equals("explosiondamagevsvehicle")) explosionDamageVsVehicle = f(split, 1F);
		else if (key.equals("fireradius") || key.equals("fire")) fireRadius = f(split, 0F);
		else if (key.equals("explodeparticles")) explodeParticles = i(split, 0);
		else if (key.equals("explodeparticletype")) explodeParticleType = split[1];
		else if (key.equals("fallspeed")) fallSpeed = f(split, 1F);
		else if (key.equals("draginair")) dragInAir = f(split, 0.99F);
		else if (key.equals("draginwater")) dragInWater = f(split, 0.8F);
	}

	/** Ammunition that flies as an EntityBulletGrenade rather than a simulated bullet. */
	public boolean isExplosive()
	{
		// Any one condition is enough: radius 0, no impact flag and fuse 40 is explosive, while
		// radius 0, no impact flag and fuse 0 is not.
		return explosionRadius > 0F || explodeOnImpact || fuse > 0;
	}

	public static BulletType getBullet(String s)
	{
		return bullets.get(s);
	}
}
