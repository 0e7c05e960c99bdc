// Stand-in for Minecraft 1.7.10: BlockFenceGate, only the members this project calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockFenceGate extends Block {
    public BlockFenceGate() {
        super(Material.field_151575_d);
    }

    public boolean func_149662_c() {
        return false;
    }

    public boolean func_149686_d() {
        return false;
    }

    public static boolean func_149896_b(int meta) {
        return (meta & 4) != 0;
    }
}
