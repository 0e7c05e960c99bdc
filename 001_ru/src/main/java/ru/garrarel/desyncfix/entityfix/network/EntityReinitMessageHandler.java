/*
 * Handles the client side of a re-send. For each listed id it removes the matching entity from the
 * client world, so the fresh spawn that follows takes its place.
 */
package ru.garrarel.desyncfix.entityfix.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;

/** Client side: removes the local copies of the entities the server re-sends. */
public class EntityReinitMessageHandler implements IMessageHandler<EntityReinitMessage, IMessage> {

    @Override
    public IMessage onMessage(final EntityReinitMessage message, MessageContext ctx) {
        final Minecraft mc = Minecraft.func_71410_x();
        // The work is deferred to the client's main thread, where the world is used. If no world
        // is loaded by then, the message does nothing.
        mc.func_152344_a(new Runnable() {
            public void run() {
                WorldClient world = mc.field_71441_e;
                if (world == null) return;
                for (int id : message.data) {
                    Entity local = world.func_73045_a(id);
                    // Ids with no local entity are skipped, and the local player is kept even when
                    // its own id is listed.
                    if (local != null && local != mc.field_71439_g) {
                        world.func_72900_e(local);
                    }
                }
            }
        });
        return null;
    }
}
