// Stand-in for Minecraft 1.7.10: ItemInWorldManager, only the members this project calls.
package net.minecraft.server.management;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.WorldServer;

// Holds the player's world and uses items on blocks; block breaking is not simulated.
public class ItemInWorldManager {
    public World field_73092_a;
    public EntityPlayerMP field_73090_b;

    public ItemInWorldManager(World world) {
        this.field_73092_a = world;
    }

    public void func_73080_a(WorldServer world) {
        this.field_73092_a = world;
    }

    public void func_73075_a() {
    }

    /**
     * activateBlockOrUseItem: Forge's PlayerInteractEvent (RIGHT_CLICK_BLOCK), the block's
     * onBlockActivated unless the player sneaks with an item in hand, else the item's onItemUse on the
     * face (a creative player keeps the stack as it was).
     */
    public boolean func_73078_a(EntityPlayer player, World world, ItemStack stack, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, x, y, z, side, world);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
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
