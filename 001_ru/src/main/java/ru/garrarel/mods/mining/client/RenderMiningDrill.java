/*
 * Draws the drill entity with the shared OBJ model, turned by the entity's yaw and scaled to 0.8.
 * Client state 1 draws it opaque in white. Any other state draws a pulsing, translucent green
 * version that does not write depth. Matrix, colour and face culling are put back after each draw.
 */
package ru.garrarel.mods.mining.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.mining.entity.EntityMiningDrill;

@SideOnly(Side.CLIENT)
public class RenderMiningDrill extends Render {

    private static final float SCALE = 0.8f;

    public RenderMiningDrill() { this.field_76989_e = 0f; }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        if (!(entity instanceof EntityMiningDrill)) return;
        EntityMiningDrill drill = (EntityMiningDrill) entity;

        // состояние 1 — обычная модель, остальные — полупрозрачный чертёж
        int state = drill.getStateClient();
        boolean blueprint = (state != 1);

        GL11.glPushMatrix();
        GL11.glTranslated(x, y, z);
        // The turn about Y is 180° minus the entity yaw, so a yaw of 90 gives 90° and a yaw of 0
        // gives 180°.
        GL11.glRotatef(180.0f - entity.field_70177_z, 0f, 1f, 0f);
        GL11.glScalef(SCALE, SCALE, SCALE);
        // рендерим обе стороны граней
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        if (blueprint) {
            // пульсирующий полупрозрачный зелёный, без записи в буфер глубины
            float pulse = 0.35f + 0.15f * (float) Math.sin(System.currentTimeMillis() / 400.0);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            // With depth writes off, the translucent model doesn't hide things drawn behind it
            // afterwards. Writes are turned back on right after the draw.
            GL11.glDepthMask(false);
            GL11.glColor4f(0.45f, 1.0f, 0.55f, pulse);
            ModelMiningDrill.render();
            GL11.glDepthMask(true);
            GL11.glDisable(GL11.GL_BLEND);
        } else {
            GL11.glColor4f(1f, 1f, 1f, 1f);
            ModelMiningDrill.render();
        }
        // Colour is reset after both branches, so the green tint doesn't carry into other renders.
        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glPopMatrix();
    }

    /** Текстурки — в самой ModelMiningDrill, здесь не нужны */
    @Override
    protected ResourceLocation func_110775_a(Entity entity) { return null; }
}
