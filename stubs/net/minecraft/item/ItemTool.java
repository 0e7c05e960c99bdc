// Stand-in for Minecraft 1.7.10: ItemTool, only the members this project calls.
package net.minecraft.item;

import java.util.Set;

public class ItemTool extends Item {
    private final Set field_150914_c;
    protected float field_77864_a = 4.0F;
    private final float field_77865_bY;
    protected Item.ToolMaterial field_77862_b;

    protected ItemTool(float damage, Item.ToolMaterial material, Set effectiveBlocks) {
        this.field_77862_b = material;
        this.field_150914_c = effectiveBlocks;
        this.field_77777_bU = 1;
        this.func_77656_e(material.func_77997_a());
        this.field_77864_a = material.func_77998_b();
        this.field_77865_bY = damage + material.func_78000_c();
    }

    /** The tool's efficiency on its own blocks, 1 on others. */
    public float func_150893_a(ItemStack stack, net.minecraft.block.Block block) {
        return this.field_150914_c.contains(block) ? this.field_77864_a : 1.0F;
    }

    public Item.ToolMaterial func_150913_i() {
        return this.field_77862_b;
    }
}
