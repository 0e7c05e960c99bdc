// Stand-in for Minecraft 1.7.10: ItemInWorldManager, only the members this project calls.
package net.minecraft.server.management;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.WorldServer;

// Holds the player's world, uses items on blocks and in the air, and digs blocks (the digging packets' work).
public class ItemInWorldManager {
    public World field_73092_a;
    public EntityPlayerMP field_73090_b;
    /** curblockDamage (ticks), initialDamage; the block being dug, and whether the client said it is done. */
    private int field_73100_i, field_73098_h;
    private boolean field_73088_d, field_73097_j;
    private int digX, digY, digZ, doneAt;

    public ItemInWorldManager(World world) {
        this.field_73092_a = world;
    }

    /** Forge: how far the player reaches, 5 blocks. */
    public double getBlockReachDistance() {
        return 5.0D;
    }

    public void func_73080_a(WorldServer world) {
        this.field_73092_a = world;
    }

    /** updateBlockRemoving: counts ticks; a block the client finished digging too early breaks when its time is up. */
    public void func_73075_a() {
        ++this.field_73100_i;
        if (!this.field_73097_j) return;
        Block block = this.field_73092_a.func_147439_a(this.digX, this.digY, this.digZ);
        if (block.func_149688_o() == Material.field_151579_a) {
            this.field_73097_j = false;
        } else if (block.func_149737_a(this.field_73090_b, this.field_73092_a, this.digX, this.digY, this.digZ) * (this.field_73100_i - this.doneAt + 1) >= 1.0F) {
            this.field_73097_j = false;
            this.func_73084_b(this.digX, this.digY, this.digZ);
        }
    }

    /**
     * onBlockClicked (the start-digging packet): Forge's PlayerInteractEvent LEFT_CLICK_BLOCK, then in
     * creative the block breaks at once; in survival the block's click, and a block dug in one tick breaks,
     * else digging starts.
     */
    public void func_73074_a(int x, int y, int z, int side) {
        PlayerInteractEvent event = new PlayerInteractEvent(this.field_73090_b, PlayerInteractEvent.Action.LEFT_CLICK_BLOCK, x, y, z, side, this.field_73092_a);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        if (this.field_73090_b.field_71075_bZ.field_75098_d) {
            // Unlike the game, a creative click does not first try to put out fire on the clicked
            // side.
            this.func_73084_b(x, y, z);
            return;
        }
        this.field_73098_h = this.field_73100_i;
        Block block = this.field_73092_a.func_147439_a(x, y, z);
        float f = 1.0F;
        if (block.func_149688_o() != Material.field_151579_a) {
            if (event.useBlock != Event.Result.DENY) block.func_149699_a(this.field_73092_a, x, y, z, this.field_73090_b);
            f = block.func_149737_a(this.field_73090_b, this.field_73092_a, x, y, z);
        }
        if (event.useItem == Event.Result.DENY) return;
        if (block.func_149688_o() != Material.field_151579_a && f >= 1.0F) {
            this.func_73084_b(x, y, z);
        } else {
            this.field_73088_d = true;
            this.digX = x;
            this.digY = y;
            this.digZ = z;
        }
    }

    /** blockRemoving (the finish-digging packet): the block breaks if its dig time has (nearly) passed, else when it has. */
    public void func_73082_a(int x, int y, int z) {
        if (!this.field_73088_d || x != this.digX || y != this.digY || z != this.digZ) return;
        Block block = this.field_73092_a.func_147439_a(x, y, z);
        if (block.func_149688_o() == Material.field_151579_a) return;
        this.field_73088_d = false;
        if (block.func_149737_a(this.field_73090_b, this.field_73092_a, x, y, z) * (this.field_73100_i - this.field_73098_h + 1) >= 0.7F) {
            this.func_73084_b(x, y, z);
        } else if (!this.field_73097_j) {
            this.field_73097_j = true;
            this.doneAt = this.field_73098_h;
        }
    }

    /** cancelDestroyingBlock (the abort-digging packet). */
    public void func_73073_c(int x, int y, int z) {
        this.field_73088_d = false;
    }

    /**
     * tryHarvestBlock: Forge's BreakEvent (cancelled at once for a creative player holding a sword; a
     * mod may cancel it), the held item's onBlockStartBreak (true keeps the block), then the block's
     * onBlockHarvested and the block is removed; in survival the block's drops.
     */
    public boolean func_73084_b(int x, int y, int z) {
        World world = this.field_73092_a;
        EntityPlayerMP player = this.field_73090_b;
        Block block = world.func_147439_a(x, y, z);
        int meta = world.func_72805_g(x, y, z);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(x, y, z, world, block, meta, player);
        ItemStack stack = player.func_71045_bC();
        boolean creative = player.field_71075_bZ.field_75098_d;
        event.setCanceled(creative && stack != null && stack.func_77973_b() instanceof ItemSword);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        if (stack != null && stack.func_77973_b().onBlockStartBreak(stack, x, y, z, player)) return false;
        block.func_149681_a(world, x, y, z, meta, player);
        boolean removed = world.func_147468_f(x, y, z);
        if (removed) block.func_149664_b(world, x, y, z, meta);
        // Unlike the game, the held tool takes no wear, the block drops even when the tool cannot
        // harvest it, and no experience drops.
        if (removed && !creative) block.func_149636_a(world, player, x, y, z, meta);
        return removed;
    }

    /**
     * tryUseItem (the block-placement packet with face 255, the right click in the air): the item's
     * onItemRightClick; a changed stack goes into the hand (a creative player keeps its size and damage,
     * an emptied one leaves the hand).
     */
    public boolean func_73085_a(EntityPlayer player, World world, ItemStack stack) {
        int size = stack.field_77994_a, meta = stack.func_77960_j();
        ItemStack result = stack.func_77973_b().func_77659_a(stack, world, player);
        if (result == stack && (result == null || result.field_77994_a == size && result.func_77973_b().func_77626_a(result) <= 0
                && result.func_77960_j() == meta)) {
            return false;
        }
        player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = result;
        if (player.field_71075_bZ.field_75098_d && result != null) {
            result.field_77994_a = size;
            if (result.func_77984_f()) result.func_77964_b(meta);
        }
        if (result != null && result.field_77994_a == 0) player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = null;
        return true;
    }

    /**
     * activateBlockOrUseItem: Forge's PlayerInteractEvent (RIGHT_CLICK_BLOCK), the block's
     * onBlockActivated unless the player sneaks with an item in hand, else the item's onItemUse on the
     * face (a creative player keeps the stack as it was).
     */
    public boolean func_73078_a(EntityPlayer player, World world, ItemStack stack, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, x, y, z, side, world);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Unlike Forge, the item's onItemUseFirst is never tried first, and a sneaking player's
        // item can never let the block's activation through.
        boolean result = false;
        if ((!player.func_70093_af() || player.func_70694_bm() == null) && event.useBlock != Event.Result.DENY) {
            result = world.func_147439_a(x, y, z).func_149727_a(world, x, y, z, player, side, hitX, hitY, hitZ);
        }
        if (stack != null && !result && event.useItem != Event.Result.DENY) {
            int meta = stack.func_77960_j(), size = stack.field_77994_a;
            result = stack.func_77973_b().func_77648_a(stack, player, world, x, y, z, side, hitX, hitY, hitZ);
            if (player.field_71075_bZ.field_75098_d) {
                stack.func_77964_b(meta);
                stack.field_77994_a = size;
            }
        }
        return result;
    }
}
