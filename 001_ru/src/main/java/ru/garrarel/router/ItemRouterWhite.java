package ru.garrarel.router;

import cpw.mods.fml.common.registry.LanguageRegistry;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.tabs.Tabs;

public class ItemRouterWhite extends Item{

    public ItemRouterWhite() {
        func_77655_b("router_white");
        func_111206_d("garrarel:router_white");
        func_77637_a(Tabs.SCSAdmin);
        // Stacks up to 64; the display name is registered directly.
        func_77625_d(64);
        LanguageRegistry.addName(this, "Белый роутер");
    }

    /**
     * Always returns true and takes no other action.
     */
    public boolean func_77648_a(ItemStack item, EntityPlayer player, World world, int x, int y, int z, int side, float tileX, float tileY, float tileZ) {
        return true;
    }
}
