// Stand-in for Minecraft 1.7.10: BlockDoor, only the members this project calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockDoor extends Block {
    protected BlockDoor(Material material) {
        super(material);
        this.func_149676_a(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
    }

    public boolean func_149662_c() {
        return false;
    }

    public boolean func_149686_d() {
        return false;
    }

    /** onBlockHarvested: a creative player breaking the upper half takes the lower one with it. */
    public void func_149681_a(net.minecraft.world.World world, int x, int y, int z, int meta, net.minecraft.entity.player.EntityPlayer player) {
        if (player.field_71075_bZ.field_75098_d && (meta & 8) != 0 && world.func_147439_a(x, y - 1, z) == this) {
            world.func_147468_f(x, y - 1, z);
        }
    }

    public int func_149645_b() {
        return 7;
    }
}
