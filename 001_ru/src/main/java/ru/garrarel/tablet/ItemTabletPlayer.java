/*
 * Player-finding tablet: KIND_PLAYER makes getFadeDuration return FADE_DURATION_MS, so the tooltip
 * shows 3000 / 1000 = 3 seconds, and the display name is a fixed string.
 */
package ru.garrarel.tablet;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Планшет, засекающий игроков поблизости. Радиус —
 * {@link ru.garrarel.tablet.ItemTablet#SCAN_RADIUS} блоков. Подсветка
 * отображается 3 секунды.
 */
public class ItemTabletPlayer extends ItemTablet {

    public ItemTabletPlayer() {
        super(KIND_PLAYER, "tablet_player", "garrarel:tablet_player");
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        return "§bПланшет поиска игроков";
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        list.add("§7Сканирует игроков поблизости");
        // Super runs last, so the radius, duration and charge lines follow this description.
        super.func_77624_a(stack, player, list, adv);
    }
}
