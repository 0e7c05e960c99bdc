/*
 * Draws armor pieces for a requested body part from one OBJ mesh, loaded only on the client side;
 * elsewhere the field stays null and render draws nothing. beginRender switches culling on for
 * front faces, and endRender puts the mode back to back faces and disables culling, so they must
 * bracket the render calls. Each part is flipped about X, scaled, offset and then drawn by name.
 * The arms scale by 1.4 on X and Z, against 1.2 for the head, legs and boots.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import org.lwjgl.opengl.GL11;

public class ModelJackson implements ArmorModel {

	SCSObject model;
	
	public ModelJackson(){
		if(!FMLCommonHandler.instance().getEffectiveSide().isClient()){
			return;
		}
		
		model = new SCSObject("vertex.obj", this.getClass().getResourceAsStream("/assets/garrarel/obj/vertex.obj"));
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
				// The translation that follows is in scaled units, so -0.3125 on X becomes -0.4375
				// (0.3125 × 1.4); X is left unchanged by the earlier rotation.
				GL11.glScalef(1.4f, 1.1f, 1.4f);
				GL11.glTranslatef(-0.3125f, -1.356f, 0f);
				model.renderPartFast("LArm");
				model.renderPartFast("LGlove");
			break;
			case RARM:
				GL11.glScalef(1.4f, 1.1f, 1.4f);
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
		// Popping restores the matrix from before the rotation, so the next part starts again from
		// the caller's frame.
		GL11.glPopMatrix();
	}

}
