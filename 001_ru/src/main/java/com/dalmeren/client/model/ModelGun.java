package com.dalmeren.client.model;

import net.minecraft.client.model.ModelBase;

/** A gun model; a content pack's gun names its subclass, which draws itself in renderGun. */
public class ModelGun extends ModelBase
{
	/** Set while the gun is drawn in an inventory or GUI preview. */
	public static boolean DRAWING_INVENTORY = false;

	public EnumAnimationType animationType = EnumAnimationType.NONE;
	public int numBulletsInReloadAnimation = 1;
	public float tiltGunTime = 0.25F;
	public float unloadClipTime = 0.25F;
	public float loadClipTime = 0.25F;
	public float untiltGunTime = 0.25F;

	/**
	 * Draws nothing here. Subclasses draw their own parts, using f as the scale RenderGun passes.
	 */
	public void renderGun(float f)
	{
	}
}
