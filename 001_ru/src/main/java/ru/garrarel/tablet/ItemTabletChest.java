/*
 * Chest-finding tablet: it passes KIND_CHEST to the base class, which then picks the 10-second
 * fade duration, and it puts its own tooltip line before the shared radius, duration and charge
 * lines.
 */
package ru.garrarel.tablet;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Планшет, засекающий сундуки. Радиус —
 * {@link ru.garrarel.tablet.ItemTablet#SCAN_RADIUS} блоков. Подсветка
 * отображается 10 секунд.
 */
public class ItemTabletChest extends ItemTablet {

    public ItemTabletChest() {
        super(KIND_CHEST, "tablet_chest", "garrarel:tablet_chest");
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        return "§bПланшет поиска сундуков";
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        list.add("§7Сканирует сундуки");
        // Calling super after the add keeps the description as the first tooltip line.
        super.func_77624_a(stack, player, list, adv);
    }
}
