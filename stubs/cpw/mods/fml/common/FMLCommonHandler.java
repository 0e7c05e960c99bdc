// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLCommonHandler, only the members this project calls.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

/**
 * The FML singleton: the FML event bus (ticks, logins) and the side. getSide() is the physical
 * side: SERVER in server mode, CLIENT in client mode (a game client runs beside the dedicated
 * server in this JVM). getEffectiveSide() is the side of the code running now, per thread: SERVER
 * by default (the server's work, and the mods' loading), CLIENT while the launcher runs the
 * client's work (its verbs, ticks and deliveries to it) inside {@link #runOnSide}.
 */
public class FMLCommonHandler {

    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private final EventBus eventBus = new EventBus();
    private volatile Side side = Side.SERVER;
    private final ThreadLocal<Side> effective = new ThreadLocal<Side>();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public EventBus bus() {
        return eventBus;
    }

    public Side getSide() {
        return side;
    }

    public Side getEffectiveSide() {
        // Read per thread from runOnSide; FML itself judges the effective side by the current
        // thread's name.
        Side current = effective.get();
        return current != null ? current : Side.SERVER;
    }

    /** The launcher sets the physical side before the mods load. */
    public void setSide(Side side) {
        this.side = side;
    }

    /** Runs work of one side (client work beside the server, or server work the client causes). */
    public void runOnSide(Side workSide, Runnable work) {
        Side previous = effective.get();
        effective.set(workSide);
        try {
            work.run();
        } finally {
            effective.set(previous);
        }
    }

    public MinecraftServer getMinecraftServerInstance() {
        return MinecraftServer.func_71276_C();
    }

    /** Client only: opens the screen on the client running in this JVM (none in server mode). */
    public void showGuiScreen(Object clientGuiElement) {
        final net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        // Nothing opens while there is no client player; FML's client handler opens the screen
        // regardless.
        if (mc == null || mc.field_71439_g == null) return;
        final net.minecraft.client.gui.GuiScreen screen = (net.minecraft.client.gui.GuiScreen) clientGuiElement;
        runOnSide(Side.CLIENT, new Runnable() {
            @Override
            public void run() {
                mc.func_147108_a(screen);
            }
        });
    }

    public void onPreServerTick() {
        eventBus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
    }

    public void onPostServerTick() {
        eventBus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void onPreWorldTick(World world) {
        eventBus.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, world));
    }

    public void onPostWorldTick(World world) {
        eventBus.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
    }

    public void onPlayerPreTick(EntityPlayer player) {
        eventBus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
    }

    public void onPlayerPostTick(EntityPlayer player) {
        eventBus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    public void onPreClientTick() {
        eventBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
    }

    public void onPostClientTick() {
        eventBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void firePlayerLoggedIn(EntityPlayer player) {
        eventBus.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void firePlayerLoggedOut(EntityPlayer player) {
        eventBus.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    public void firePlayerRespawnEvent(EntityPlayer player) {
        eventBus.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    public void firePlayerChangedDimensionEvent(EntityPlayer player, int fromDim, int toDim) {
        eventBus.post(new PlayerEvent.PlayerChangedDimensionEvent(player, fromDim, toDim));
    }

    public void firePlayerCraftingEvent(EntityPlayer player, ItemStack crafted, IInventory craftMatrix) {
        eventBus.post(new PlayerEvent.ItemCraftedEvent(player, crafted, craftMatrix));
    }

    public void firePlayerSmeltedEvent(EntityPlayer player, ItemStack smelted) {
        eventBus.post(new PlayerEvent.ItemSmeltedEvent(player, smelted));
    }
}
