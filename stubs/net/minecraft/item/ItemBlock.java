// Stand-in for Minecraft 1.7.10: ItemBlock, the item form of a block (registered under the block's name).
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemBlock extends Item {
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
    }

    public Block func_150939_a() {
        return this.field_150939_a;
    }

    public String func_77667_c(ItemStack stack) {
        return this.field_150939_a.func_149739_a();
    }

    public String func_77658_a() {
        return this.field_150939_a.func_149739_a();
    }
}
