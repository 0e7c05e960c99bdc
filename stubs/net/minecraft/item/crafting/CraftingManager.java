// Stand-in for Minecraft 1.7.10: CraftingManager, only the members this project calls.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** Keeps the recipe list; the vanilla recipes themselves are not loaded in the stand-in. */
public class CraftingManager {
    private static final CraftingManager field_77598_a = new CraftingManager();
    private List field_77597_b = new ArrayList();

    public static final CraftingManager func_77594_a() {
        return field_77598_a;
    }

    /** addRecipe: pattern rows, then character/ingredient pairs. */
    public ShapedRecipes func_92103_a(ItemStack output, Object... params) {
        String pattern = "";
        int i = 0;
        int width = 0;
        int height = 0;
        if (params[i] instanceof String[]) {
            for (String row : (String[]) params[i++]) {
                ++height;
                width = row.length();
                pattern = pattern + row;
            }
        } else {
            while (params[i] instanceof String) {
                String row = (String) params[i++];
                ++height;
                width = row.length();
                pattern = pattern + row;
            }
        }
        HashMap<Character, ItemStack> keys = new HashMap<Character, ItemStack>();
        for (; i < params.length; i += 2) {
            Character c = (Character) params[i];
            ItemStack stack = null;
            if (params[i + 1] instanceof Item) {
                stack = new ItemStack((Item) params[i + 1]);
            } else if (params[i + 1] instanceof Block) {
                stack = new ItemStack((Block) params[i + 1], 1, 32767);
            } else if (params[i + 1] instanceof ItemStack) {
                stack = (ItemStack) params[i + 1];
            }
            keys.put(c, stack);
        }
        ItemStack[] items = new ItemStack[width * height];
        for (int k = 0; k < width * height; ++k) {
            char c = pattern.charAt(k);
            items[k] = keys.containsKey(c) ? keys.get(c).func_77946_l() : null;
        }
        ShapedRecipes recipe = new ShapedRecipes(width, height, items, output);
        this.field_77597_b.add(recipe);
        return recipe;
    }

    public void func_77596_b(ItemStack output, Object... params) {
        ArrayList list = new ArrayList();
        for (Object o : params) {
            if (o instanceof ItemStack) {
                list.add(((ItemStack) o).func_77946_l());
            } else if (o instanceof Item) {
                list.add(new ItemStack((Item) o));
            } else if (o instanceof Block) {
                list.add(new ItemStack((Block) o));
            } else {
                // A bad argument throws IllegalArgumentException in this stub, while Minecraft
                // throws a plain RuntimeException, so code that catches RuntimeException works
                // with both.
                throw new IllegalArgumentException("Invalid shapeless recipe: unknown type " + o.getClass().getName() + "!");
            }
        }
        this.field_77597_b.add(new ShapelessRecipes(output, list));
    }

    /**
     * Only the recipe list is searched; Minecraft first checks for two lone items of the same
     * repairable kind and returns one repaired item, a case this stub never produces.
     */
    public ItemStack func_82787_a(InventoryCrafting inv, World world) {
        for (Object o : this.field_77597_b) {
            IRecipe recipe = (IRecipe) o;
            if (recipe.func_77569_a(inv, world)) {
                return recipe.func_77572_b(inv);
            }
        }
        return null;
    }

    public List func_77592_b() {
        return this.field_77597_b;
    }
}
