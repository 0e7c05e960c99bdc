/*
 * Draws cross-shaped plants, double-height plants and crops with hand-built quads in place of the
 * hooked vanilla methods, and wraps the hooked sortAndRender with WindShader.begin and
 * WindShader.end. Each plant hook works out a tint, an icon and an offset derived from the block
 * position, then hands off to crossedSquares or crops. Both of those emit geometry only through
 * plane. plane gives the upper edge the passed alpha and the lower edge 0xFF, which makes each
 * plant's top semi-transparent. All drawing goes to the shared Tessellator.field_78398_a.
 */
package ru.garrarel.client.realism;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gloomyfolken.hooklib.asm.Hook;
import gloomyfolken.hooklib.asm.ReturnCondition;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.util.IIcon;

/**
 * Лёгкие хуки реализма для 1.7.10:
 *
 *   - {@link #sortAndRender}: HEAD/RETURN для ветрового шейдера.
 *   - {@link #renderCrossedSquares} / {@link #renderBlockDoublePlant} / {@link #renderBlockCrops}:
 *     собственная отрисовка растений с полупрозрачным верхом.
 */
@SideOnly(Side.CLIENT)
public class RealismHooks {

    /**
     * Runs when the hooked sortAndRender starts and pairs with the injectOnExit overload below.
     * WindShader.begin receives the same entity, pass and partialTicks as that render pass.
     */
    @Hook
    public static void sortAndRender(RenderGlobal renderGlobal, EntityLivingBase entity, int pass, double partialTicks) {
        WindShader.begin(entity, pass, partialTicks);
    }

    /**
     * Runs when sortAndRender returns, so each begin call on entry is followed by WindShader.end.
     * The return value s is only accepted to match the hook signature and is not read.
     */
    @Hook(injectOnExit = true)
    public static void sortAndRender(RenderGlobal renderGlobal, EntityLivingBase entity, int pass, double partialTicks, @Hook.ReturnValue int s) {
        WindShader.end();
    }

    /**
     * Рисует траву и цветы крестом со случайным смещением в блоке.
     */
    @Hook(returnCondition = ReturnCondition.ALWAYS)
    public static boolean renderCrossedSquares(RenderBlocks renderblocks, Block block, int x, int y, int z) {
        Tessellator tessellator = Tessellator.field_78398_a;

        tessellator.func_78380_c(block.func_149677_c(renderblocks.field_147845_a, x, y, z));
        int mult = block.func_149720_d(renderblocks.field_147845_a, x, y, z);
        // Splits the packed 0xRRGGBB tint into 0..1 floats, e.g. 0x7FB238 gives r≈0.498, g≈0.698,
        // b≈0.220.
        float r = (float)(mult >> 16 & 255) / 255f;
        float g = (float)(mult >> 8 & 255) / 255f;
        float b = (float)(mult & 255) / 255f;
        // When EntityRenderer.field_78517_a is set, the channels are remixed: red becomes a
        // 30/59/11 weighted sum, while green and blue each keep 70 percent of themselves plus 30
        // percent of red.
        if (EntityRenderer.field_78517_a) {
            float ar = (r * 30f + g * 59f + b * 11f) / 100f;
            float ag = (r * 30f + g * 70f) / 100f;
            float ab = (r * 30f + b * 70f) / 100f;
            r = ar;
            g = ag;
            b = ab;
        }
        double dx = x;
        double dy = y;
        double dz = z;

        // A hash of x, y and z drives the offset. Each 4-bit field n (0..15) maps to n/15 - 0.5,
        // moving x and z by up to ±0.25 block. The y field maps to (n/15 - 1) * 0.2, lowering the
        // plant by 0 to 0.2 block; n = 15 gives dx = +0.25 and dy = 0.
        if (block == Blocks.field_150329_H) {
            long gen = x * 3129871 ^ z * 116129781L ^ y;
            gen = gen * gen * 42317861L + gen * 11L;
            dx += ((gen >> 16 & 0xFL) / 15f - 0.5D) * 0.5D;
            dy += ((gen >> 20 & 0xF) / 15f - 1.0D) * 0.2D;
            dz += ((gen >> 24 & 0xF) / 15f - 0.5D) * 0.5D;
        } else if (block == Blocks.field_150328_O || block == Blocks.field_150327_N) {
            long gen = x * 3129871 ^ z * 116129781L ^ y;
            gen = gen * gen * 42317861L + gen * 11L;
            dx += ((gen >> 16 & 0xF) / 15f - 0.5D) * 0.3D;
            dz += ((gen >> 24 & 0xF) / 15f - 0.5D) * 0.3D;
        }

        // Asks for the side-0 icon using the metadata at this position.
        IIcon icon = renderblocks.func_147787_a(block, 0, renderblocks.field_147845_a.func_72805_g(x, y, z));

        // When func_147744_b() is true, field_147840_d replaces the block's own icon; all three
        // plant hooks do the same swap.
        if (renderblocks.func_147744_b()) {
            icon = renderblocks.field_147840_d;
        }

        // The tint goes back to 0..255 ints and one full-size cross is drawn with alpha 245 on its
        // upper edge.
        crossedSquares(tessellator, icon, dx, dy, dz, 1f, (int) (r * 255f), (int) (g * 255f), (int) (b * 255f), 245);

        // With ReturnCondition.ALWAYS, the hooked method returns this value.
        return true;
    }

    @Hook(returnCondition = ReturnCondition.ALWAYS)
    public static boolean renderBlockDoublePlant(RenderBlocks renderblocks, BlockDoublePlant block, int x, int y, int z) {
        // radius sets both the ±0.15 horizontal jitter and how far the sunflower face's lower edge
        // sits from the center.
        double radius = 0.3D;
        Tessellator tessellator = Tessellator.field_78398_a;

        tessellator.func_78380_c(block.func_149677_c(renderblocks.field_147845_a, x, y, z));
        int mult = block.func_149720_d(renderblocks.field_147845_a, x, y, z);
        float r = (float)(mult >> 16 & 255) / 255f;
        float g = (float)(mult >> 8 & 255) / 255f;
        float b = (float)(mult & 255) / 255f;
        if (EntityRenderer.field_78517_a) {
            float ar = (r * 30f + g * 59f + b * 11f) / 100f;
            float ag = (r * 30f + g * 70f) / 100f;
            float ab = (r * 30f + b * 70f) / 100f;
            r = ar;
            g = ag;
            b = ab;
        }

        double dx = x;
        double dy = y;
        double dz = z;

        // y is left out of the hash, so both halves of one plant get the same offset and stay
        // aligned.
        long gen = x * 3129871 ^ z * 116129781L;
        gen = gen * gen * 42317861L + gen * 11L;
        dx += ((gen >> 16 & 0xFL) / 15f - 0.5D) * radius;

        dz += ((gen >> 24 & 0xFL) / 15f - 0.5D) * radius;

        int meta = renderblocks.field_147845_a.func_72805_g(x, y, z);
        boolean isTopHalf = BlockDoublePlant.func_149887_c(meta);

        int variant;

        // A top half with no matching block directly below draws nothing and returns false.
        // Otherwise its variant comes from the lower block's metadata.
        if (isTopHalf) {
            if (renderblocks.field_147845_a.func_147439_a(x, y - 1, z) != block) {
                return false;
            }
            variant = BlockDoublePlant.func_149890_d(renderblocks.field_147845_a.func_72805_g(x, y - 1, z));
        } else {
            variant = BlockDoublePlant.func_149890_d(meta);
        }

        IIcon icon = block.func_149888_a(isTopHalf, variant);
        // The top half's upper edge uses alpha 245, slightly more transparent than the bottom
        // half's 250.
        int alpha = isTopHalf ? 245 : 250;

        if (renderblocks.func_147744_b()) {
            icon = renderblocks.field_147840_d;
        }

        int R = (int) (r * 255f);
        int G = (int) (g * 255f);
        int B = (int) (b * 255f);
        crossedSquares(tessellator, icon, dx, dy, dz, 1f, R, G, B, alpha);

        // A variant-0 top half gets an extra tilted face. Its angle is cos(gen*0.8)*0.1π, so it
        // stays within ±18 degrees and is the same each time for a given position.
        if (isTopHalf && variant == 0) {
            // Повёрнутая на случайный угол пара граней цветка подсолнуха.
            icon = block.field_149891_b[0];
            double angle = Math.cos(gen * 0.8D) * Math.PI * 0.1D;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double u = (double)icon.func_94209_e();
            double v = (double)icon.func_94206_g();
            double u2 = (double)icon.func_94212_f();
            double v2 = (double)icon.func_94210_h();
            // A and B form the lower edge at y+0, shifted by radius along the rotated axis; C and
            // D form the upper edge at y+1, shifted 0.05 the other way, so the face leans across
            // the center. At angle 0, A is (0.8, 1.0) and C is (0.45, 0.0).
            double Ax = 0.5D + radius * cos - 0.5D * sin;
            double Az = 0.5D + 0.5D * cos + radius * sin;
            double Bx = 0.5D + radius * cos + 0.5D * sin;
            double Bz = 0.5D + -0.5D * cos + radius * sin;
            double Cx = 0.5D + -0.05D * cos + 0.5D * sin;
            double Cz = 0.5D + -0.5D * cos + -0.05D * sin;
            double Dx = 0.5D + -0.05D * cos - 0.5D * sin;
            double Dz = 0.5D + 0.5D * cos + -0.05D * sin;

            // Follows the same pattern as plane: the upper pair gets alpha and the lower pair gets
            // 0xFF.
            tessellator.func_78370_a(R, G, B, alpha);
            tessellator.func_78374_a(dx + Cx, dy + 1.0F, dz + Cz, u, v2);
            tessellator.func_78374_a(dx + Dx, dy + 1.0F, dz + Dz, u2, v2);

            tessellator.func_78370_a(R, G, B, 0xFF);
            tessellator.func_78374_a(dx + Ax, dy + 0.0F, dz + Az, u2, v);
            tessellator.func_78374_a(dx + Bx, dy + 0.0F, dz + Bz, u, v);

            // The second face uses field_149891_b[1] over the same four corners in reverse order,
            // so it covers the opposite side of the first.
            icon = block.field_149891_b[1];
            u = (double)icon.func_94209_e();
            v = (double)icon.func_94206_g();
            u2 = (double)icon.func_94212_f();
            v2 = (double)icon.func_94210_h();

            tessellator.func_78370_a(R, G, B, alpha);
            tessellator.func_78374_a(dx + Dx, dy + 1.0F, dz + Dz, u, v2);
            tessellator.func_78374_a(dx + Cx, dy + 1.0F, dz + Cz, u2, v2);

            tessellator.func_78370_a(R, G, B, 0xFF);
            tessellator.func_78374_a(dx + Bx, dy + 0.0F, dz + Bz, u2, v);
            tessellator.func_78374_a(dx + Ax, dy + 0.0F, dz + Az, u, v);
        }

        return true;
    }

    @Hook(returnCondition = ReturnCondition.ALWAYS)
    public static boolean renderBlockCrops(RenderBlocks renderblocks, Block block, int x, int y, int z) {
        Tessellator tessellator = Tessellator.field_78398_a;

        tessellator.func_78380_c(block.func_149677_c(renderblocks.field_147845_a, x, y, z));
        IIcon icon = renderblocks.func_147787_a(block, 0, renderblocks.field_147845_a.func_72805_g(x, y, z));

        if (renderblocks.func_147744_b()) {
            icon = renderblocks.field_147840_d;
        }

        // Crops skip the tint and always pass white. The grid sits one sixteenth of a block lower,
        // with alpha 250.
        crops(tessellator, icon, x, y - 0.0625F, z, 250);

        return true;
    }

    /**
     * Vertices run top-A, bottom-A, bottom-B, top-B, with u at A, u2 at B, v on top and v2 below.
     * Swapping A and B reverses the order, so callers draw each face twice with the ends swapped.
     */
    private static void plane(Tessellator tessellator, int R, int G, int B, int alpha, double Ax, double Az, double Bx, double Bz, double y, double size, double u, double v, double u2, double v2) {
        tessellator.func_78370_a(R, G, B, alpha);
        tessellator.func_78374_a(Ax, y + size, Az, u, v);
        tessellator.func_78370_a(R, G, B, 0xFF);
        tessellator.func_78374_a(Ax, y, Az, u, v2);
        tessellator.func_78374_a(Bx, y, Bz, u2, v2);
        tessellator.func_78370_a(R, G, B, alpha);
        tessellator.func_78374_a(Bx, y + size, Bz, u2, v);
    }

    private static void crossedSquares(Tessellator tessellator, IIcon icon, double x, double y, double z, float scale, int R, int G, int B, int alpha) {
        double u = (double)icon.func_94209_e();
        double v = (double)icon.func_94206_g();
        double u2 = (double)icon.func_94212_f();
        double v2 = (double)icon.func_94210_h();

        // At scale 1 the diagonals stay 0.05 inside each block edge; scale also sets the plane
        // height. The four planes are the two diagonals, each drawn in both directions.
        double radius = 0.45D * (double)scale;
        double minX = x + 0.5D - radius;
        double maxX = x + 0.5D + radius;
        double minZ = z + 0.5D - radius;
        double maxZ = z + 0.5D + radius;

        plane(tessellator, R, G, B, alpha, minX, minZ, maxX, maxZ, y, scale, u, v, u2, v2);
        plane(tessellator, R, G, B, alpha, maxX, maxZ, minX, minZ, y, scale, u, v, u2, v2);
        plane(tessellator, R, G, B, alpha, minX, maxZ, maxX, minZ, y, scale, u, v, u2, v2);
        plane(tessellator, R, G, B, alpha, maxX, minZ, minX, maxZ, y, scale, u, v, u2, v2);
    }

    private static void crops(Tessellator tessellator, IIcon icon, double x, double y, double z, int alpha) {
        double u = (double)icon.func_94209_e();
        double v = (double)icon.func_94206_g();
        double u2 = (double)icon.func_94212_f();
        double v2 = (double)icon.func_94210_h();

        // Builds a hash-mark grid: two full-length planes along z at x+0.25 and x+0.75, then two
        // along x at z+0.25 and z+0.75. Each is drawn in both directions, eight planes in all.
        double minX = x + 0.25D;
        double maxX = x + 0.75D;
        double minZ = z + 0.0D;
        double maxZ = z + 1.0D;

        plane(tessellator, 255, 255, 255, alpha, minX, minZ, minX, maxZ, y, 1.0f, u, v, u2, v2);
        plane(tessellator, 255, 255, 255, alpha, minX, maxZ, minX, minZ, y, 1.0f, u, v, u2, v2);
        plane(tessellator, 255, 255, 255, alpha, maxX, maxZ, maxX, minZ, y, 1.0f, u, v, u2, v2);
        plane(tessellator, 255, 255, 255, alpha, maxX, minZ, maxX, maxZ, y, 1.0f, u, v, u2, v2);

        minX = x + 0.0D;
        maxX = x + 1.0D;
        minZ = z + 0.25D;
        maxZ = z + 0.75D;

        plane(tessellator, 255, 255, 255, alpha, minX, minZ, maxX, minZ, y, 1.0f, u, v, u2, v2);
        plane(tessellator, 255, 255, 255, alpha, maxX, minZ, minX, minZ, y, 1.0f, u, v, u2, v2);
        plane(tessellator, 255, 255, 255, alpha, maxX, maxZ, minX, maxZ, y, 1.0f, u, v, u2, v2);
        plane(tessellator, 255, 255, 255, alpha, minX, maxZ, maxX, maxZ, y, 1.0f, u, v, u2, v2);
    }

}
