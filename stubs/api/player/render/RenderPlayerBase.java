// Stand-in for RenderPlayerAPI (api.player.render): RenderPlayerBase, only the members this project calls.
package api.player.render;

import net.minecraft.entity.EntityLivingBase;

/** A mod's part of the player renderer; by default each step is the renderer's own. */
public abstract class RenderPlayerBase {

    protected final RenderPlayerAPI renderPlayerAPI;

    public RenderPlayerBase(RenderPlayerAPI renderPlayerAPI) {
        this.renderPlayerAPI = renderPlayerAPI;
    }

    public void renderModel(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, float scale) {
        renderPlayerAPI.localRenderModel(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
    }
}
