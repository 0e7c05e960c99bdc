// Stand-in for Minecraft 1.7.10: ItemBlock, the item form of a block (registered under the block's name).
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemBlock extends Item {
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
    }

    public Block func_150939_a() {
        return this.field_150939_a;
    }

    /**
     * onItemUse: the block goes on the clicked face (into the clicked block if that is replaceable),
     * where it can stay; then the block's onBlockPlacedBy and onPostBlockPlaced, Forge's PlaceEvent,
     * and one item is spent.
     */
    public boolean func_77648_a(ItemStack stack, net.minecraft.entity.player.EntityPlayer player, net.minecraft.world.World world,
                                int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        Block against = world.func_147439_a(x, y, z);
        if (!against.func_149688_o().func_76222_j()) {
            x += side == 4 ? -1 : side == 5 ? 1 : 0;
            y += side == 0 ? -1 : side == 1 ? 1 : 0;
            z += side == 2 ? -1 : side == 3 ? 1 : 0;
        }
        if (stack.field_77994_a == 0 || !this.field_150939_a.func_149742_c(world, x, y, z)) return false;
        // Vanilla lets the block's onBlockPlaced change this meta by side and hit point; this stub
        // places the item's meta unchanged.
        int meta = this.func_77647_b(stack.func_77960_j());
        Block replaced = world.func_147439_a(x, y, z);
        int replacedMeta = world.func_72805_g(x, y, z);
        if (!world.func_147465_d(x, y, z, this.field_150939_a, meta, 3)) return false;
        this.field_150939_a.func_149689_a(world, x, y, z, player, stack);
        this.field_150939_a.func_149714_e(world, x, y, z, meta);
        // Forge's place event (ForgeHooks.onPlaceItemIntoWorld); cancelled, the block put back and the item kept
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.world.BlockEvent.PlaceEvent(x, y, z, world, this.field_150939_a, meta, against, player))) {
            world.func_147465_d(x, y, z, replaced, replacedMeta, 3);
            return false;
        }
        --stack.field_77994_a;
        return true;
    }

    public String func_77667_c(ItemStack stack) {
        return this.field_150939_a.func_149739_a();
    }

    public String func_77658_a() {
        return this.field_150939_a.func_149739_a();
    }
}
