/*
 * Registers the mod with Forge across its load stages: config in pre-init; then, in init, the
 * drill item, drill entity, GUI handler, one client-bound config packet and the shared
 * MiningManager; and, around each server's lifetime, the command plus the manager's start and
 * save. MiningManager is one shared instance reached through getInstance. It is subscribed to the
 * FML bus in init and later told to start and to save. Client renderers and the hologram handler
 * are attached only when init runs on the client side.
 */
package ru.garrarel.mods.mining;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.mods.mining.client.MiningHolo;
import ru.garrarel.mods.mining.config.MiningConfig;
import ru.garrarel.mods.mining.server.MiningManager;
import ru.garrarel.mods.mining.server.commands.MiningCommand;
import ru.garrarel.mods.mining.client.ModelMiningDrill;
import ru.garrarel.mods.mining.client.RenderMiningDrill;
import ru.garrarel.mods.mining.entity.EntityMiningDrill;
import ru.garrarel.mods.mining.gui.MiningGuiHandler;
import ru.garrarel.mods.mining.items.ItemDrill;
import ru.garrarel.mods.mining.network.PacketMiningConfig;

@Mod(modid = MiningMod.MODID, name = "SCS Mining", version = "1.0.0")
public class MiningMod {

    public static final String MODID = "scsmining";
    public static final int GUI_DRILL = 0;

    @Mod.Instance(MODID) public static MiningMod instance;

    /**
     * Channel named after MODID; each message registered on it needs its own discriminator, and
     * the config packet takes 0.
     */
    public static final SimpleNetworkWrapper network = new SimpleNetworkWrapper(MODID);

    public static ItemDrill drillItem;

    /**
     * Per-mod entity id counter, post-incremented at each registerModEntity call, so the drill
     * gets 0 and any entity registered after it would get 1.
     */
    private int entityIndex = 0;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        // Runs in pre-init, before init creates the item, the entity and the manager hookups.
        MiningConfig.init(e);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        drillItem = new ItemDrill();
        GameRegistry.registerItem(drillItem, "mining_drill");
        LanguageRegistry.addName(drillItem, "§bБуровая установка");

        // The drill is registered twice: once under a global id found free at runtime, and once as
        // a mod entity with tracking range 256, update frequency 20 and no velocity updates.
        EntityRegistry.registerGlobalEntityID(EntityMiningDrill.class,
                "SCSMiningDrill", EntityRegistry.findGlobalUniqueEntityId());
        EntityRegistry.registerModEntity(EntityMiningDrill.class,
                "SCSMiningDrill", entityIndex++, this, 256, 20, false);

        NetworkRegistry.INSTANCE.registerGuiHandler(this, new MiningGuiHandler());
        // пакет обрабатывается на клиенте
        network.registerMessage(PacketMiningConfig.Handler.class, PacketMiningConfig.class, 0, Side.CLIENT);
        // The same singleton subscribed here is later started in serverStarting and saved in
        // serverStopping.
        FMLCommonHandler.instance().bus().register(MiningManager.getInstance());

        // This guard keeps the client-only method below from being called when init runs on a
        // dedicated server.
        if (FMLCommonHandler.instance().getEffectiveSide().isClient()) {
            registerClientHandlers();
        }
    }

    /** Клиентские рендеры и хендлеры — отдельным методом, чтобы не загружать
     *  клиентские классы на выделенном сервере. */
    @SideOnly(Side.CLIENT)
    private void registerClientHandlers() {
        // The model is parsed up front so the first drawn frame doesn't pay for it; render() would
        // otherwise load it lazily.
        ModelMiningDrill.load();
        RenderingRegistry.registerEntityRenderingHandler(EntityMiningDrill.class, new RenderMiningDrill());
        MinecraftForge.EVENT_BUS.register(new MiningHolo());
    }

    @Mod.EventHandler public void serverStarting(FMLServerStartingEvent e) {
        e.registerServerCommand(new MiningCommand());
        MiningManager.getInstance().onServerStart();
    }
    @Mod.EventHandler public void serverStopping(FMLServerStoppingEvent e) {
        // The manager's state is saved only here, so it is written when a server shuts down
        // normally.
        MiningManager.getInstance().save();
    }
}
