/*
 * An item that, when used while world.field_72995_K is false, opens the mod's GUI with id 0 at the
 * player's position, and whose tooltip shows remaining uses followed by usage hints.
 */
package ru.garrarel.mods.customrepair.item;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.mods.customrepair.CustomRepair;
import ru.garrarel.tabs.Tabs;

public class ItemRepairTool extends Item {
    public ItemRepairTool() {
        super();
        this.func_77625_d(1);
        this.func_77656_e(32);
        this.func_77637_a(Tabs.SCSItems);
        this.func_77655_b("repair_tool");
        this.func_111206_d("garrarel:toolKit");
    }

    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (!world.field_72995_K) {
            // The double coordinates are cast to int, which truncates toward zero, so a position
            // of -3.7 becomes -3 rather than -4.
            player.openGui(CustomRepair.instance, 0, world, (int) player.field_70165_t, (int) player.field_70163_u, (int) player.field_70161_v);
        }
        return stack;
    }

    public void func_77624_a(ItemStack stack, EntityPlayer player, List tooltip, boolean advanced) {
        int maxDur = stack.func_77958_k();
        // Remaining uses are func_77958_k minus func_77960_j; for example, 32 and 5 give a tooltip
        // of 27/32. The empty string added afterwards shows as a blank separator line.
        int currentDur = maxDur - stack.func_77960_j();
        tooltip.add("§7Использований: §a" + currentDur + "§7/§a" + maxDur);
        tooltip.add("§fПредмет для починки");
        tooltip.add("");
        tooltip.add("§8Нажмите ПКМ, держа в руках, ");
        tooltip.add("§8чтобы открыть список крафтов");
    }
}
