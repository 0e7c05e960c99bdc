// Stand-in for Minecraft 1.7.10: BlockDoublePlant, only the members this project calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.util.IIcon;

public class BlockDoublePlant extends Block {
    public IIcon[] field_149891_b = new IIcon[2];
    private IIcon[] field_149893_M = new IIcon[6];
    private IIcon[] field_149894_N = new IIcon[6];

    public BlockDoublePlant() {
        super(Material.field_151585_k);
        this.func_149711_c(0.0F);
        this.func_149663_c("doublePlant");
    }

    public boolean func_149662_c() {
        return false;
    }

    public boolean func_149686_d() {
        return false;
    }

    public int func_149645_b() {
        return 40;
    }

    public static boolean func_149887_c(int meta) {
        return (meta & 8) != 0;
    }

    public static int func_149890_d(int meta) {
        return meta & 7;
    }

    /**
     * No icons are ever registered here, so this returns null, unlike vanilla, which fills both
     * arrays.
     */
    public IIcon func_149888_a(boolean top, int type) {
        return top ? this.field_149893_M[type] : this.field_149894_N[type];
    }
}
