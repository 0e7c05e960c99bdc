// Stand-in for Minecraft 1.7.10: ItemAxe, only the members this project calls.
package net.minecraft.item;

import java.util.HashSet;

public class ItemAxe extends ItemTool {
    protected ItemAxe(Item.ToolMaterial material) {
        // No effective blocks, unlike vanilla's set of planks, logs and chests.
        super(3.0F, material, new HashSet());
    }
}
