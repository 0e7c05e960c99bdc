/*
 * Entry point of the desync-fix mod. Pre-init opens a single network channel and registers eight
 * message types on it. Init hooks the tick dispatchers and entity-fix handlers onto the event
 * buses. Server-side handlers are registered in every environment, and client-side ones only when
 * the effective side is the client.
 */
package ru.garrarel.desyncfix;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.desyncfix.client.ClientTickDispatcher;
import ru.garrarel.desyncfix.client.PacketEntityAttach;
import ru.garrarel.desyncfix.client.PacketForceDestroyEntities;
import ru.garrarel.desyncfix.client.PacketNearbyEntities;
import ru.garrarel.desyncfix.client.PacketValidateEntitiesResponse;
import ru.garrarel.desyncfix.entityfix.EntityFixClient;
import ru.garrarel.desyncfix.entityfix.EntityFixServer;
import ru.garrarel.desyncfix.entityfix.network.EntityReinitMessage;
import ru.garrarel.desyncfix.entityfix.network.EntityReinitMessageHandler;
import ru.garrarel.desyncfix.entityfix.network.EntityTrackMessage;
import ru.garrarel.desyncfix.entityfix.network.EntityTrackMessageHandler;
import ru.garrarel.desyncfix.server.PacketResyncRequest;
import ru.garrarel.desyncfix.server.PacketValidateEntities;
import ru.garrarel.desyncfix.server.ServerTickDispatcher;
import ru.garrarel.desyncfix.server.TeleportRetrackServer;

@Mod(modid = DesyncFixMod.MODID, name = "DesyncFix", version = "3.0")
public class DesyncFixMod {

    public static final String MODID = "desyncfix";

    /**
     * Every message class uses this shared channel. It is null until preInit runs, so nothing may
     * send before then.
     */
    public static SimpleNetworkWrapper NET;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        NET = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
        // Discriminators are handed out in registration order, 0 through 7, so client and server
        // must register the same messages in the same order. Inserting one in the middle renumbers
        // every message that follows.
        int id = 0;
        // Side.SERVER means the handler runs on the server for messages sent by clients, and
        // Side.CLIENT entries are handled on the client.
        NET.registerMessage(EntityTrackMessageHandler.class, EntityTrackMessage.class, id++, Side.SERVER);
        NET.registerMessage(EntityReinitMessageHandler.class, EntityReinitMessage.class, id++, Side.CLIENT);
        NET.registerMessage(PacketEntityAttach.Handler.class, PacketEntityAttach.class, id++, Side.CLIENT);
        NET.registerMessage(PacketForceDestroyEntities.Handler.class, PacketForceDestroyEntities.class, id++, Side.CLIENT);
        NET.registerMessage(PacketNearbyEntities.Handler.class, PacketNearbyEntities.class, id++, Side.CLIENT);
        NET.registerMessage(PacketValidateEntitiesResponse.Handler.class, PacketValidateEntitiesResponse.class, id++, Side.CLIENT);
        NET.registerMessage(PacketValidateEntities.Handler.class, PacketValidateEntities.class, id++, Side.SERVER);
        NET.registerMessage(PacketResyncRequest.Handler.class, PacketResyncRequest.class, id++, Side.SERVER);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {

        // One dispatcher instance goes on both the FML bus and the Forge bus, so its handlers on
        // either bus share the same fields.
        ServerTickDispatcher serverDispatcher = new ServerTickDispatcher();
        FMLCommonHandler.instance().bus().register(serverDispatcher);
        MinecraftForge.EVENT_BUS.register(serverDispatcher);

        FMLCommonHandler.instance().bus().register(new EntityFixServer());
        FMLCommonHandler.instance().bus().register(new TeleportRetrackServer());

        // On a dedicated server the effective side is the server, so the client dispatchers are
        // never registered there.
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
            FMLCommonHandler.instance().bus().register(new ClientTickDispatcher());
            FMLCommonHandler.instance().bus().register(new EntityFixClient());
        }
    }
}
