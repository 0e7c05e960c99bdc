/*
 * Draws each EntityZeemusMachine with the shared OBJ model and its texture. It moves to the
 * entity's render position, turns the model by 180 degrees minus field_70177_z, shifts it by fixed
 * X and Z offsets, and renders with face culling off, restoring the matrix and culling afterwards.
 */
package ru.garrarel.mods.zeemus.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.zeemus.entity.EntityZeemusMachine;

@SideOnly(Side.CLIENT)
public class RenderZeemusMachine extends Render {

    private static final ResourceLocation TEXTURE = new ResourceLocation("garrarel", "obj/zeemus_machine.png");

    private static final float SCALE = 1F;
    private static final float X_OFFSET = -0.418f;
    private static final float Z_OFFSET = -0.336f;
    private static final float Y_OFFSET = 0F;

    public RenderZeemusMachine() {
        this.field_76989_e = 0F;
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        if (!(entity instanceof EntityZeemusMachine)) return;

        GL11.glPushMatrix();
        GL11.glTranslated(x, y + Y_OFFSET, z);
        GL11.glRotatef(180f - entity.field_70177_z, 0f, 1f, 0f);
        // The translation comes after the rotation, so the offsets apply in the turned frame and
        // follow the entity's facing.
        GL11.glTranslatef(X_OFFSET, 0f, Z_OFFSET);
        // Culling is off so faces seen from behind still draw; it is turned back on explicitly
        // because glPopMatrix restores only the matrix, not this state.
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        func_110776_a(TEXTURE);
        GL11.glColor4f(1f, 1f, 1f, 1f);
        ModelZeemusMachine.render();
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glPopMatrix();
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return TEXTURE;
    }
}
