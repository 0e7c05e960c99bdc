/*
 * Defines a single universal card item with no colour. It uses the same server-side expiry
 * stamping guard as the colour cards. Its tooltip is a fixed set of three lines, followed by the
 * expiry lines.
 */
package ru.garrarel.mods.keycard.item;

import java.util.List;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.mods.keycard.KeycardExpiry;

/**
 * Универсальная ключ-карта.
 */
public class ItemKeycardHacker extends Item {

    public ItemKeycardHacker(CreativeTabs tab) {
        func_77655_b("keycard_hacker");
        func_77625_d(1);
        func_77637_a(tab);
        func_111206_d("garrarel:keycard_hacker");
    }

    /**
     * На сервере отмечает карту, лежащую в инвентаре. Creative-игроки пропускаются.
     */
    @Override
    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean isHeld) {
        if (world.field_72995_K) return;
        if (entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75098_d) return;
        // Same guard order as the colour card, so client worlds and creative players return before
        // any stamp.
        KeycardExpiry.stampCarried(stack);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
        lines.add("§7Ключ карта §8универсального доступа");
        lines.add("§7Позволяет открывать §8любые §7двери");
        // The 30-second figure is only tooltip text; nothing in this class applies it.
        lines.add("§7во время §8сигнализации §7на 30 сек");
        KeycardExpiry.appendTooltip(lines, stack);
    }
}
