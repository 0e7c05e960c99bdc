/*
 * Draws the house model from one OpenGL display list, compiled when the first renderer is
 * constructed, from an OBJ resource scaled to 0.095. The entity render path tints client-side
 * houses green or red from two placement checks. renderHouseModel draws the same list without an
 * entity for previews, and does nothing until some renderer instance has built the list.
 */
package ru.garrarel.house;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.SCS;
import ru.garrarel.client.models.SCSObject;
import ru.garrarel.utils.PositionsHelper;

public class RenderHouse extends Render {

    public static final ResourceLocation houseTexture =
            new ResourceLocation("garrarel", "house/Home_HCS1488.png");

    /**
     * Display list id shared by all instances; -1 means it has not been built yet.
     */
    private static int list = -1;

    public RenderHouse() {
        buildList();
    }

    private static void buildList() {
        // Guard so a second renderer instance does not compile another list.
        if (list != -1) return;
        list = GL11.glGenLists(1);
        GL11.glNewList(list, GL11.GL_COMPILE);
        // The scale is recorded into the list, so every glCallList applies it inside the caller's
        // pushed matrix.
        GL11.glScalef(0.095f, 0.095f, 0.095f);

        try {
            SCSObject model = new SCSObject(
                "house.obj",
                RenderHouse.class.getResourceAsStream("/assets/garrarel/house/Home_HCS1488.obj")
            );
            model.renderAll();
        } catch (Exception e) {
            SCS.logger.warn("house.obj not load!", e);
        }

        GL11.glEndList();
    }

    /** Рендер модели дома без создания сущности — для предпросмотра. */
    public static void renderHouseModel(double x, double y, double z) {
        if (list == -1) return;
        GL11.glPushMatrix();
        GL11.glTranslated(x, y + 0.1, z);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(houseTexture);
        GL11.glCallList(list);
        GL11.glPopMatrix();
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float pitch) {
        GL11.glPushMatrix();
        GL11.glTranslated(x, y + 0.1, z);

        this.func_110776_a(houseTexture);

        if (entity instanceof EntityHouse) {
            EntityHouse house = (EntityHouse) entity;

            if (house.client) {
                boolean okByHitbox =
                        house.canPlaceHere(house.field_70170_p, house.field_70165_t, house.field_70163_u, house.field_70161_v);
                boolean okByItem = PositionsHelper.checkHousePlace(house);

                if (okByItem && okByHitbox) {
                    GL11.glColor4f(0f, 1f, 0f, 1f);
                } else {
                    GL11.glColor4f(1f, 0f, 0f, 1f);
                }
            }
        }

        GL11.glCallList(list);

        if (GL11.glIsEnabled(GL11.GL_BLEND)) {
            GL11.glDisable(GL11.GL_BLEND);
        }

        GL11.glPopMatrix();
    }
    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return null;
    }
}
