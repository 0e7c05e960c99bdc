/*
 * Renders the Titan.obj armour one body part at a time. The model loads only on the client, so
 * elsewhere it stays null and render draws nothing. beginRender and endRender wrap the render
 * calls, first turning on front-face culling, then setting back-face culling and turning it off.
 * Each call rotates the model 180° about X, applies a scale and offset for the part inside a
 * pushed matrix, and draws that part's OBJ groups.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import org.lwjgl.opengl.GL11;

public class ModelTitan implements ArmorModelRenderer
{
	SCSObject model;
	
	public ModelTitan()
	{
		// если у нас не рендер оболочка - выход
		if(!FMLCommonHandler.instance().getEffectiveSide().isClient()) return;
		
		model = new SCSObject("Titan.obj", this.getClass().getResourceAsStream("/assets/garrarel/obj/Titan.obj"));
		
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
			GL11.glScalef(1.3f,1.3f,1.3f);
			GL11.glTranslatef(0f, -1.541f, 0f);
			model.renderPartFast("Helmet");
			break;
		case BODY:
			// X and Z grow by 1.2 and height by 1.1, and the later -1.501 offset is scaled as
			// well, to about -1.651 on Y.
			GL11.glScalef(1.2f,1.1f,1.2f);
			GL11.glTranslatef(0f, -1.501f, 0f);
			model.renderPartFast("Belt");
			model.renderPartFast("Torso");
			break;
		case LARM:
			GL11.glScalef(1.3f,1.2f,1.3f);
			// Arms sit 0.3125 to the side, negative X for the left and positive for the right;
			// after the 1.3 scale that is 0.40625.
			GL11.glTranslatef(-0.3125f,-1.356f, 0f);
			model.renderPartFast("LArm");
			model.renderPartFast("LGlove");
			break;
		case RARM:
			GL11.glScalef(1.3f,1.2f,1.3f);
			GL11.glTranslatef(0.3125f,-1.356f, 0f);
			model.renderPartFast("RArm");
			model.renderPartFast("RGlove");
			break;
		case LLEG:
			GL11.glScalef(1.3f,1.1f,1.3f);
			GL11.glTranslatef(-0.11875f,-0.751f, 0f);
			model.renderPartFast("LLeg");
			break;
		case RLEG:
			GL11.glScalef(1.3f,1.1f,1.3f);
			// смещаем вправо
			GL11.glTranslatef(0.11875f,-0.751f, 0f);
			model.renderPartFast("RLeg");
			break;
		case LBOOT:
			GL11.glScalef(1.3f,1.1f,1.3f);
			GL11.glTranslatef(-0.11875f,-0.751f, 0f);
			model.renderPartFast("LBoot");
			break;
		case RBOOT:
			GL11.glScalef(1.3f,1.1f,1.3f);
			GL11.glTranslatef(0.11875f,-0.751f, 0f);
			model.renderPartFast("RBoot");
			
			break;
		default:
			break;
		}
		GL11.glPopMatrix();
	}
}
