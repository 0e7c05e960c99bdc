package ru.garrarel.boost;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.World;

/* Рецепт-заглушка: никогда не совпадает и не даёт результата. */
public class RecipeBoostContainerRepair implements IRecipe {

    public static final int REPAIR_PER_IRON = 500;

    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        // Because matching always fails, the crafting result below is never requested.
        return false; // никогда не срабатывает — всегда null результат
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        return null;
    }

    @Override
    public int func_77570_a() {
        // 9 is the full 3×3 grid.
        return 9;
    }

    @Override
    public ItemStack func_77571_b() {
        return null; // нет фиксированного результата
    }
}
