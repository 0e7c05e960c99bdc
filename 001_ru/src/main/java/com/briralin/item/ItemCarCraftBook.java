/*
 * Defines an item that stacks to one, asks the mod instance to open GUI 0 for the player when
 * used, and adds a fixed line to its tooltip on the client.
 */
package com.briralin.item;

import com.briralin.core.CustomCraftMod;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.tabs.Tabs;

public class ItemCarCraftBook extends Item {
    public ItemCarCraftBook() {
        this.func_77655_b("eventtool");
        this.func_111206_d("npcmod:toolKit");
        this.func_77625_d(1);
        this.func_77637_a(Tabs.SCSAdmin);
    }

    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // The GUI is opened only when this world flag is false; the same stack is returned either
        // way.
        if (!world.field_72995_K)
            player.openGui(CustomCraftMod.instance, 0, world, 0, 1, 0);
        return stack;
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("ПКМ — Крафт");
    }
}
