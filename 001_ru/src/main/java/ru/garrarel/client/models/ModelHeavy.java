/*
 * Renders armor pieces for each body part from one OBJ mesh. The no-argument constructor picks the
 * file, and the protected constructor lets a subclass supply another one. The mesh loads only on
 * the client side, and render returns early while it is null. beginRender turns on culling of
 * front faces, and endRender resets the cull mode to back faces and turns culling off. The two
 * must be called as a pair around the render calls, or culling stays on in front-face mode for
 * later drawing.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import org.lwjgl.opengl.GL11;

public class ModelHeavy implements ArmorModel {

	SCSObject model;
	
	public ModelHeavy(){
		this("bku0992.obj");
	}

	/** The same model and part layout built from another OBJ file. */
	protected ModelHeavy(String obj){		
		if(!FMLCommonHandler.instance().getEffectiveSide().isClient()){
			return;
		}
		
		model = new SCSObject(obj, this.getClass().getResourceAsStream("/assets/garrarel/obj/" + obj));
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
		// Rotating 180 degrees about X maps (x, y, z) to (x, -y, -z), so the negative Y offsets
		// below land on +Y of the incoming frame; for HEAD, -1.521 scaled by 1.2 becomes +1.8252.
		GL11.glRotatef(180f, 1f, 0f, 0f);
		switch(part){
			case HEAD:
				GL11.glScalef(1.2f, 1.2f, 1.2f);
				GL11.glTranslatef(0f, -1.521f, 0f);
				model.renderPartFast("Helmet");
			break;
			case BODY:
				GL11.glScalef(1.1f, 1.0f, 1.1f);
				GL11.glTranslatef(0f, -1.501f, 0f);
				model.renderPartFast("Belt");
				model.renderPartFast("Torso");
			break;
			case LARM:
				GL11.glScalef(1.1f, 1.1f, 1.1f);
				GL11.glTranslatef(-0.3125f, -1.356f, 0f);
				model.renderPartFast("LArm");
				model.renderPartFast("LGlove");
			break;
			case RARM:
				GL11.glScalef(1.1f, 1.1f, 1.1f);
				GL11.glTranslatef(0.3125f, -1.356f, 0f);
				model.renderPartFast("RArm");
				model.renderPartFast("RGlove");
			break;
			case LLEG:
				GL11.glScalef(1.1f, 1.0f, 1.1f);
				GL11.glTranslatef(-0.11875f, -0.751f, 0f);
				model.renderPartFast("LLeg");
			break;
			case RLEG:
				GL11.glScalef(1.1f, 1.0f, 1.1f);
				GL11.glTranslatef(0.11875f, -0.751f, 0f);
				model.renderPartFast("RLeg");
			break;
			case LBOOT:
				GL11.glScalef(1.1f, 1.0f, 1.1f);
				GL11.glTranslatef(-0.11875f, -0.751f, 0f);
				model.renderPartFast("LBoot");
			break;
			case RBOOT:
				GL11.glScalef(1.1f, 1.0f, 1.1f);
				GL11.glTranslatef(0.11875f, -0.751f, 0f);
				model.renderPartFast("RBoot");
			break;
		}
		GL11.glPopMatrix();
	}

}
