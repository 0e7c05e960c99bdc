/*
 * Server side of EntityTrackMessage: it adds the received ids to the sender's pending set in
 * EntityFixServer.entityRespawn, creating the set on first use, for the server tick to drain.
 */
package ru.garrarel.desyncfix.entityfix.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.desyncfix.entityfix.EntityFixServer;

public class EntityTrackMessageHandler implements IMessageHandler<EntityTrackMessage, IMessage> {

    /**
     * Limits the size of a player's pending set, not one message. For example, if 4000 ids are
     * still queued, only 96 more distinct ids are accepted.
     */
    private static final int MAX_PER_REQUEST = 4096;

    @Override
    public IMessage onMessage(EntityTrackMessage message, MessageContext ctx) {
        // The ids are queued for the player and re-sent by EntityFixServer; no reply is sent.
        EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
        // A message without data, or a context without a player, is ignored.
        if (player == null || message.data == null) return null;
        Set<Integer> queued = EntityFixServer.entityRespawn.get(player);
        if (queued == null) {
            // The set is backed by ConcurrentHashMap like the map itself, and duplicate ids
            // collapse into one entry.
            queued = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
            EntityFixServer.entityRespawn.put(player, queued);
        }
        for (int i = 0; i < message.data.length && queued.size() < MAX_PER_REQUEST; i++) {
            queued.add(message.data[i]);
        }
        return null;
    }
}
