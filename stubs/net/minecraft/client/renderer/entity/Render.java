// Stand-in for Minecraft 1.7.10: Render, only the members this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

// Entity renderer base; drawing helpers are no-ops.
public abstract class Render {
    protected RenderManager field_76990_c;
    protected RenderBlocks field_147909_c = new RenderBlocks();
    protected float field_76989_e;
    protected float field_76987_f = 1.0F;

    public abstract void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks);

    protected abstract ResourceLocation func_110775_a(Entity entity);

    protected void func_110777_b(Entity entity) {
        this.func_110776_a(this.func_110775_a(entity));
    }

    /**
     * Skips when no manager is set, where the game's throws.
     */
    protected void func_110776_a(ResourceLocation location) {
        if (this.field_76990_c != null && this.field_76990_c.field_78724_e != null) {
            this.field_76990_c.field_78724_e.func_110577_a(location);
        }
    }

    public void func_76976_a(RenderManager renderManager) {
        this.field_76990_c = renderManager;
    }

    public FontRenderer func_76983_a() {
        return this.field_76990_c == null ? null : this.field_76990_c.func_78716_a();
    }

    /**
     * Draws no shadow or fire, unlike the game's.
     */
    public void func_76979_b(Entity entity, double x, double y, double z, float yaw, float partialTicks) {}

    public void func_94143_a(IIconRegister register) {}

    /**
     * Draws no name tag, unlike the game's.
     */
    protected void func_147906_a(Entity entity, String name, double x, double y, double z, int maxDistance) {}
}
