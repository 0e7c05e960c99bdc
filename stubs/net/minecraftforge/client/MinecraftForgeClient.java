// Stand-in for Minecraft Forge 1.7.10: MinecraftForgeClient, only the members this project calls.
package net.minecraftforge.client;

import java.util.IdentityHashMap;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

// Keeps the item renderers registered per item.
public class MinecraftForgeClient {
    private static final IdentityHashMap<Item, IItemRenderer> customItemRenderers = new IdentityHashMap<Item, IItemRenderer>();

    public static void registerItemRenderer(Item item, IItemRenderer renderer) {
        customItemRenderers.put(item, renderer);
    }

    public static IItemRenderer getItemRenderer(ItemStack item, IItemRenderer.ItemRenderType type) {
        IItemRenderer renderer = customItemRenderers.get(item.func_77973_b());
        if (renderer != null && renderer.handleRenderType(item, type)) {
            return renderer;
        }
        return null;
    }
}
