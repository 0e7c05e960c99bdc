/*
 * Draws an armour set from an OBJ model, one body part per call. The constructor loads the model
 * only on the client, so elsewhere it stays null and render draws nothing. Callers wrap render
 * calls between beginRender and endRender, which turn on front-face culling and then go back to
 * back-face culling and turn it off. Each render call flips the model upside down, scales and
 * shifts it for the requested part inside a pushed matrix, and draws that part's named groups.
 */
package ru.garrarel.client.models;

import cpw.mods.fml.common.FMLCommonHandler;

import org.lwjgl.opengl.GL11;

// реализация рендера модели брони с помощью OBJ

public class ModelSpectre implements ArmorModelRenderer
{
	
	SCSObject model;
	
	public ModelSpectre()
	{
		// если у нас не рендер оболочка - выход
		if(!FMLCommonHandler.instance().getEffectiveSide().isClient()) return;
		
		model = new SCSObject("bishamon.obj", this.getClass().getResourceAsStream("/assets/garrarel/obj/bishamon.obj"));
		
		model.freeRawData();
	
	}
	
	@Override
	public void beginRender() {
		
		GL11.glEnable(GL11.GL_CULL_FACE);
		GL11.glCullFace(GL11.GL_FRONT);
	}
	
	@Override
	public void endRender() {
		
		// Culling ends up disabled here, whatever state it had before beginRender.
		GL11.glCullFace(GL11.GL_BACK);
		GL11.glDisable(GL11.GL_CULL_FACE);
	}
	
	@Override
	public void render(ArmorRender.ModelPart part) 
	{
		// модель есть только на клиенте - иначе ничего не рисуем
		if(model == null) return;
		
		GL11.glPushMatrix();
		
		// разворачиваем вверх ногами
		GL11.glRotatef(180f, 1, 0, 0);
		
		switch(part)
		{
		case HEAD:
			
			// поднимаем по высоте
			GL11.glScalef(1.4f,1.4f,1.4f);
			// Translate comes after scale, so its offset is scaled too: -1.521 × 1.4 ≈ -2.129
			// model units on Y.
			GL11.glTranslatef(0f, -1.521f, 0f);
			
			// рисуем шлем
			model.renderPartFast("Helmet");
			break;
		case BODY:
			
			GL11.glScalef(1.1f,1.0f,1.1f);
			GL11.glTranslatef(0f, -1.501f, 0f);
			
			model.renderPartFast("Belt");
			model.renderPartFast("Torso");
			break;
		case LARM:
			
			GL11.glScalef(1.5f,1.1f,1.5f);
			
			GL11.glTranslatef(-0.3125f,-1.356f, 0f);
			
			model.renderPartFast("LArm");
			model.renderPartFast("LGlove");
			break;
		case RARM:
			
			GL11.glScalef(1.5f,1.1f,1.5f);
			
			GL11.glTranslatef(0.3125f,-1.356f, 0f);
			
			model.renderPartFast("RArm");
			model.renderPartFast("RGlove");
			
			break;
		case LLEG:
			
			GL11.glScalef(1.2f,1.0f,1.2f);
			// смещаем влево
			GL11.glTranslatef(-0.11875f,-0.751f, 0f);
			
			model.renderPartFast("LLeg");
			break;
		case RLEG:
			
			GL11.glScalef(1.2f,1.0f,1.2f);
			// смещаем вправо
			GL11.glTranslatef(0.11875f,-0.751f, 0f);
			
			model.renderPartFast("RLeg");
			break;
		// The boots use exactly the leg transforms, so each boot lines up with its leg; only the X
		// sign differs between sides.
		case LBOOT:
			
			GL11.glScalef(1.2f,1.0f,1.2f);
			// смещаем влево
			GL11.glTranslatef(-0.11875f,-0.751f, 0f);
			// рисуем левый сапог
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
		
		
		// Popping gives the caller its matrix back, also after the default case, which draws
		// nothing.
		GL11.glPopMatrix();
	}

}
