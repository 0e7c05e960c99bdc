package ru.garrarel.mods.mapmod.server;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import io.netty.buffer.Unpooled;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.mods.mapmod.network.PacketHandler;

public class ServerEvent {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
    }

    /** A joining player gets the house no-build rectangles. */
    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP) PacketHandler.sendHouseBlocksTo((EntityPlayerMP) event.player);
    }

    /**
     * LOWEST priority runs after other handlers, so any cancellation they made is already known
     * when this one runs. A dead player gets his death point on the map.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerDeath(LivingDeathEvent event) {
        if (event.isCanceled() || !(event.entityLiving instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        PacketBuffer b = new PacketBuffer(Unpooled.buffer());
        b.writeByte(PacketHandler.DeathMarker);
        b.writeInt((int) Math.floor(player.field_70165_t));
        b.writeInt((int) Math.floor(player.field_70161_v));
        ModMap.network.sendTo(ModMap.network.createPacket(b, PacketHandler.DeathMarker), player);
    }
}
