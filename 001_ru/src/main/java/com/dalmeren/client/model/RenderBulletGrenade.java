/*
 * Draws a grenade bullet entity, and draws nothing when its type is null. Otherwise it moves to
 * the given offset, rotates by yaw and pitch blended between their previous and current values
 * using f1, and draws the type's model if it has one. func_76986_a casts the entity and forwards
 * to render. func_110775_a gives the type's texture, or its icon when no texture exists.
 */
package com.dalmeren.client.model;

import com.dalmeren.client.DalmeRenResourceHandler;
import com.dalmeren.common.guns.EntityBulletGrenade;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class RenderBulletGrenade extends Render
{

	public RenderBulletGrenade()
	{
		super.field_76989_e = 0f;
	}
	
	public void render(EntityBulletGrenade round, double d, double d1,
			double d2, float f, float f1) 
	{
		if (round.type == null) 
		{
			return;
		} 

		func_110777_b(round);
		
		GL11.glPushMatrix();
		{
			// Render at the correct position
			GL11.glTranslatef((float) d, (float) d1, (float) d2);
		
			// Find delta angles, correcting for the discontinuity when passing over 180/-180
	        float dYaw = round.field_70177_z - round.field_70126_B;
	        while(dYaw > 180) dYaw -= 360;
	        while(dYaw <= -180) dYaw += 360;
	        float dPitch = round.field_70125_A - round.field_70127_C;
	        while(dPitch > 180) dPitch -= 360;
	        while(dPitch <= -180) dPitch += 360;
			
			// Example: previous yaw 170 and current -170 give dYaw -340, wrapped to 20; with f1 =
			// 0.5 the yaw angle is 180 - 170 - 10 = 0.
			GL11.glRotatef(180F - round.field_70126_B - dYaw * f1, 0f, 1f, 0f);
			GL11.glRotatef(0F + round.field_70127_C + dPitch * f1, 0f, 0f, 1f);
			
			
	        
	        
			// Models are optional per type, so a type without one still passes through the
			// translate and rotate but draws nothing.
			ModelBase model = round.type.model;
			if (model != null) 
			{
				model.func_78088_a(round, 0.0F, 0.0F, -0.1F, 0.0F, 0.0F, 0.0625F);
			}
		}
		GL11.glPopMatrix();
	}
	

	@Override
	public void func_76986_a(Entity entity, double d, double d1, double d2,
			float f, float f1) 
	{
		// Any entity that is not an EntityBulletGrenade throws ClassCastException here.
		render((EntityBulletGrenade) entity, d, d1, d2, f, f1);
	}

	@Override
	protected ResourceLocation func_110775_a(Entity entity) 
	{
		EntityBulletGrenade round = (EntityBulletGrenade) entity;
		if (round.type == null)
		{
			return null;
		}
		
		ResourceLocation tex = DalmeRenResourceHandler.getTexture(round.type);
		// The icon is the fallback, so null comes back only if both lookups fail.
		return tex == null ? DalmeRenResourceHandler.getIcon(round.type) : tex;
	}

}
