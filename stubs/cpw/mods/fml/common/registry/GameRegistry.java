// Stand-in for Forge Mod Loader (FML) 1.7.10: GameRegistry, only the members this project calls.
package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.Loader;
import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;

/**
 * Registers items and blocks under "<active modid>:<name>" in Item.field_150901_e /
 * Block.field_149771_c with fresh ids (mod blocks on the first id free in both registries, mod items from 4096), as
 * FML's GameData does; a block also gets its ItemBlock under the same id and name.
 */
public class GameRegistry {
    private static int nextBlockId = 256;
    private static int nextItemId = 4096;

    public static synchronized Item registerItem(Item item, String name) {
        return registerItem(item, name, null);
    }

    public static synchronized Item registerItem(Item item, String name, String modId) {
        String owner = modId != null ? modId : Loader.instance().activeModId();
        int id = nextItemId++;
        Item.field_150901_e.func_148756_a(id, owner + ":" + name, item);
        return item;
    }

    public static void registerTileEntity(Class<? extends net.minecraft.tileentity.TileEntity> tileEntityClass, String id) {
        net.minecraft.tileentity.TileEntity.func_145826_a(tileEntityClass, id);
    }

    public static synchronized Block registerBlock(Block block, String name) {
        return registerBlock(block, ItemBlock.class, name);
    }

    public static synchronized Block registerBlock(Block block, Class<? extends ItemBlock> itemclass, String name) {
        String full = Loader.instance().activeModId() + ":" + name;
        int id = nextBlockId;
        while (Block.field_149771_c.func_148753_b(id) || Item.field_150901_e.func_148753_b(id)) id++;
        nextBlockId = id + 1;
        Block.field_149771_c.func_148756_a(id, full, block);
        if (itemclass != null) {
            try {
                ItemBlock item = itemclass.getConstructor(Block.class).newInstance(block);
                Item.field_150901_e.func_148756_a(id, full, item);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot make the item for block " + full, e);
            }
        }
        return block;
    }

    public static void addRecipe(net.minecraft.item.crafting.IRecipe recipe) {
        net.minecraft.item.crafting.CraftingManager.func_77594_a().func_77592_b().add(recipe);
    }

    public static Item findItem(String modId, String name) {
        Object o = Item.field_150901_e.func_82594_a(modId + ":" + name);
        return o instanceof Item ? (Item) o : null;
    }

    public static Block findBlock(String modId, String name) {
        Object o = Block.field_149771_c.func_82594_a(modId + ":" + name);
        return o instanceof Block ? (Block) o : null;
    }
}
