/*
 * Both hooks take the NetHandlerPlayClient instance and the packet, ignore the instance, and hand
 * the packet to the matching static method of EntityFixClient.
 */
package ru.garrarel.desyncfix.entityfix.client;

import gloomyfolken.hooklib.asm.Hook;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S14PacketEntity;
import net.minecraft.network.play.server.S18PacketEntityTeleport;

import ru.garrarel.desyncfix.entityfix.EntityFixClient;

/**
 * Хуки {@code NetHandlerPlayClient}, передающие пакеты движения и телепорта
 * сущностей в {@link EntityFixClient} до их обработки клиентом.
 */
public class EntityFixClientHook {

    @Hook(targetMethod = "handleEntityMovement")
    public static void onHandleEntityMovement(NetHandlerPlayClient self, S14PacketEntity packet) {
        // Anything thrown while recording the id is swallowed, so it never propagates out of the
        // hooked packet handler.
        try {
            EntityFixClient.onEntityDataReceive(packet);
        } catch (Throwable ignored) {
        }
    }

    @Hook(targetMethod = "handleEntityTeleport")
    public static void onHandleEntityTeleport(NetHandlerPlayClient self, S18PacketEntityTeleport packet) {
        try {
            EntityFixClient.onEntityTeleport(packet);
        } catch (Throwable ignored) {
        }
    }
}
