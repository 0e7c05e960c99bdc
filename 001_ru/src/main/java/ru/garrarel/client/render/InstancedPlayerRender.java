/*
 * Draws a player by posing the biped model, baking its seven parts into instanced batches on first
 * use, and then queuing those batches under each part's pivot and rotation instead of drawing the
 * model directly. renderModel uses the API's default rendering whenever the BODY flag, the native
 * renderer, instancing or the world pass is off, when entity.func_82150_aj() is true, or when
 * there is no model. The skin texture id and lightmap coordinates are static fields on
 * InstancedRenderer. They must be set before the modelview is captured and the parts are queued.
 */
package ru.garrarel.client.render;

import api.player.render.RenderPlayerAPI;
import api.player.render.RenderPlayerBase;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import scsmod.BipedBake;
import scsmod.InstancedRenderer;
import scsmod.JNI;

/**
 * Player model renderer backed by {@link InstancedRenderer}: the biped parts
 * are baked once and then enqueued as instanced batches with the current
 * pose, skin texture and lightmap. When the instanced path is unavailable the
 * default model rendering is used.
 */
public class InstancedPlayerRender extends RenderPlayerBase {

    /** Enables the instanced body path. */
    public static boolean BODY = false;

    /**
     * Shared by every instance and baked only once, from the first model and scale seen. The pose
     * is not fixed here, because part applies it on each call.
     */
    private static InstancedRenderer.Batch[] head, headwear, body, rightArm, leftArm, rightLeg, leftLeg;
    private static boolean baked;

    public InstancedPlayerRender(RenderPlayerAPI api) {
        super(api);
    }

    @Override
    public void renderModel(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, float scale) {
        if (!BODY || !JNI.rendererEnabled || !JNI.instancingReady
                || !InstancedRenderer.worldPass || entity.func_82150_aj()) {
            renderPlayerAPI.localRenderModel(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
            return;
        }
        ModelBiped model = renderPlayerAPI.getModelBipedMainField();
        if (model == null) {
            renderPlayerAPI.localRenderModel(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
            return;
        }

        // Pose the model for this entity.
        model.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        // Later calls reuse these batches even if their scale differs from the one used for
        // baking.
        if (!baked) {
            bake(model, scale);
        }

        // Reset on every call so that a player whose skin or texture can't be resolved does not
        // reuse the previous entity's texture id.
        InstancedRenderer.currentTex = 0;

        // Bind the player's skin and remember its GL texture id for the batches.
        if (entity instanceof AbstractClientPlayer) {
            AbstractClientPlayer acp = (AbstractClientPlayer) entity;
            ResourceLocation skin = acp.func_110306_p();
            if (skin != null) {
                TextureManager tm = Minecraft.func_71410_x().func_110434_K();
                tm.func_110577_a(skin);
                ITextureObject tex = tm.func_110581_b(skin);
                if (tex != null) {
                    InstancedRenderer.currentTex = tex.func_110552_b();
                }
            }
        }

        // The packed brightness holds the U lightmap coordinate in its low 16 bits and V in its
        // high 16 bits, so 0x00F000F0 gives U=240 and V=240.
        int br = entity.func_70070_b(ageInTicks);
        InstancedRenderer.lightU = br & 0xFFFF;
        InstancedRenderer.lightV = (br >> 16) & 0xFFFF;

        // Capture the current modelview, then enqueue each part's baked batches.
        InstancedRenderer.captureModelview();
        // captureModelview must run first so that each part's transform is applied on top of this
        // entity's modelview.
        part(model.field_78116_c, head);
        part(model.field_78114_d, headwear);
        part(model.field_78115_e, body);
        part(model.field_78112_f, rightArm);
        part(model.field_78113_g, leftArm);
        part(model.field_78123_h, rightLeg);
        part(model.field_78124_i, leftLeg);
    }

    private static void bake(ModelBiped model, float scale) {
        head = BipedBake.bake(model.field_78116_c, scale);
        headwear = BipedBake.bake(model.field_78114_d, scale);
        body = BipedBake.bake(model.field_78115_e, scale);
        rightArm = BipedBake.bake(model.field_78112_f, scale);
        leftArm = BipedBake.bake(model.field_78113_g, scale);
        rightLeg = BipedBake.bake(model.field_78123_h, scale);
        leftLeg = BipedBake.bake(model.field_78124_i, scale);
        baked = true;
    }

    // --- mirror of ModelRenderer's per-part transform ------------------------

    private static void part(ModelRenderer mr, InstancedRenderer.Batch[] batches) {
        // Returns without pushing the stack, so an empty or skipped part leaves the matrix state
        // unchanged.
        if (mr == null || batches == null || batches.length == 0
                || mr.field_78807_k || !mr.field_78806_j) return;
        InstancedRenderer.STACK.pushMatrix();
        // Pivot offsets are in model pixels, and 0.0625 (1/16) converts them to blocks, so a pivot
        // at y=12 becomes 0.75. Rotations follow in Z, Y, X order, and zero angles are skipped.
        InstancedRenderer.STACK.translate(mr.field_78800_c * 0.0625F, mr.field_78797_d * 0.0625F, mr.field_78798_e * 0.0625F);
        if (mr.field_78808_h != 0.0F) InstancedRenderer.STACK.rotateZ(mr.field_78808_h);
        if (mr.field_78796_g != 0.0F) InstancedRenderer.STACK.rotateY(mr.field_78796_g);
        if (mr.field_78795_f != 0.0F) InstancedRenderer.STACK.rotateX(mr.field_78795_f);
        for (InstancedRenderer.Batch element : batches) {
            InstancedRenderer.enqueueStandalone(element);
        }
        // Popping here ensures that every part starts again from the captured entity modelview.
        InstancedRenderer.STACK.popMatrix();
    }

}
