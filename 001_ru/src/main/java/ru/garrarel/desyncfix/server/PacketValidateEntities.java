/*
 * Carries a list of entity ids from the client to the server, and the server answers with the
 * subset it cannot find or finds with field_70128_L set. On the wire the list is an int count
 * followed by that many ints, so toBytes and fromBytes must stay in step. The handler captures the
 * sending player, defers the lookup to ServerThread.later, and sends a
 * PacketValidateEntitiesResponse back through DesyncFixMod.NET.
 */
package ru.garrarel.desyncfix.server;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.desyncfix.DesyncFixMod;
import ru.garrarel.desyncfix.client.PacketValidateEntitiesResponse;
import ru.garrarel.mods.shop.server.ServerThread;

public class PacketValidateEntities implements IMessage {

    private List<Integer> entityIds = new ArrayList<Integer>();

    public PacketValidateEntities() {}

    public PacketValidateEntities(List<Integer> entityIds) {
        this.entityIds = entityIds;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int count = buf.readInt();
        // MAX_IDS_PER_REQUEST bounds only the initial capacity; the loop still reads count ints,
        // so a count of 500 adds all 500 ids.
        entityIds = new ArrayList<Integer>(Math.min(count, Handler.MAX_IDS_PER_REQUEST));
        for (int i = 0; i < count; i++) {
            entityIds.add(buf.readInt());
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityIds.size());
        for (Integer id : entityIds) {
            buf.writeInt(id);
        }
    }

    public static class Handler implements IMessageHandler<PacketValidateEntities, IMessage> {

        /**
         * Used only in fromBytes, as the upper bound on the list's starting capacity.
         */
        private static final int MAX_IDS_PER_REQUEST = 200;

        @Override
        public IMessage onMessage(PacketValidateEntities msg, MessageContext ctx) {
            // Answers with the ids this server no longer has (missing or dead) in the player's world,
            // looked up on the server thread.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            ServerThread.later(() -> {
                List<Integer> dead = new ArrayList<Integer>();
                for (Integer id : msg.entityIds) {
                    // The world is read inside the deferred task, so it is the player's world when
                    // the task runs, not when the packet arrived.
                    Entity e = player.field_70170_p.func_73045_a(id);
                    // An id counts as dead when the lookup returns null or the entity's
                    // field_70128_L flag is set; an empty result list is still sent back.
                    if (e == null || e.field_70128_L) dead.add(id);
                }
                DesyncFixMod.NET.sendTo(new PacketValidateEntitiesResponse(dead), player);
            });
            // Returning null means no immediate reply; the answer goes out from the deferred task
            // instead.
            return null;
        }
    }
}
