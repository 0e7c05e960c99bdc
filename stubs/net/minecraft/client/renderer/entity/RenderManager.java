// Stand-in for Minecraft 1.7.10: RenderManager, only the members this project calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

// Keeps the renderer map (entity class to Render) and the view state; renders nothing.
public class RenderManager {
    public Map field_78729_o = new HashMap();
    public static RenderManager field_78727_a = new RenderManager();
    private FontRenderer field_78736_p;
    public static double field_78725_b;
    public static double field_78726_c;
    public static double field_78723_d;
    public TextureManager field_78724_e;
    public World field_78722_g;
    public EntityLivingBase field_78734_h;
    public Entity field_147941_i;
    public float field_78735_i;
    public float field_78732_j;
    public GameSettings field_78733_k;
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;

    public Render func_78715_a(Class entityClass) {
        Render render = (Render) this.field_78729_o.get(entityClass);
        if (render == null && entityClass != Entity.class && entityClass.getSuperclass() != null) {
            render = this.func_78715_a(entityClass.getSuperclass());
            this.field_78729_o.put(entityClass, render);
        }
        return render;
    }

    public Render func_78713_a(Entity entity) {
        return this.func_78715_a(entity.getClass());
    }

    /**
     * Keeps the references only; the game's also sets the viewer's angles and position from the
     * viewer entity.
     */
    public void func_147938_a(World world, TextureManager textures, FontRenderer font, EntityLivingBase viewer,
                              Entity pointed, GameSettings settings, float partialTicks) {
        this.field_78722_g = world;
        this.field_78733_k = settings;
        this.field_78734_h = viewer;
        this.field_147941_i = pointed;
        this.field_78736_p = font;
        this.field_78724_e = textures;
    }

    /**
     * Always true and draws nothing; the game's looks up the entity's renderer and draws with it.
     */
    public boolean func_147940_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        return true;
    }

    public FontRenderer func_78716_a() {
        return this.field_78736_p;
    }
}
