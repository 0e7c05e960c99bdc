package ru.garrarel.client.optimize;

import net.minecraft.block.Block;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.MathHelper;

/**
 * Walks the blocks a straight line passes through and tells whether one of them is opaque.
 */
public final class OcclusionRaycast {

    private OcclusionRaycast() {
    }

    public static boolean hasOpaqueOnPath(WorldClient world, double x0, double y0, double z0, double x1, double y1, double z1) {
        double dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Steps of a quarter block; the start and end blocks are the viewer's and the target's own.
        int steps = (int) Math.ceil(length * 4.0D);
        int lastX = MathHelper.func_76128_c(x0), lastY = MathHelper.func_76128_c(y0), lastZ = MathHelper.func_76128_c(z0);
        int endX = MathHelper.func_76128_c(x1), endY = MathHelper.func_76128_c(y1), endZ = MathHelper.func_76128_c(z1);
        // Starting at 1 skips the viewer's own block. A zero-length line runs no steps and reports
        // no occlusion.
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            int bx = MathHelper.func_76128_c(x0 + dx * t);
            int by = MathHelper.func_76128_c(y0 + dy * t);
            int bz = MathHelper.func_76128_c(z0 + dz * t);
            // Several quarter-block samples land in the same block, so each block is checked once.
            if (bx == lastX && by == lastY && bz == lastZ) continue;
            lastX = bx;
            lastY = by;
            lastZ = bz;
            // Reaching the target's block ends the walk, so the target never occludes itself.
            if (bx == endX && by == endY && bz == endZ) break;
            Block block = world.func_147439_a(bx, by, bz);
            if (block != null && block.func_149662_c()) return true;
        }
        return false;
    }
}
