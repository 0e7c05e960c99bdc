/*
 * Draws an entity with the same Router.obj model as the other router renderers, scaled fourfold,
 * but textured with router_red.png. The model is compiled once into a static GL display list
 * shared by all instances of this class. Each draw translates, binds the texture and replays that
 * list.
 */
package ru.garrarel.router;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.SCS;
import ru.garrarel.client.models.SCSObject;

public class RenderRouterRed extends Render {

    public static final ResourceLocation routerTexture =
            new ResourceLocation("garrarel", "textures/entity/router_red.png");

    private static final float SCALE = 4.0F;
    /**
     * -1 until buildList runs; this class keeps its own list, separate from the other router
     * renderers.
     */
    private static int list = -1;

    public RenderRouterRed() {
        buildList();
    }

    private static void buildList() {
        if (list != -1) return;
        // Storing the id before recording makes later constructions skip the rebuild; the scale is
        // replayed from the list each draw.
        GL11.glNewList(list = GL11.glGenLists(1), GL11.GL_COMPILE);
        GL11.glScalef(SCALE, SCALE, SCALE);
        try {
            SCSObject model = new SCSObject("Router.obj", RenderRouterRed.class.getResourceAsStream("/assets/garrarel/obj/Router.obj"));
            model.renderAll();
        } catch (Exception e) {
            // The list is still closed after a failed load, so nothing is drawn but rendering goes
            // on.
            SCS.logger.warn("Router.obj not load!", e);
        }
        GL11.glEndList();
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float pitch) {
        GL11.glPushMatrix();
        GL11.glTranslated(x, y, z);
        // The texture is bound outside the list, which is why identical lists can show different
        // colours.
        func_110776_a(routerTexture);
        GL11.glCallList(list);
        // Restores the matrix, undoing both the translation and the scale.
        GL11.glPopMatrix();
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return routerTexture;
    }
}
