/*
 * Forge mod entry point that wires the mod's parts into the FML lifecycle. preInit hands the event
 * to ZeemusConfig before init runs. init registers two items with display names, the machine
 * entity, three network messages and the ZeemusManager singleton on the FML bus, then, on the
 * client side only, the model, renderer and hologram handler. serverStarting adds ZeemusCommand
 * and starts ZeemusManager, and serverStopping calls its matching stop method. The network wrapper
 * is created during class initialization, before any handler runs, so the registrations in init
 * can use it.
 */
package ru.garrarel.mods.zeemus;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.mods.zeemus.client.ModelZeemusMachine;
import ru.garrarel.mods.zeemus.client.RenderZeemusMachine;
import ru.garrarel.mods.zeemus.client.ZeemusHolo;
import ru.garrarel.mods.zeemus.config.ZeemusConfig;
import ru.garrarel.mods.zeemus.entity.EntityZeemusMachine;
import ru.garrarel.mods.zeemus.items.ItemZeemusMachine;
import ru.garrarel.mods.zeemus.items.ItemZeemusShard;
import ru.garrarel.mods.zeemus.network.PacketZeemusData;
import ru.garrarel.mods.zeemus.network.PacketZeemusDeposit;
import ru.garrarel.mods.zeemus.network.PacketZeemusRefresh;
import ru.garrarel.mods.zeemus.server.ZeemusManager;
import ru.garrarel.mods.zeemus.server.commands.ZeemusCommand;

@Mod(modid = ZeemusMod.MODID, name = "SCS Zeemus", version = "1.0.0")
public class ZeemusMod {

    public static final String MODID = "scszeemus";

    @Mod.Instance(MODID)
    public static ZeemusMod instance;

    public static final SimpleNetworkWrapper network = new SimpleNetworkWrapper(MODID);

    public static ItemZeemusShard shardItem;
    public static ItemZeemusMachine machineItem;

    /**
     * Per-mod entity ID counter: the machine receives 0, and any entity registered after it would
     * take the next value.
     */
    private int entityIndex = 0;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        ZeemusConfig.init(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        shardItem = new ItemZeemusShard();
        GameRegistry.registerItem(shardItem, "zeemus_shard");
        LanguageRegistry.addName(shardItem, "§bОсколок Зимуса");

        machineItem = new ItemZeemusMachine();
        GameRegistry.registerItem(machineItem, "zeemus_machine");
        LanguageRegistry.addName(machineItem, "§6ЗИМУС");

        // The machine is registered both with a global ID from findGlobalUniqueEntityId and as a
        // mod entity with tracking range 256, update frequency 20 and no velocity updates.
        EntityRegistry.registerGlobalEntityID(EntityZeemusMachine.class, "SCSZeemusMachine", EntityRegistry.findGlobalUniqueEntityId());
        EntityRegistry.registerModEntity(EntityZeemusMachine.class, "SCSZeemusMachine", entityIndex++, this, 256, 20, false);

        // Discriminators 0, 1 and 2 must be the same on client and server; PacketZeemusData is
        // handled on the client, and the deposit and refresh messages are handled on the server.
        network.registerMessage(PacketZeemusData.Handler.class, PacketZeemusData.class, 0, Side.CLIENT);
        network.registerMessage(PacketZeemusDeposit.Handler.class, PacketZeemusDeposit.class, 1, Side.SERVER);
        network.registerMessage(PacketZeemusRefresh.Handler.class, PacketZeemusRefresh.class, 2, Side.SERVER);

        // Goes on the FML bus, unlike ZeemusHolo, which is registered on MinecraftForge.EVENT_BUS.
        FMLCommonHandler.instance().bus().register(ZeemusManager.getInstance());

        // The method is @SideOnly(CLIENT): called on the client only, as Mining and Crates do.
        if (FMLCommonHandler.instance().getEffectiveSide().isClient()) {
            registerClientHandlers();
        }
    }

    @SideOnly(Side.CLIENT)
    private void registerClientHandlers() {
        // Loading here happens before the renderer is registered; ModelZeemusMachine.render would
        // still load the model lazily on its first call.
        ModelZeemusMachine.load();
        RenderingRegistry.registerEntityRenderingHandler(EntityZeemusMachine.class, new RenderZeemusMachine());
        MinecraftForge.EVENT_BUS.register(new ZeemusHolo());
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new ZeemusCommand());
        // Runs on every server start, including each world opened in an integrated server, with
        // the command registered before the manager starts.
        ZeemusManager.getInstance().onServerStart();
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // Runs on every server stop, as the counterpart of onServerStart.
        ZeemusManager.getInstance().onServerStop();
    }
}
