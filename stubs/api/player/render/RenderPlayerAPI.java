// Stand-in for RenderPlayerAPI (api.player.render), only the members this project calls.
package api.player.render;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.entity.EntityLivingBase;

/**
 * Lets mods put RenderPlayerBase classes into the player renderer. The stand-in keeps the
 * registered classes; no player is drawn.
 */
public class RenderPlayerAPI {

    private static final Map<String, Class<?>> bases = new LinkedHashMap<String, Class<?>>();

    private final RenderPlayer renderPlayer;

    public RenderPlayerAPI(RenderPlayer renderPlayer) {
        this.renderPlayer = renderPlayer;
    }

    public static void register(String id, Class<?> baseClass) {
        bases.put(id, baseClass);
    }

    /** The renderer's own model drawing, without the bases. */
    public void localRenderModel(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, float scale) {
    }

    public ModelBiped getModelBipedMainField() {
        return renderPlayer == null ? null : renderPlayer.field_77109_a;
    }
}
