/*
 * Defines a stackable clan activity coin item with a creative tab, a display name, a client icon
 * and a fixed two-line tooltip; the item adds no use behaviour of its own.
 */
package ru.garrarel.squads.items;

import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;

import ru.garrarel.tabs.Tabs;

/**
 * Монета клановой активности — используется для прокачки клана.
 * Собственной логики у предмета нет.
 */
public class ItemSquadActivityCoin extends Item {

    public ItemSquadActivityCoin() {
        func_77655_b("squadActivityCoin");
        // Up to 64 coins fit in one stack, unlike the verification coin, which stacks singly.
        func_77625_d(64);
        func_77637_a(Tabs.SCSItems);
        LanguageRegistry.addName(this, "\u00A76\u041C\u043E\u043D\u0435\u0442\u0430 \u043A\u043B\u0430\u043D\u043E\u0432\u043E\u0439 \u0430\u043A\u0442\u0438\u0432\u043D\u043E\u0441\u0442\u0438");
    }

    /**
     * This runs on the client only and registers the icon under the garrarel texture domain.
     */
    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        this.field_77791_bV = reg.func_94245_a("garrarel:squadActivityCoin");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        // Both tooltip lines are constant and depend on neither the stack nor the player.
        list.add(EnumChatFormatting.GRAY + "Монета клановой активности");
        list.add(EnumChatFormatting.DARK_GRAY + "Используется для прокачки клана");
    }
}
