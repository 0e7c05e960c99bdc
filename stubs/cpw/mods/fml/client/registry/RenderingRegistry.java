// Stand-in for Forge Mod Loader (FML) 1.7.10: RenderingRegistry, only the members this project calls.
package cpw.mods.fml.client.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;

/** Records entity renderers by entity class; nothing is drawn. */
public class RenderingRegistry {
    private static final RenderingRegistry INSTANCE = new RenderingRegistry();

    private final Map<Class<? extends Entity>, Render> entityRenderers = new LinkedHashMap<Class<? extends Entity>, Render>();

    public static RenderingRegistry instance() {
        return INSTANCE;
    }

    public static void registerEntityRenderingHandler(Class<? extends Entity> entityClass, Render renderer) {
        synchronized (INSTANCE) {
            // Only kept here; FML later also adds it to the game's RenderManager.
            INSTANCE.entityRenderers.put(entityClass, renderer);
        }
    }

    public synchronized Render getEntityRenderer(Class<? extends Entity> entityClass) {
        return entityRenderers.get(entityClass);
    }
}
