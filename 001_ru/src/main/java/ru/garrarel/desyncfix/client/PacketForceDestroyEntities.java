/*
 * Carries a list of entity ids to the client and strips each matching entity out of the client
 * world there. toBytes writes an int count followed by that many int ids, and fromBytes reads the
 * same layout back. The Handler queues the work as a client task, and deepCleanEntityById then
 * runs three independent passes per id: the id lookup, the loaded entity list and the player list.
 * Each pass marks matches dead, and the first two also detach them from their chunk.
 */
package ru.garrarel.desyncfix.client;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.world.chunk.Chunk;

/**
 * Force-destroy entities on the client.
 * Does a deep cleanup: marks them dead and removes them from their chunk and the world entity lists.
 */
public class PacketForceDestroyEntities implements IMessage {

    /**
     * Ids to clean, in the order they are written to the wire; an empty list encodes as a single
     * zero count.
     */
    private List<Integer> entityIds = new ArrayList<Integer>();

    public PacketForceDestroyEntities() {}

    public PacketForceDestroyEntities(List<Integer> entityIds) {
        // The caller's list is stored as is, so later changes to it before toBytes end up in the
        // packet.
        this.entityIds = entityIds;
    }

    /** Convenience constructor for single entity */
    public PacketForceDestroyEntities(int entityId) {
        this.entityIds = new ArrayList<Integer>(1);
        this.entityIds.add(entityId);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int count = buf.readInt();
        // The 200 only caps the initial capacity; all count ids are still read, so a count of 500
        // yields 500 entries.
        entityIds = new ArrayList<Integer>(Math.min(count, 200));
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

    public static class Handler implements IMessageHandler<PacketForceDestroyEntities, IMessage> {
        @Override
        public IMessage onMessage(final PacketForceDestroyEntities msg, MessageContext ctx) {
            final Minecraft mc = Minecraft.func_71410_x();
            // Defers the cleanup to a queued client task rather than touching the world inside
            // onMessage.
            mc.func_152344_a(new Runnable() {
                public void run() {
                    // No world is loaded, for example during disconnect, so the ids are dropped.
                    if (mc.field_71441_e == null) return;

                    WorldClient world = mc.field_71441_e;
                    for (Integer entityId : msg.entityIds) {
                        deepCleanEntityById(world, entityId);
                    }
                }
            });
            // No reply message is sent back.
            return null;
        }

        private static void deepCleanEntityById(WorldClient world, int entityId) {
            // Pass 1: Via the world's entity-by-id lookup (entityMap)
            Entity fromMap = world.func_73028_b(entityId);
            if (fromMap != null) {
                fromMap.field_70128_L = true;
                // Chunk detach only happens when the entity is flagged as registered in a chunk;
                // the flag is cleared afterwards even if the chunk call threw.
                if (fromMap.field_70175_ag) {
                    try {
                        Chunk c = world.func_72964_e(fromMap.field_70176_ah, fromMap.field_70164_aj);
                        c.func_76622_b(fromMap);
                    } catch (Throwable t) { /* ignore */ }
                    fromMap.field_70175_ag = false;
                }
            }

            // Pass 2: Scan loaded entity list for matching ID
            try {
                Iterator<Entity> iter = world.field_72996_f.iterator();
                while (iter.hasNext()) {
                    Entity e = iter.next();
                    if (e != null && e.func_145782_y() == entityId) {
                        e.field_70128_L = true;
                        if (e.field_70175_ag) {
                            try {
                                Chunk c = world.func_72964_e(e.field_70176_ah, e.field_70164_aj);
                                c.func_76622_b(e);
                            } catch (Throwable t) { /* ignore */ }
                            e.field_70175_ag = false;
                        }
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while scanning the loaded list.
                        iter.remove();
                    }
                }
            } catch (Throwable t) { /* ignore */ }

            // Pass 3: Scan player list (just in case)
            try {
                Iterator<Entity> pIter = world.field_73010_i.iterator();
                while (pIter.hasNext()) {
                    Entity p = pIter.next();
                    if (p != null && p.func_145782_y() == entityId) {
                        p.field_70128_L = true;
                        // Players are only flagged and unlisted here; no chunk detach is attempted
                        // in this pass.
                        pIter.remove();
                    }
                }
            } catch (Throwable t) { /* ignore */ }
        }
    }
}
