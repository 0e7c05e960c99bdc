// Stand-in for Minecraft Forge 1.7.10: BlockEvent, only the members this project calls.
package net.minecraftforge.event.world;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class BlockEvent extends cpw.mods.fml.common.eventhandler.Event {
    public final int x;
    public final int y;
    public final int z;
    public final World world;
    public final Block block;
    public final int blockMetadata;

    public BlockEvent(int x, int y, int z, World world, Block block, int blockMetadata) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.block = block;
        this.blockMetadata = blockMetadata;
    }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final EntityPlayer player;
        private int exp;

        public BreakEvent(int x, int y, int z, World world, Block block, int blockMetadata, EntityPlayer player) {
            super(x, y, z, world, block, blockMetadata);
            // The exp counter starts at 0 and changes only through setExpToDrop; Forge's
            // constructor instead presets it from the block's experience drop at the player's
            // fortune level, or 0 when the block can't be harvested or silk touch applies.
            this.player = player;
        }

        public EntityPlayer getPlayer() {
            return player;
        }

        public int getExpToDrop() {
            return this.isCanceled() ? 0 : exp;
        }

        public void setExpToDrop(int exp) {
            this.exp = exp;
        }
    }

    /** The stand-in's place event names the placed block directly (Forge wraps it in a BlockSnapshot). */
    @Cancelable
    public static class PlaceEvent extends BlockEvent {
        public final EntityPlayer player;
        public final ItemStack itemInHand;
        public final Block placedBlock;
        public final Block placedAgainst;

        public PlaceEvent(int x, int y, int z, World world, Block placedBlock, int meta, Block placedAgainst,
                EntityPlayer player) {
            super(x, y, z, world, placedBlock, meta);
            this.player = player;
            this.itemInHand = player == null ? null : player.func_71045_bC();
            this.placedBlock = placedBlock;
            this.placedAgainst = placedAgainst;
        }
    }
}
