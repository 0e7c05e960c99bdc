// Stand-in for Minecraft 1.7.10: ItemFood, only the members this project calls.
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class ItemFood extends Item {
    public final int field_77855_a;
    private final int field_77853_b;
    private final float field_77854_c;
    private final boolean field_77856_bY;
    private boolean field_77852_bZ;

    public ItemFood(int heal, float saturation, boolean wolfFood) {
        this.field_77855_a = 32;
        this.field_77853_b = heal;
        this.field_77856_bY = wolfFood;
        this.field_77854_c = saturation;
    }

    public ItemFood(int heal, boolean wolfFood) {
        this(heal, 0.6F, wolfFood);
    }

    /** onEaten: one item is used up. */
    public ItemStack func_77654_b(ItemStack stack, World world, EntityPlayer player) {
        // Only one item is used up here. Minecraft also adds the food and saturation to the
        // player's food stats and plays the burp sound before onFoodEaten.
        --stack.field_77994_a;
        this.func_77849_c(stack, world, player);
        return stack;
    }

    protected void func_77849_c(ItemStack stack, World world, EntityPlayer player) {
    }

    public int func_77626_a(ItemStack stack) {
        return 32;
    }

    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.eat;
    }

    /** onItemRightClick: starts using (eating) the stack when the player may eat. */
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (player.func_71043_e(this.field_77852_bZ)) {
            player.func_71008_a(stack, this.func_77626_a(stack));
        }
        return stack;
    }

    public int func_150905_g(ItemStack stack) {
        return this.field_77853_b;
    }

    public float func_150906_h(ItemStack stack) {
        return this.field_77854_c;
    }

    public boolean func_77845_h() {
        return this.field_77856_bY;
    }

    public ItemFood func_77848_i() {
        this.field_77852_bZ = true;
        return this;
    }
}
