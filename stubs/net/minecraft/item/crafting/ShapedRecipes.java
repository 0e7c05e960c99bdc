// Stand-in for Minecraft 1.7.10: ShapedRecipes, a recipe with a fixed pattern (mirrored patterns match too).
package net.minecraft.item.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ShapedRecipes implements IRecipe {
    public final int field_77576_b;
    public final int field_77577_c;
    public final ItemStack[] field_77574_d;
    private ItemStack field_77575_e;

    public ShapedRecipes(int width, int height, ItemStack[] items, ItemStack output) {
        this.field_77576_b = width;
        this.field_77577_c = height;
        this.field_77574_d = items;
        this.field_77575_e = output;
    }

    public ItemStack func_77571_b() {
        return this.field_77575_e;
    }

    public boolean func_77569_a(InventoryCrafting inv, World world) {
        for (int x = 0; x <= 3 - this.field_77576_b; ++x) {
            for (int y = 0; y <= 3 - this.field_77577_c; ++y) {
                if (this.func_77573_a(inv, x, y, true) || this.func_77573_a(inv, x, y, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean func_77573_a(InventoryCrafting inv, int offX, int offY, boolean mirror) {
        for (int col = 0; col < 3; ++col) {
            for (int row = 0; row < 3; ++row) {
                int px = col - offX;
                int py = row - offY;
                ItemStack wanted = null;
                if (px >= 0 && py >= 0 && px < this.field_77576_b && py < this.field_77577_c) {
                    wanted = mirror ? this.field_77574_d[this.field_77576_b - px - 1 + py * this.field_77576_b] : this.field_77574_d[px + py * this.field_77576_b];
                }
                ItemStack there = inv.func_70463_b(col, row);
                if (there != null || wanted != null) {
                    if (there == null || wanted == null) {
                        return false;
                    }
                    if (wanted.func_77973_b() != there.func_77973_b()) {
                        return false;
                    }
                    if (wanted.func_77960_j() != 32767 && wanted.func_77960_j() != there.func_77960_j()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public ItemStack func_77572_b(InventoryCrafting inv) {
        // The result is always a plain copy of the output; Minecraft's class can be switched to
        // also copy an ingredient's NBT tag onto the result, which this stub cannot do.
        return this.func_77571_b().func_77946_l();
    }

    public int func_77570_a() {
        return this.field_77576_b * this.field_77577_c;
    }
}
