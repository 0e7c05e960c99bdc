/*
 * Only server-side players holding the radar wand who are operators are handled. The clicked
 * block's X and Z go to RegionSelectionManager and its Y is ignored. The event is then cancelled,
 * so the click does not also break or use the block.
 */
package ru.garrarel.radar.jammer;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import ru.garrarel.DayZ;
import ru.garrarel.items.Items;

/**
 * Радар-палочка: ЛКМ по блоку — первая позиция, ПКМ по блоку — вторая (как /scs pos1, /scs pos2).
 */
public class WandEventHandler {

    @SubscribeEvent
    public void onInteract(PlayerInteractEvent event) {
        if (!(event.entityPlayer instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.entityPlayer;
        ItemStack held = player.func_70694_bm();
        // radarWand is checked for null first, so the handler does nothing if that item is not
        // set.
        if (held == null || Items.radarWand == null || held.func_77973_b() != Items.radarWand) return;
        if (!DayZ.isOP(player)) return;

        // Clicks in the air and other actions fall through without changing anything.
        if (event.action == PlayerInteractEvent.Action.LEFT_CLICK_BLOCK) {
            RegionSelectionManager.setPos1(player, event.x, event.z);
            player.func_145747_a(new ChatComponentText("§aПервая позиция установлена: " + event.x + ", " + event.z));
            event.setCanceled(true);
        } else if (event.action == PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK) {
            RegionSelectionManager.setPos2(player, event.x, event.z);
            player.func_145747_a(new ChatComponentText("§aВторая позиция установлена: " + event.x + ", " + event.z));
            event.setCanceled(true);
        }
    }
}
