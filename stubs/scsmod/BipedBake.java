// Stand-in for the scsmod native renderer: BipedBake, only the members this project calls.
package scsmod;

import net.minecraft.client.model.ModelRenderer;

/** Bakes a model part into instanced batches: one batch per part. */
public class BipedBake {
    public static InstancedRenderer.Batch[] bake(ModelRenderer part, float scale) {
        return new InstancedRenderer.Batch[] { new InstancedRenderer.Batch(part, scale) };
    }
}
