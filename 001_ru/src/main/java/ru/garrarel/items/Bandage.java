package ru.garrarel.items;

import cpw.mods.fml.common.registry.LanguageRegistry;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.tabs.Tabs;

/**
 * Usable item with no food value that stops bleeding when used fully.
 */
public class Bandage extends ItemFood
{
    public Bandage()
    {
        // Zero hunger and zero saturation; always-edible is set below, so it can be used on a full
        // hunger bar.
        super(0, 0.0F, false);
        func_77848_i();
        this.func_77637_a(Tabs.SCSItems);
        String string = "Bandage";
        func_77655_b(string);
        LanguageRegistry.addName(this, string);
        func_111206_d("garrarel:bandage");
        func_77625_d(4);
    }

    /**
     * Called when the player finishes using this Item (E.g. finishes eating.). Not called when the player stops using
     * the Item before the action is complete.
     */
    public ItemStack func_77654_b(ItemStack p_77654_1_, World p_77654_2_, EntityPlayer player)
    {
        // Shrinks the stack on both sides so client and server agree; a stack of 0 is left for the
        // caller to remove.
        --p_77654_1_.field_77994_a;

        // Bleeding state is changed and synced only on the server; the client gets it through
        // sync.
        if (!player.field_70170_p.field_72995_K)
        {
            ExtendedPlayer.get(player).bleeding = false;
            ExtendedPlayer.get(player).sync();
        }

        return p_77654_1_;
    }

    /**
     * How long it takes to use or consume an item
     */
    public int func_77626_a(ItemStack p_77626_1_)
    {
        // Use takes 32 ticks, about 1.6 seconds at 20 ticks per second.
        return 32;
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advancedTooltips) {
        list.add("§7Снимает §4кровотечение");
    }

    /**
     * returns the action that specifies what animation to play when the items is being used
     */
    @Override
    public EnumAction func_77661_b(ItemStack p_77661_1_)
    {
        return EnumAction.drink;
    }
}
