/*
 * Crafting recipe that recharges a tablet. The matching check accepts a grid holding exactly one
 * tablet, at least one battery and nothing else, and only while the tablet's charge is below 10.
 * The result method then builds a one-item copy of that tablet with its charge raised by 5, capped
 * at 10.
 */
package ru.garrarel.tablet;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.World;

public class TabletRepairRecipe implements IRecipe {

    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        ItemStack tablet = null;
        boolean hasBattery = false;

        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (s == null) continue;

            if (s.func_77973_b() instanceof ItemTablet) {
                // A second tablet rejects the whole grid, so the result always has a single source
                // stack.
                if (tablet != null) return false;
                tablet = s;
            } else if (s.func_77973_b() instanceof ItemTabletBattery) {
                // Extra batteries count the same as one: the charge gain is a fixed 5 however many
                // are placed.
                hasBattery = true;
            } else {
                return false;
            }
        }

        if (tablet == null) return false;
        if (!hasBattery) return false;
        // A full tablet (charge 10) does not match; for example, charge 7 matches and charge 10
        // does not.
        return ItemTablet.getCharge(tablet) < 10;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        ItemStack tablet = null;
        boolean hasBattery = false;

        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (s == null) continue;

            if (s.func_77973_b() instanceof ItemTablet) {
                // There is no duplicate or foreign-item check here, so this method relies on the
                // matching check having accepted the grid first.
                tablet = s;
            } else if (s.func_77973_b() instanceof ItemTabletBattery) {
                hasBattery = true;
            }
        }

        if (tablet != null && hasBattery) {
            ItemStack result = tablet.func_77946_l();
            // The result is a single tablet even if the source stack was larger.
            result.field_77994_a = 1;
            // Example: charge 7 gives min(10, 12) = 10, and charge 3 gives 8.
            int newCharge = Math.min(10, ItemTablet.getCharge(tablet) + 5);
            ItemTablet.setCharge(result, newCharge);
            return result;
        }
        return null;
    }

    @Override
    public int func_77570_a() {
        return 9;
    }

    @Override
    public ItemStack func_77571_b() {
        // There is no fixed output, because the result depends on the input tablet's charge.
        return null;
    }
}
