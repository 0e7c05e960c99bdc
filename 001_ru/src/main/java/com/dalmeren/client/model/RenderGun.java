/*
 * Draws a gun by calling its model's renderGun with the scale between a matrix push and pop, so
 * the model's transforms do not carry over; a null model draws nothing.
 */
package com.dalmeren.client.model;

import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

import com.dalmeren.common.guns.GunType;

/** Draws a gun's model at the given scale. */
public class RenderGun
{
	public void renderGun(ItemStack stack, GunType type, float scale, ModelGun model, GunAnimations animations, float smoothing)
	{
		if (model == null) return;
		GL11.glPushMatrix();
		model.renderGun(scale);
		GL11.glPopMatrix();
	}
}
