/*
 * Draws EntityCrate instances with one shared crate model and binds a texture chosen by the
 * crate's client-side level string. The method at 370 returns a texture through the same tex
 * lookup. Texture locations are built on first use and cached per level name in TEX, so each level
 * creates one ResourceLocation.
 */
package ru.garrarel.mods.crates.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.crates.entity.EntityCrate;

@SideOnly(Side.CLIENT)
public class RenderCrate extends Render {

    private static final float SCALE = 1.0f;
    private static final float Y_OFFSET = 0.0f;
    private static final float ROT_Y = 0.0f;

    /**
     * A single static model is shared by every renderer instance and is loaded when this class
     * initialises.
     */
    private static final ModelCrate MODEL = new ModelCrate();
    private static final Map<String, ResourceLocation> TEX = new HashMap<String, ResourceLocation>();

    private static ResourceLocation tex(String level) {
        // A null or empty level falls back to "green", so both resolve to obj/crate_green.png.
        if (level == null || level.isEmpty()) level = "green";
        ResourceLocation r = TEX.get(level);
        if (r == null) {
            // assets/garrarel/obj/crate_<level>.png
            r = new ResourceLocation("garrarel", "obj/crate_" + level + ".png");
            TEX.put(level, r);
        }
        return r;
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        // Entities that are not crates are skipped before any GL state is changed.
        if (!(entity instanceof EntityCrate)) return;

        String level = ((EntityCrate) entity).getLevelClient();

        GL11.glPushMatrix();
        GL11.glTranslated(x, y + Y_OFFSET, z);
        // Culling is turned off while drawing and back on before popping the matrix, so both faces
        // of the model are drawn.
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_ALPHA_TEST);

        func_110776_a(tex(level));
        GL11.glColor4f(1f, 1f, 1f, 1f);
        MODEL.render();

        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glPopMatrix();
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        // Uses the same tex lookup as drawing, with "green" for any entity that is not a crate.
        return tex(entity instanceof EntityCrate ? ((EntityCrate) entity).getLevelClient() : "green");
    }
}
