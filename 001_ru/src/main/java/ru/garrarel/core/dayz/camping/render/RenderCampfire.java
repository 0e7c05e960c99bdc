/*
 * Draws campfire entities and a placement preview for the campfire item. The entity renderer
 * always draws the model through renderCampfire. While the campfire burns, it also overlays the
 * vanilla fire block, using a block renderer and the tessellator. preRenderCampfire takes a
 * block-highlight event and keeps one static preview entity for the player's current world. It
 * moves that entity to the looked-at point and draws the same model, tinted by whether the
 * campfire may be placed there.
 */
package ru.garrarel.core.dayz.camping.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.core.dayz.camping.Core;
import ru.garrarel.core.dayz.camping.entity.EntityCampfire;
import ru.garrarel.core.dayz.camping.model.ModelCampfire;

public class RenderCampfire extends Render {
    /**
     * The preview entity is shared across frames and is rebuilt only when it is missing or when
     * the player's world changes.
     */
    private static EntityCampfire preRenderCampfire;
    private final RenderBlocks renderBlocks = new RenderBlocks();

    public static final ModelCampfire campfireModel = new ModelCampfire();
    public static final ResourceLocation campfireTexture = new ResourceLocation("garrarel", "textures/entity/campfire.png");

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float ticks) {

        // The model is drawn on every frame, and the fire overlay below is added only while the
        // campfire burns.
        renderCampfire(x, y, z);
        EntityCampfire campfire = (EntityCampfire) entity;

        if (campfire.isCampfireBurning()) {

            // Points the block renderer at the campfire's world so the fire block is drawn from
            // that world's data.
            renderBlocks.field_147845_a = campfire.field_70170_p;

            GL11.glPushMatrix();
            GL11.glTranslated(x, y, z);
            GL11.glScaled(0.8D, 1D, 0.8D);
            GL11.glDisable(GL11.GL_LIGHTING);
            Minecraft.func_71410_x().func_110434_K().func_110577_a(TextureMap.field_110575_b);

            Tessellator tessellator = Tessellator.field_78398_a;
            tessellator.func_78382_b();
            // Block rendering emits world coordinates, so this offset subtracts the floored block
            // position, plus 0.5 on X and Z. For an entity at x 10.7, the fire block spans 10 to
            // 11, and an offset of -10.5 moves it to -0.5 to 0.5 around the translated origin.
            tessellator.func_78373_b(-MathHelper.func_76128_c(entity.field_70165_t) - 0.5D, -MathHelper.func_76128_c(entity.field_70163_u), -MathHelper.func_76128_c(entity.field_70161_v) - 0.5D);
            renderBlocks.func_147801_a(Blocks.field_150480_ab, MathHelper.func_76128_c(entity.field_70165_t), MathHelper.func_76128_c(entity.field_70163_u), MathHelper.func_76128_c(entity.field_70161_v));
            // Clears the offset so later users of the shared tessellator are not shifted.
            tessellator.func_78373_b(0D, 0D, 0D);
            tessellator.func_78381_a();
            GL11.glEnable(GL11.GL_LIGHTING);

            GL11.glPopMatrix();

        }
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return campfireTexture;
    }

    public static void renderCampfire(double x, double y, double z) {
        GL11.glPushMatrix();

        GL11.glTranslated(x, y - 1.9, z);
        GL11.glScaled(1.5D, 1.5D, 1.5D);

        Minecraft.func_71410_x().func_110434_K().func_110577_a(campfireTexture);
        // No entity is passed, so the model uses no entity state. The scale 0.0625 is one
        // sixteenth, one model unit per texture pixel.
        campfireModel.func_78088_a((Entity) null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0625F);

        GL11.glPopMatrix();
    }

    public static void preRenderCampfire(DrawBlockHighlightEvent e) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityClientPlayerMP player = mc.field_71439_g;

        if (e.currentItem != null && e.currentItem.func_77973_b() == Core.itemCampfire) {

            // Rebuilding on a world change keeps the collision test below running against the
            // world the player is actually in.
            if (preRenderCampfire == null || preRenderCampfire.field_70170_p != player.field_70170_p) {
                preRenderCampfire = new EntityCampfire(player.field_70170_p);
            }

            // The preview entity is created even when the player looks at no block, but nothing is
            // drawn in that case.
            if (e.target.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) {
                return;
            }

            double x = e.target.field_72307_f.field_72450_a;
            double y = e.target.field_72307_f.field_72448_b;
            double z = e.target.field_72307_f.field_72449_c;

            double renderPosX = RenderManager.field_78725_b;
            double renderPosY = RenderManager.field_78726_c;
            double renderPosZ = RenderManager.field_78723_d;

            preRenderCampfire.func_70107_b(x, y, z);

            // Green preview when the spot is placeable, red otherwise
            if (preRenderCampfire.checkBottomBlocks() && preRenderCampfire.field_70170_p.func_72945_a(preRenderCampfire, preRenderCampfire.field_70121_D).isEmpty()) {
                GL11.glColor4f(0, 1, 0, 1);
            } else {
                GL11.glColor4f(1, 0, 0, 1);
            }

            GL11.glEnable(GL11.GL_BLEND);
            GL11.glEnable(GL11.GL_ALPHA_TEST);

            // Subtracting the camera position turns the hit point into render-relative
            // coordinates. A hit at x 100.5 with the camera at 98 is drawn at 2.5.
            renderCampfire(-renderPosX + x, -renderPosY + y, -renderPosZ + z);

            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_BLEND);

        }
    }

}
