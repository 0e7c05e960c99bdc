/*
 * Draws armor pieces per body part from an OBJ mesh. The no-argument constructor names the default
 * file, and the protected constructor takes another. Loading happens only on the client side;
 * render returns early while the mesh is null. beginRender enables front-face culling, and
 * endRender restores back-face mode and disables culling, so every render sequence must sit
 * between them. The helmet uses a uniform 1.15 scale, and the other parts use 1.1 on X and Z.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import org.lwjgl.opengl.GL11;

public class ModelJugger implements ArmorModel {

	SCSObject model;
	
	public ModelJugger(){
		this("enigma.obj");
	}

	/** The same model and part layout built from another OBJ file. */
	protected ModelJugger(String obj){
		// Returning here leaves model null, which turns render into a no-op on the server; a
		// subclass passing its own file name goes through the same check.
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
		GL11.glRotatef(180f, 1f, 0f, 0f);
		switch(part){
			case HEAD:
				// With the uniform 1.15 scale, the -1.521 offset that follows ends up 1.74915
				// units from the origin.
				GL11.glScalef(1.15f, 1.15f, 1.15f);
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
