/*
 * When an EntityPlayerMP joins a world whose field_72995_K flag is false, exports RepairRegistry
 * to JSON and sends it to that player over the mod channel.
 */
package ru.garrarel.mods.customrepair;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayerMP;

import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import ru.garrarel.mods.customrepair.item.RepairRegistry;
import ru.garrarel.mods.customrepair.network.PacketSyncRepairRecipes;

/**
 * Серверный event handler.
 */
public class RepairServerEventHandler {

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (!event.world.field_72995_K && event.entity instanceof EntityPlayerMP) {
            CustomRepair.network.sendTo(new PacketSyncRepairRecipes(RepairRegistry.exportToJson()), (EntityPlayerMP) event.entity);
        }
    }
}
