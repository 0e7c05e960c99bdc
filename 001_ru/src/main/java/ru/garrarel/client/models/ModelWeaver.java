/*
 * Renders the weaver.obj armour model by body part. The model is loaded from the mod assets only
 * on the client, so elsewhere it stays null and render returns at once. beginRender and endRender
 * turn on front-face culling for the render calls, then set back-face culling and turn it off.
 * render flips the model 180° about X, scales and offsets it for each part between a push and a
 * pop, and draws the named groups.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import org.lwjgl.opengl.GL11;

public class ModelWeaver implements ArmorModelRenderer
{
	SCSObject model;
	
	public ModelWeaver()
	{
		// если у нас не рендер оболочка - выход
		if(!FMLCommonHandler.instance().getEffectiveSide().isClient()) return;
		
		model = new SCSObject("weaver.obj", this.getClass().getResourceAsStream("/assets/garrarel/obj/weaver.obj"));
		
		model.freeRawData();
	
	}
	
	@Override
	public void beginRender() {
		
		GL11.glEnable(GL11.GL_CULL_FACE);
		GL11.glCullFace(GL11.GL_FRONT);
	}
	
	@Override
	public void endRender() {
		
		GL11.glCullFace(GL11.GL_BACK);
		GL11.glDisable(GL11.GL_CULL_FACE);
	}
	
	@Override
	public void render(ArmorRender.ModelPart part) 
	{

		if(model == null) return;
		
		GL11.glPushMatrix();
		// разворачиваем вверх ногами
		GL11.glRotatef(180f, 1, 0, 0);
		
		switch(part)
		{
		case HEAD:	
			GL11.glScalef(1.2f,1.2f,1.2f);
			GL11.glTranslatef(0f, -1.521f, 0f);
			model.renderPartFast("Helmet");
			break;
		case BODY:
			// A scale of 1 on all axes leaves the size unchanged, so only the offset moves the
			// belt and torso.
			GL11.glScalef(1.0f,1.0f,1.0f);
			GL11.glTranslatef(0f, -1.501f, 0f);
			model.renderPartFast("Belt");
			model.renderPartFast("Torso");
			break;
		case LARM:
			// The scale is uneven: 1.2 wide, 1.1 tall, 1.5 deep. The ±0.3125 X offset that follows
			// works out to ±0.375 after scaling.
			GL11.glScalef(1.2f,1.1f,1.5f);
			GL11.glTranslatef(-0.3125f,-1.356f, 0f);
			model.renderPartFast("LArm");
			model.renderPartFast("LGlove");
			break;
		case RARM:
			GL11.glScalef(1.2f,1.1f,1.5f);
			GL11.glTranslatef(0.3125f,-1.356f, 0f);
			model.renderPartFast("RArm");
			model.renderPartFast("RGlove");
			break;
		case LLEG:
			GL11.glScalef(1.2f,1.0f,1.2f);
			GL11.glTranslatef(-0.11875f,-0.751f, 0f);
			model.renderPartFast("LLeg");
			break;
		case RLEG:
			GL11.glScalef(1.2f,1.0f,1.2f);
			GL11.glTranslatef(0.11875f,-0.751f, 0f);
			model.renderPartFast("RLeg");
			break;
		case LBOOT:
			GL11.glScalef(1.2f,1.0f,1.2f);
			GL11.glTranslatef(-0.11875f,-0.751f, 0f);
			model.renderPartFast("LBoot");
			break;
		case RBOOT:
			GL11.glScalef(1.2f,1.0f,1.2f);
			GL11.glTranslatef(0.11875f,-0.751f, 0f);
			model.renderPartFast("RBoot");
			break;
		default:
			break;
		}
		GL11.glPopMatrix();
	}
}
