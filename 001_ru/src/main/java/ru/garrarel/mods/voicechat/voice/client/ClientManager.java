package ru.garrarel.mods.voicechat.voice.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import ru.garrarel.mods.voicechat.intercompatibility.ClientCompatibilityManager;
import ru.garrarel.mods.voicechat.intercompatibility.ForgeClientCompatibilityManager;

/**
 * Holds the running voice chat client of this game client; null while voice chat is not
 * connected. It starts when the game connects to a server and ends when the game leaves it.
 */
public class ClientManager {

    private static ClientVoicechat client;

    private static final ClientPlayerStateManager playerStateManager = new ClientPlayerStateManager();

    public static ClientVoicechat getClient() {
        return client;
    }

    public static ClientPlayerStateManager getPlayerStateManager() {
        return playerStateManager;
    }

    public static void init() {
        FMLCommonHandler.instance().bus().register(new ClientManager());
        ((ForgeClientCompatibilityManager) ClientCompatibilityManager.INSTANCE).disconnectEvents.add(() -> client = null);
    }

    @SubscribeEvent
    public void onConnected(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        // Each connection gets a fresh ClientVoicechat.
        client = new ClientVoicechat();
    }
}
