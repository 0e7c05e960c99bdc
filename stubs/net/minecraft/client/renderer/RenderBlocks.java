// Stand-in for Minecraft 1.7.10: RenderBlocks, only the members this project calls.
package net.minecraft.client.renderer;

import net.minecraft.block.Block;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;

// Draws nothing; render methods answer false.
public class RenderBlocks {
    public IBlockAccess field_147845_a;
    public IIcon field_147840_d;

    public RenderBlocks() {}

    public RenderBlocks(IBlockAccess blockAccess) {
        this.field_147845_a = blockAccess;
    }

    public boolean func_147744_b() {
        return this.field_147840_d != null;
    }

    /**
     * Always null, whereas the game returns the block's icon.
     */
    public IIcon func_147787_a(Block block, int side, int meta) {
        return null;
    }

    public boolean func_147801_a(Block block, int x, int y, int z) {
        return false;
    }
}
