/*
 * Draws tent entities with the tent model and shows a placement preview while the player holds the
 * tent item. preRenderTent caches one preview entity for the player's world and places it at the
 * looked-at block hit. It then draws the model in green or red, depending on whether the tent fits
 * there. An empty hand discards that cached entity.
 */
package ru.garrarel.core.dayz.camping.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.core.dayz.camping.Core;
import ru.garrarel.core.dayz.camping.entity.EntityTent;
import ru.garrarel.core.dayz.camping.model.ModelTent;

public class RenderTent extends Render {

    private static EntityTent preRenderTent;

    public static final ModelTent tentModel = new ModelTent();
    public static final ResourceLocation tentTexture = new ResourceLocation("garrarel", "textures/entity/tent.png");

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float ticks) {
        renderTent(x, y, z);
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return tentTexture;
    }


    public static void renderTent(double x, double y, double z) {
        GL11.glPushMatrix();

        // The offset and the flip about X happen inside the pushed matrix, so they affect only
        // this model and are undone by the pop.
        GL11.glTranslated(x, y + 1.5, z + 1.8);
        GL11.glRotated(180, 1, 0, 0);

        Minecraft.func_71410_x().func_110434_K().func_110577_a(tentTexture);
        tentModel.func_78088_a((Entity) null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0625F);

        GL11.glPopMatrix();
    }

    public static void preRenderTent(DrawBlockHighlightEvent e) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityClientPlayerMP player = mc.field_71439_g;

        // Only an empty hand clears the cached preview, and holding another item keeps it. The
        // entity is killed before the reference is dropped.
        if(e.currentItem == null && preRenderTent != null){
            preRenderTent.func_70106_y();
            preRenderTent = null;
        }

        if (e.currentItem != null && e.currentItem.func_77973_b() == Core.itemTent) {

            // A new preview entity is made on first use or after a world change, so the collision
            // check uses the current world.
            if (preRenderTent == null || preRenderTent.field_70170_p != player.field_70170_p) {
                preRenderTent = new EntityTent(player.field_70170_p);
            }

            if (e.target.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) {
                return;
            }

            double x = e.target.field_72307_f.field_72450_a;
            double y = e.target.field_72307_f.field_72448_b;
            double z = e.target.field_72307_f.field_72449_c;

            double renderPosX = RenderManager.field_78725_b;
            double renderPosY = RenderManager.field_78726_c;
            double renderPosZ = RenderManager.field_78723_d;

            preRenderTent.func_70107_b(x, y, z);

            // Green preview when the spot is placeable, red otherwise
            if (preRenderTent.checkBottomBlocks() && preRenderTent.field_70170_p.func_72945_a(preRenderTent, preRenderTent.field_70121_D).isEmpty()) {
                GL11.glColor4f(0, 1, 0, 1);
            } else {
                GL11.glColor4f(1, 0, 0, 1);
            }
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glEnable(GL11.GL_ALPHA_TEST);

            // Subtracting the camera position gives render-relative coordinates, the same frame
            // the entity renderer passes to renderTent.
            renderTent(-renderPosX + x, -renderPosY + y, -renderPosZ + z);

            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_BLEND);


        }
    }
}
