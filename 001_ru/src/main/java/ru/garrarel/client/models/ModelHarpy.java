/*
 * Draws one armor model's pieces for whichever body part a caller names, from a mesh read once
 * from a bundled OBJ resource. The constructor loads the mesh only on the client side, and render
 * returns early while the field is null, so a server-side instance draws nothing. beginRender and
 * endRender change no GL state here, so this model keeps whatever face culling the caller has set.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import org.lwjgl.opengl.GL11;

public class ModelHarpy implements ArmorModel {

	SCSObject model;
	
	public ModelHarpy(){
		// On a non-client effective side this leaves model null, and render checks for that.
		if(!FMLCommonHandler.instance().getEffectiveSide().isClient()){
			return;
		}
		
		model = new SCSObject("harpy.obj", this.getClass().getResourceAsStream("/assets/garrarel/obj/harpy.obj"));
		model.freeRawData();
	}	

	@Override
	public void beginRender() {}

	@Override
	public void endRender() {}

	@Override
	public void render(ArmorRender.ModelPart part) {
		if(model == null){
			return;
		}
		
		// The push and pop around every case keep each part's scale and translation out of later
		// parts.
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
