package com.dalmeren.common.guns;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EntityDamageSourceIndirect;

/** Damage from a gun's bullet, telling who fired, with which gun, and whether it was a headshot. */
public class EntityDamageSourceGun extends EntityDamageSourceIndirect
{
	/**
	 * Null when EntityHit was given no gun.
	 */
	public GunType weapon;
	public EntityPlayer shooter;
	public boolean headshot;

	public EntityDamageSourceGun(String s, Entity entity, EntityPlayer player, GunType wep, boolean head)
	{
		// entity is the direct source of the damage, player the one credited with it.
		super(s, entity, player);
		weapon = wep;
		shooter = player;
		headshot = head;
		// armour is taken into account by the damage formula in EntityBullet.EntityHit
		func_76348_h();
	}
}
