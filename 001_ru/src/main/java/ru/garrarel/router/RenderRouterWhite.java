/*
 * Draws an entity with the shared Router.obj model, scaled fourfold and textured with
 * router_white.png. The model is compiled once into a static GL display list that every instance
 * of this class reuses. Each draw translates to the position, binds the texture and replays the
 * list.
 */
package ru.garrarel.router;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.SCS;
import ru.garrarel.client.models.SCSObject;

public class RenderRouterWhite extends Render {

    public static final ResourceLocation routerTexture =
            new ResourceLocation("garrarel", "textures/entity/router_white.png");

    private static final float SCALE = 4.0F;
    /**
     * -1 until the list is built; afterwards it holds this class's own display list id.
     */
    private static int list = -1;

    public RenderRouterWhite() {
        buildList();
    }

    private static void buildList() {
        if (list != -1) return;
        // Storing the id before recording means only the first constructor call compiles the
        // model; the scale becomes part of the list.
        GL11.glNewList(list = GL11.glGenLists(1), GL11.GL_COMPILE);
        GL11.glScalef(SCALE, SCALE, SCALE);
        try {
            SCSObject model = new SCSObject("Router.obj", RenderRouterWhite.class.getResourceAsStream("/assets/garrarel/obj/Router.obj"));
            model.renderAll();
        } catch (Exception e) {
            // A failed load still ends the list, leaving only the scale, so the entity is
            // invisible without breaking rendering.
            SCS.logger.warn("Router.obj not load!", e);
        }
        GL11.glEndList();
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float pitch) {
        GL11.glPushMatrix();
        // yaw and pitch are not used, so every instance faces the same way.
        GL11.glTranslated(x, y, z);
        func_110776_a(routerTexture);
        GL11.glCallList(list);
        // Popping removes both the translation and the scale applied by the list.
        GL11.glPopMatrix();
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return routerTexture;
    }
}
