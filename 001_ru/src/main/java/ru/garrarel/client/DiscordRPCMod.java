/*
 * Drives the Discord presence from the game client. preInit creates one shared DiscordRPCHandler
 * and registers this object for client ticks. From then on, every 100 end-of-tick events trigger
 * the static updatePresence, which passes the username, the menu status and an online count to the
 * handler.
 */
package ru.garrarel.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;

import ru.garrarel.client.gui.menu.GuiSCSMenu;

@Mod(modid = "rpc",
     name = "DiscordRPC",
     version = "1.0")
public class DiscordRPCMod {

    private static final String DEFAULT_APPLICATION_ID = "YOUR_DISCORD_APPLICATION_ID";
    private static final int UPDATE_INTERVAL_TICKS = 100;

    /**
     * Static so updatePresence can be called without the mod instance; it stays null on a
     * dedicated server, where updatePresence then returns at once.
     */
    private static DiscordRPCHandler rpcHandler;
    private String applicationId;
    private int tickCounter = 0;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // The presence is the game client's; a dedicated server has no game to show.
        if (!event.getSide().isClient()) {
            return;
        }
        applicationId = DEFAULT_APPLICATION_ID;

        rpcHandler = new DiscordRPCHandler(applicationId);
        FMLCommonHandler.instance().bus().register(this);
        updatePresence();
    }

    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks arrive in both START and END phases, so counting only END gives one count
        // per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Pre-increment: the 100th END tick brings the counter to 100, which triggers an update
        // and resets it.
        if (++tickCounter < UPDATE_INTERVAL_TICKS) {
            return;
        }

        tickCounter = 0;
        updatePresence();
    }

    public static void updatePresence() {
        if (rpcHandler == null) {
            return;
        }

        String username = Minecraft.func_71410_x().func_110432_I().func_111285_a();
        String status = GuiSCSMenu.getstatus();
        int online = getOnlineCount();

        rpcHandler.updatePresence(username, status, online);
    }

    private static int getOnlineCount() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71439_g.field_71174_a == null) {
            // -1 means no count is known; the handler appends an online count only when it is
            // above zero, so the state is then just the status.
            return -1;
        }

        try {
            return mc.field_71439_g.field_71174_a.field_147303_b.size();
        } catch (Throwable ignored) {
            return -1;
        }
    }
}
