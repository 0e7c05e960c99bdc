// Stand-in for Minecraft 1.7.10: RenderItem, only the members this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

// Item drawing is a no-op in the stand-in.
public class RenderItem extends Render {
    public boolean field_77024_a = true;
    public float field_77023_b;

    public RenderItem() {
        this.field_76989_e = 0.15F;
        this.field_76987_f = 0.75F;
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {}

    /**
     * Gives null, where the game's gives the block or item atlas for the entity's stack.
     */
    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return null;
    }

    public void func_77015_a(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {}

    public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {}

    public void func_77021_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {}

    public void func_94148_a(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y, String text) {}
}
