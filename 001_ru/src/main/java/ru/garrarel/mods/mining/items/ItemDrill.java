/*
 * A single-stacking item that does nothing itself; the constructor only sets its name, stack
 * limit, creative tab and texture, and the tooltip adds two gray lines.
 */
package ru.garrarel.mods.mining.items;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.tabs.Tabs;

public class ItemDrill extends Item {

    public ItemDrill() {
        super();
        func_77655_b("mining_drill");
        func_77625_d(1);
        func_77637_a(Tabs.SCSMining);
        func_111206_d("garrarel:mining_drill");
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        list.add("§8Буровые запускаются автоматически.");
        list.add("§8Предмет ни на что не влияет.");
    }
}
