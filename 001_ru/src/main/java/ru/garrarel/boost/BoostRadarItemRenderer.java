/*
 * Draws a first-person radar in place of the held item. A 64-unit square screen is set in front of
 * the view, with a white dot at its centre for the player and gold dots for each EntityBoostItem
 * within 180 blocks horizontally. Offsets are scaled so 180 blocks reaches the screen edge.
 */
package ru.garrarel.boost;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.IItemRenderer;

import org.lwjgl.opengl.GL11;

/**
 * Радар усилений в руке (от первого лица): круглый экран с точками лежащих в мире усилителей
 * ({@link EntityBoostItem}) в радиусе 180 блоков.
 */
@SideOnly(Side.CLIENT)
public class BoostRadarItemRenderer implements IItemRenderer {

    private static final double RADIUS = 180.0D;
    private static final int SCREEN = 64;

    @Override
    public boolean handleRenderType(ItemStack item, ItemRenderType type) {
        // Only the first-person view is drawn this way.
        return type == ItemRenderType.EQUIPPED_FIRST_PERSON;
    }

    @Override
    public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper) {
        return false;
    }

    @Override
    public void renderItem(ItemRenderType type, ItemStack item, Object... data) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer p = mc.field_71439_g;
        if (p == null || mc.field_71441_e == null) return;

        GL11.glPushMatrix();
        // Saves the enable and colour state, so lighting and culling come back at the pop.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glTranslatef(0.6F, 1.2F, -1.2F);
        GL11.glRotatef(90F, 0F, 1F, 0F);
        // The negative scale flips the axes so 2D GUI drawing with Y pointing down shows the right
        // way round. At 0.01, the 64-unit screen is 0.64 blocks wide.
        GL11.glScalef(-0.01F, -0.01F, -0.01F);

        Gui.func_73734_a(0, 0, SCREEN, SCREEN, 0xE0101810);
        int half = SCREEN / 2;
        Gui.func_73734_a(half - 1, half - 1, half + 1, half + 1, 0xFFFFFFFF);
        for (Object o : mc.field_71441_e.field_72996_f) {
            if (!(o instanceof EntityBoostItem)) continue;
            EntityBoostItem e = (EntityBoostItem) o;
            double dx = e.field_70165_t - p.field_70165_t;
            double dz = e.field_70161_v - p.field_70161_v;
            // The squared comparison skips the square root, and only X and Z count.
            if (dx * dx + dz * dz > RADIUS * RADIUS) continue;
            // Half of 64 is 32, so dx = 90 maps to 32 + 90/180*32 = 48. Z offsets map to the
            // screen's vertical axis.
            int px = half + (int) (dx / RADIUS * half);
            int pz = half + (int) (dz / RADIUS * half);
            Gui.func_73734_a(px - 1, pz - 1, px + 1, pz + 1, 0xFFFFD700);
        }

        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }
}
