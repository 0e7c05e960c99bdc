package ru.garrarel.mods.voicechat;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.garrarel.mods.voicechat.voice.server.Server;

/**
 * Voice chat: players hear each other, each at the volume this client set for them.
 */
@Mod(modid = Voicechat.MODID, name = "Voice Chat", version = "1.0.0")
public class Voicechat {

    /**
     * Also names the client config subfolder and the namespace of the voice packet identifiers.
     */
    public static final String MODID = "voicechat";

    public static final Logger LOGGER = LogManager.getLogger(MODID);

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Runs on both sides, before the client part.
        Server.init();
        // initClient is stripped on a dedicated server, so it is only reached on a client.
        if (FMLCommonHandler.instance().getSide().isClient()) initClient(event.getModConfigurationDirectory());
    }

    @SideOnly(Side.CLIENT)
    private void initClient(File configDir) {
        VoicechatClient.init(configDir);
    }
}
