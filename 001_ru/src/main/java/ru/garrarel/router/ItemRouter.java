package ru.garrarel.router;

import cpw.mods.fml.common.registry.LanguageRegistry;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.tabs.Tabs;

/**
 * Роутер ЭМИ-импульса.
 */
public class ItemRouter extends Item {

    public ItemRouter() {
        func_77655_b("router");
        func_111206_d("garrarel:router");
        func_77637_a(Tabs.SCSAdmin);
        // Stacks up to 64; the name is registered directly here as a fixed display name.
        func_77625_d(64);
        LanguageRegistry.addName(this, "Роутер ЭМИ-импульса");
    }

    /**
     * Places the router on top of the clicked block (server side) and uses up one item, except in
     * creative.
     */
    public boolean func_77648_a(ItemStack item, EntityPlayer player, World world, int x, int y, int z, int side, float tileX, float tileY, float tileZ) {
        if (world.field_72995_K) return true;
        EntityRouter router = new EntityRouter(world);
        router.func_70107_b(x + 0.5D, y + 1.0D, z + 0.5D);
        world.func_72838_d(router);
        if (!player.field_71075_bZ.field_75098_d) item.field_77994_a--;
        return true;
    }
}
