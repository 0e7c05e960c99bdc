/*
 * Sets the reload timing for one gun and loads its body and scope meshes from the classpath. A
 * failed load is logged, and the field stays null instead of stopping construction. renderGun
 * applies a fixed offset, a Y rotation and a scale, then draws the textured body. It then draws
 * the scope inside the same matrix, so both share the transform. The scope is drawn in two passes:
 * the opaque frame first, then the lens with alpha blending and depth writes off.
 */
package com.dalmeren.client.model.scs;

import com.dalmeren.client.model.EnumAnimationType;
import com.dalmeren.client.model.ModelGun;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.SCS;
import ru.garrarel.client.models.SCSObject;

public class ModelDevourer extends ModelGun 
{
	private static final ResourceLocation TEXTURE = new ResourceLocation("garrarel", "obj/devourer.png");
    private static final ResourceLocation SCOPE_TEXTURE = new ResourceLocation("garrarel", "obj/devourer_scope.png");
    private static final ResourceLocation LENS_TEXTURE = new ResourceLocation("garrarel", "obj/devourer_lens.png");

    private static final String PART_SCOPE = "devourer_scope";
    private static final String PART_LENS = "linse";

    private static final float SCALE = 0.070F;
    private static final float OFFSET_X = 0.8F;
    private static final float OFFSET_Y = 0f;
    private static final float OFFSET_Z = 0f;
    private static final float ROTATE_X = 0F;
    private static final float ROTATE_Y = 90F;
    private static final float ROTATE_Z = 0F;
    
	private SCSObject model;
	private SCSObject scope;
	
	
	public ModelDevourer()
	{
		super.animationType = EnumAnimationType.BOTTOM_CLIP;
		super.numBulletsInReloadAnimation = 1;
		
		// The four reload phase times add up to 1.0 (0.15 + 0.2 + 0.4 + 0.25).
		super.tiltGunTime = 0.15f;
		super.unloadClipTime = 0.2f;
		super.loadClipTime = 0.4f;
		super.untiltGunTime = 0.25f;
		
		try 
		{
		    // Throwable is caught, so a missing resource or a parse error leaves model null, and
		    // renderGun then draws nothing.
		    model = new SCSObject("devourer.obj",
		        ModelDevourer.class.getResourceAsStream("/assets/garrarel/" + "obj/devourer.obj"));
		} 
		catch (Throwable t) 
		{
		    SCS.logger.warn("devourer.obj not load!", t);
		}

		try 
		{
		    scope = new SCSObject("devourer_scope.obj",
		        ModelDevourer.class.getResourceAsStream("/assets/garrarel/" + "obj/devourer_scope.obj"));
		} 
		catch (Throwable t) 
		{
		    SCS.logger.warn("devourer_scope.obj not load!", t);
		}
	}
	
	@Override
    public void renderGun(float f) 
	{
		// Without the body nothing is drawn, including the scope, even if it loaded.
		if (model == null) return;
			
		GL11.glPushMatrix();
		{
	        GL11.glTranslatef(OFFSET_X, OFFSET_Y, OFFSET_Z);
	        GL11.glRotatef(ROTATE_Y, 0f, 1f, 0f);
	        GL11.glScalef(SCALE, SCALE, SCALE);
	        
	        Minecraft.func_71410_x().field_71446_o.func_110577_a(TEXTURE);
	        model.renderAll();
	        // Called before the pop so the scope inherits the body's offset, rotation and scale.
	        renderScope();
		}
        GL11.glPopMatrix();
	}
	
    private void renderScope() 
    {
        if (scope == null)
        {
        	return;
        }

        // render scope frame
        Minecraft.func_71410_x().field_71446_o.func_110577_a(SCOPE_TEXTURE);
        // Only the named group is drawn from the scope mesh, with its own texture bound just
        // before.
        scope.renderPart(PART_SCOPE);

        // render translucent lens
        Minecraft.func_71410_x().field_71446_o.func_110577_a(LENS_TEXTURE);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Depth writes are off so the see-through lens does not hide geometry drawn after it,
        // while it is still depth-tested.
        GL11.glDepthMask(false);
        scope.renderPart(PART_LENS);
        GL11.glDepthMask(true);
        GL11.glDisable(GL11.GL_BLEND);
        // Blend and depth mask are restored above, and the colour is reset to opaque white so
        // later drawing starts from default state.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
