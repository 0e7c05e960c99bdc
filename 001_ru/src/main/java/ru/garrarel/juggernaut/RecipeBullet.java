/*
 * Crafting recipe that merges exactly two single bullets into one, adding up their remaining
 * durability. Other items in the grid do not block a match. The result is a copy of the first
 * bullet, with damage set to its maximum minus the combined remaining durability, clamped at zero.
 * It is null when the two bullets' unlocalized names differ.
 */
package ru.garrarel.juggernaut;

import com.dalmeren.common.guns.ItemBullet;

import java.util.ArrayList;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.World;

public class RecipeBullet implements IRecipe {

    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        int bullets = 0;
        for (int i = 0; i < inv.func_70297_j_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            // Every bullet stack must be of size one; exactly two must be present.
            if (stack != null && stack.func_77973_b() instanceof ItemBullet) {
                if (stack.field_77994_a != 1) {
                    return false;
                }
                bullets++;
            }
        }
        return bullets == 2;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();
        for (int i = 0; i < inv.func_70297_j_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack != null && stack.func_77973_b() instanceof ItemBullet) {
                stacks.add(stack);
            }
        }
        int newDur = 0;
        for (ItemStack s : stacks) {
            // Example: maximum 100 with damages 70 and 60 gives 30 + 40 = 70 remaining, so the
            // result's damage is 30.
            newDur += (s.func_77958_k() - s.func_77960_j());
        }
        ItemStack toReturn = ItemStack.func_77944_b(stacks.get(0));
        newDur = toReturn.func_77958_k() - newDur;
        // The sum can exceed the maximum, which would make the result damage negative, so it is
        // clamped at zero (a full bullet).
        if (newDur < 0) {
            newDur = 0;
        }
        toReturn.func_77964_b(newDur);
        return stacks.get(0).func_77977_a().equals(stacks.get(1).func_77977_a()) ? toReturn : null;
    }

    @Override
    public int func_77570_a() {
        // 9 is the recipe size, the full 3×3 grid.
        return 9;
    }

    @Override
    public ItemStack func_77571_b() {
        // null because the output depends on the inputs.
        return null;
    }

}
