/*
 * Sets up the airdrop mod across three load phases. preInit reads the config; init opens the
 * packet channel, registers the crate entity and puts the AirdropManager singleton on the FML
 * event bus; server start runs the manager's start-up step. The config is loaded in the earliest
 * phase, before anything in init runs.
 */
package ru.garrarel.mods.airdrop;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.registry.EntityRegistry;

import ru.garrarel.mods.airdrop.config.AirdropConfig;
import ru.garrarel.mods.airdrop.entity.EntityAirdropCrate;
import ru.garrarel.mods.airdrop.network.AirdropPacketHandler;
import ru.garrarel.mods.airdrop.server.AirdropManager;
import ru.garrarel.network.NetworkManager;

@Mod(modid = "scsairdrop", name = "SCS Airdrop", version = "1.0.0")
public class AirdropMod {

    @Mod.Instance("scsairdrop")
    public static AirdropMod instance;

    public static NetworkManager network;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        AirdropConfig.init(e);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        network = NetworkManager.registerPacketHandler(new AirdropPacketHandler());

        EntityRegistry.registerGlobalEntityID(EntityAirdropCrate.class, "SCSAirdropCrate",
                EntityRegistry.findGlobalUniqueEntityId());
        // The crate gets mod entity id 0, a tracking range of 256, an update frequency of 3 and
        // velocity updates on.
        EntityRegistry.registerModEntity(EntityAirdropCrate.class, "SCSAirdropCrate", 0, this, 256, 3, true);

        FMLCommonHandler.instance().bus().register(AirdropManager.getInstance());
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent e) {
        AirdropManager.getInstance().onServerStart();
    }
}
