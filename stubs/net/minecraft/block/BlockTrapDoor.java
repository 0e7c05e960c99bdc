// Stand-in for Minecraft 1.7.10: BlockTrapDoor, only the members this project calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockTrapDoor extends Block {
    protected BlockTrapDoor(Material material) {
        super(material);
    }

    public boolean func_149662_c() {
        return false;
    }

    public boolean func_149686_d() {
        return false;
    }

    public static boolean func_150118_d(int meta) {
        return (meta & 4) != 0;
    }
}
