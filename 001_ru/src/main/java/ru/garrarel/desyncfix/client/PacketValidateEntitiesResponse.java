package ru.garrarel.desyncfix.client;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

import ru.garrarel.desyncfix.VehicleEntities;

/**
 * Server -> Client: response to PacketValidateEntities.
 * Contains entity IDs that the server does NOT know about.
 * For each: remove locally with removeEntity (not setDead).
 */
public class PacketValidateEntitiesResponse implements IMessage {

    private List<Integer> deadEntityIds = new ArrayList<Integer>();

    public PacketValidateEntitiesResponse() {}

    public PacketValidateEntitiesResponse(List<Integer> deadEntityIds) {
        this.deadEntityIds = deadEntityIds;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int count = buf.readInt();
        // The 200 cap only limits preallocation; all count ids are still read.
        deadEntityIds = new ArrayList<Integer>(Math.min(count, 200));
        for (int i = 0; i < count; i++) {
            deadEntityIds.add(buf.readInt());
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(deadEntityIds.size());
        for (Integer id : deadEntityIds) {
            buf.writeInt(id);
        }
    }

    public static class Handler implements IMessageHandler<PacketValidateEntitiesResponse, IMessage> {
        @Override
        public IMessage onMessage(final PacketValidateEntitiesResponse msg, MessageContext ctx) {
            final Minecraft mc = Minecraft.func_71410_x();
            mc.func_152344_a(new Runnable() {
                public void run() {
                    World w = mc.field_71441_e;
                    // If the world is gone, pending ids are not released here; clearPending must
                    // reset them.
                    if (w == null) return;

                    for (Integer id : msg.deadEntityIds) {
                        Entity ent = w.func_73045_a(id);
                        if (ent == null) continue;
                        // Safety net: never remove vehicles
                        if (VehicleEntities.isAnyVehicleEntity(ent)) continue;

                        // Safety net: never remove entities that something is riding.
                        if (ent.field_70153_n != null) continue;

                        // Remove locally via func_72900_e (world.removeEntity) instead of setDead().
                        w.func_72900_e(ent);
                    }

                    // Free up pending slots for these ids
                    PacketNearbyEntities.Handler.removePendingValidation(msg.deadEntityIds);
                }
            });
            return null;
        }
    }
}
