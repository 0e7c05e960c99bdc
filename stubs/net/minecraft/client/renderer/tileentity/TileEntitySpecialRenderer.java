// Stand-in for Minecraft 1.7.10: TileEntitySpecialRenderer, only the members this project calls.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

public abstract class TileEntitySpecialRenderer {
    public abstract void func_147500_a(TileEntity tile, double x, double y, double z, float partialTicks);

    /**
     * No-op; the game binds.
     */
    protected void func_147499_a(ResourceLocation location) {}
}
