package com.dalmeren.client.model;

/** The moving state of a held gun (recoil, reload progress); defaults is the gun at rest. */
public class GunAnimations
{
	/**
	 * One shared instance: changing its fields changes the rest pose for every user.
	 */
	public static GunAnimations defaults = new GunAnimations();

	public float gunSlide = 0F;
	public float recoil = 0F;
	public float reloadAnimationProgress = 0F;
	public boolean reloading = false;
}
