/*
 * An item with no behaviour beyond its registration settings and a tooltip. The two grey lore
 * lines are added on every tooltip request, whatever the advanced flag is.
 */
package ru.garrarel.mods.zeemus.items;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.tabs.Tabs;

public class ItemZeemusShard extends Item {

    public ItemZeemusShard() {
        this.func_77655_b("zeemus_shard");
        this.func_77625_d(1);
        this.func_77637_a(Tabs.SCSItems);
        this.func_111206_d("garrarel:zeemus_shard");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
        lines.add("§7Древний осколок устройства неизвестного происхождения.");
        lines.add("§7Судя по всему предназначался для создания виртуальных миров.");
    }
}
