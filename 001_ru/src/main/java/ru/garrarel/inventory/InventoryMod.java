/*
 * Sets up the inventory mod during initialization. It registers five packet types with the mod's
 * network wrapper and its GUI handler. It puts a common event listener on both the Forge and FML
 * buses, and adds a client listener only on a client.
 */
package ru.garrarel.inventory;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.network.NetworkRegistry;

import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.inventory.client.event.ClientEvents;
import ru.garrarel.inventory.client.handler.ModGuiHandler;
import ru.garrarel.inventory.common.event.CommonEvents;
import ru.garrarel.inventory.common.network.NetworkWrapper;
import ru.garrarel.inventory.common.network.packet.PackageInventorySync;
import ru.garrarel.inventory.common.network.packet.PackageOpenGui;
import ru.garrarel.inventory.common.network.packet.PackageSendAllInventories;
import ru.garrarel.inventory.common.network.packet.PackageSendChanges;
import ru.garrarel.inventory.common.network.packet.TakePacket;

/** The survival inventory: extra gear slots, rows unlocked by the backpack, personal storage and tent windows. */
@Mod(modid = InventoryMod.MODID, name = "SCS Inventory", version = "1.0")
public class InventoryMod {

    public static final String MODID = "scsinventory";

    /**
     * FML fills this with the loaded instance. The GUI handler registration and openGui calls,
     * such as the one in PackageOpenGui, use it.
     */
    @Mod.Instance(MODID)
    public static InventoryMod instance;

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        NetworkWrapper.instance.registerPacket(PackageOpenGui.class);
        NetworkWrapper.instance.registerPacket(PackageSendChanges.class);
        NetworkWrapper.instance.registerPacket(PackageInventorySync.class);
        NetworkWrapper.instance.registerPacket(PackageSendAllInventories.class);
        NetworkWrapper.instance.registerPacket(TakePacket.class);

        NetworkRegistry.INSTANCE.registerGuiHandler(this, new ModGuiHandler());

        CommonEvents common = new CommonEvents();
        MinecraftForge.EVENT_BUS.register(common);
        // Each listener goes on both buses because Forge events and FML events such as ticks and
        // player logins are posted on separate buses.
        FMLCommonHandler.instance().bus().register(common);

        // Client listeners are created only on a client, so a dedicated server never builds them.
        if (FMLCommonHandler.instance().getSide().isClient()) {
            ClientEvents client = new ClientEvents();
            MinecraftForge.EVENT_BUS.register(client);
            FMLCommonHandler.instance().bus().register(client);
        }
    }
}
