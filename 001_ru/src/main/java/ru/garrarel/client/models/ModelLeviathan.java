/*
 * Renders armor pieces per body part from a single OBJ mesh loaded on the client side only; on the
 * server the field stays null and render returns at once. beginRender enables culling of front
 * faces, and endRender resets the mode to back faces and turns culling off, so they must be called
 * as a pair around the render calls. Each case flips the frame about X, scales it, offsets it and
 * draws one or two named parts.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import org.lwjgl.opengl.GL11;

public class ModelLeviathan implements ArmorModel {

	SCSObject model;
	
	public ModelLeviathan(){
		if(!FMLCommonHandler.instance().getEffectiveSide().isClient()){
			return;
		}
		
		model = new SCSObject("leviathan.obj", this.getClass().getResourceAsStream("/assets/garrarel/obj/leviathan.obj"));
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
	public void render(ArmorRender.ModelPart part) {
		if(model == null){
			return;
		}
		
		GL11.glPushMatrix();
		GL11.glRotatef(180f, 1f, 0f, 0f);
		switch(part){
			case HEAD:
				GL11.glScalef(1.3f, 1.3f, 1.3f);
				// With scale 1.3, the offset -1.541 moves the helmet 2.0033 units along +Y of the
				// frame before the rotation.
				GL11.glTranslatef(0f, -1.541f, 0f);
				model.renderPartFast("Helmet");
			break;
			case BODY:
				// BODY also scales Y, by 1.1, so the -1.501 offset becomes 1.6511 units.
				GL11.glScalef(1.2f, 1.1f, 1.2f);
				GL11.glTranslatef(0f, -1.501f, 0f);
				model.renderPartFast("Belt");
				model.renderPartFast("Torso");
			break;
			case LARM:
				GL11.glScalef(1.2f, 1.1f, 1.2f);
				GL11.glTranslatef(-0.3125f, -1.356f, 0f);
				model.renderPartFast("LArm");
				model.renderPartFast("LGlove");
			break;
			case RARM:
				GL11.glScalef(1.2f, 1.1f, 1.2f);
				GL11.glTranslatef(0.3125f, -1.356f, 0f);
				model.renderPartFast("RArm");
				model.renderPartFast("RGlove");
			break;
			case LLEG:
				GL11.glScalef(1.2f, 1.0f, 1.2f);
				GL11.glTranslatef(-0.11875f, -0.751f, 0f);
				model.renderPartFast("LLeg");
			break;
			case RLEG:
				GL11.glScalef(1.2f, 1.0f, 1.2f);
				GL11.glTranslatef(0.11875f, -0.751f, 0f);
				model.renderPartFast("RLeg");
			break;
			case LBOOT:
				GL11.glScalef(1.2f, 1.0f, 1.2f);
				GL11.glTranslatef(-0.11875f, -0.751f, 0f);
				model.renderPartFast("LBoot");
			break;
			case RBOOT:
				GL11.glScalef(1.2f, 1.0f, 1.2f);
				GL11.glTranslatef(0.11875f, -0.751f, 0f);
				model.renderPartFast("RBoot");
			break;
		}
		GL11.glPopMatrix();
	}

}
