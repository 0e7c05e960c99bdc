// Stand-in for Minecraft 1.7.10: ShapelessRecipes, a recipe of ingredients in any arrangement.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ShapelessRecipes implements IRecipe {
    private final ItemStack field_77580_a;
    public final List field_77579_b;

    public ShapelessRecipes(ItemStack output, List ingredients) {
        this.field_77580_a = output;
        this.field_77579_b = ingredients;
    }

    public ItemStack func_77571_b() {
        return this.field_77580_a;
    }

    public boolean func_77569_a(InventoryCrafting inv, World world) {
        ArrayList left = new ArrayList(this.field_77579_b);
        for (int i = 0; i < inv.func_70302_i_(); ++i) {
            ItemStack there = inv.func_70301_a(i);
            if (there != null) {
                boolean found = false;
                for (Object o : left) {
                    ItemStack wanted = (ItemStack) o;
                    if (there.func_77973_b() == wanted.func_77973_b() && (wanted.func_77960_j() == 32767 || there.func_77960_j() == wanted.func_77960_j())) {
                        found = true;
                        left.remove(wanted);
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        return left.isEmpty();
    }

    public ItemStack func_77572_b(InventoryCrafting inv) {
        return this.field_77580_a.func_77946_l();
    }

    public int func_77570_a() {
        return this.field_77579_b.size();
    }
}
