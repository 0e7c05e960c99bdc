/*
 * Sends a player who joins a world on the server both recipe sets, the crafter's and the
 * mechanic's, as JSON in one PacketSyncRecipes, so the client rebuilds its CraftRegistry from the
 * server's copy.
 */
package com.briralin.core;

import com.briralin.data.CraftRegistry;
import com.briralin.network.PacketSyncRecipes;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * Серверный event handler: игрок, вошедший в мир, получает рецепты сервера.
 */
public class ServerEventHandler {

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        // The event also fires on the client and for every other kind of entity. Only a
        // server-side player has a connection to send to.
        if (event.world.field_72995_K || !(event.entity instanceof EntityPlayerMP)) return;
        CustomCraftMod.network.sendTo(
                new PacketSyncRecipes(CraftRegistry.exportToJson(), CraftRegistry.exportCarToJson()),
                (EntityPlayerMP) event.entity);
    }
}
