/*
 * Item that places an EntityRouterWhite on the clicked block and uses up one from the stack
 * outside creative mode. The constructor sets its unlocalized name, icon, creative tab, a stack
 * limit of 64 and its display name.
 */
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
        func_77625_d(64);
        LanguageRegistry.addName(this, "Белый роутер");
    }

    /**
     * Places the router on top of the clicked block (server side) and uses up one item, except in
     * creative.
     */
    public boolean func_77648_a(ItemStack item, EntityPlayer player, World world, int x, int y, int z, int side, float tileX, float tileY, float tileZ) {
        // On the field_72995_K side it reports success without spawning, so only one side creates
        // the entity.
        if (world.field_72995_K) return true;
        EntityRouterWhite router = new EntityRouterWhite(world);
        // +0.5 centres it on the block's x and z, and +1 puts it on the top face whichever face
        // was clicked, since side is unused.
        router.func_70107_b(x + 0.5D, y + 1.0D, z + 0.5D);
        world.func_72838_d(router);
        if (!player.field_71075_bZ.field_75098_d) item.field_77994_a--;
        return true;
    }
}
