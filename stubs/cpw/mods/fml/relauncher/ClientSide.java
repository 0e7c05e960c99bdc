// Stand-in for Forge Mod Loader (FML) 1.7.10: the client part of the launcher (the FML client start), for client mode.
package cpw.mods.fml.relauncher;

import com.mojang.authlib.GameProfile;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.DataWatcher;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.profiler.Profiler;
import net.minecraft.util.Session;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;

/**
 * The game client beside the dedicated server, in the launcher's thread. Its work (verbs, client
 * ticks, messages delivered to it) runs with effective side CLIENT; the server's work stays SERVER.
 * No frame is drawn: screens are set up (initGui) and driven by the verbs, never drawn.
 * <ul>
 * <li>{@code key KEY}: KEY is a key binding's description or an LWJGL key name (M, ESCAPE). With a
 * screen open the screen gets the key; Esc in game opens the pause menu; else the binding is
 * pressed for one client tick.</li>
 * <li>{@code screen}: prints the open screen's class, its buttons (id, label) and text fields.</li>
 * <li>{@code click ID}: presses the screen's button ID (as a mouse click on it does).</li>
 * <li>{@code type N TEXT}: types TEXT into the screen's text field N; a screen with no text field
 * gets each character through its keyTyped, as a user's typing gives it.</li>
 * <li>{@code close}: closes the screen.</li>
 * </ul>
 * The player's abilities and watched values follow the server's player at each client tick, as
 * the game's abilities and metadata packets make them.
 */
public final class ClientSide {

    private static Minecraft mc;
    private static EntityPlayerMP serverPlayer;
    private static NetHandlerPlayClient netHandler;

    private ClientSide() {
    }

    /** The game's Minecraft instance, made before the mods load. */
    static void create(File runDir) {
        mc = new Minecraft(new Session("Player", "", "", "legacy"), runDir);
    }

    static boolean connected() {
        return serverPlayer != null;
    }

    static boolean isVerb(String verb) {
        return verb.equals("key") || verb.equals("screen") || verb.equals("click") || verb.equals("type")
                || verb.equals("close");
    }

    /** NAME logs in from the client over the loopback (one client per JVM: a previous one leaves). */
    public static synchronized void connect(final String name) {
        if (mc == null) throw new IllegalStateException("client mode needs a boot with the client side");
        disconnect();
        mc.setSession(new Session(name, "", "", "legacy"));
        netHandler = new NetHandlerPlayClient(mc);
        // The connection exists before the server's login events, as in the game: what the server
        // sends at login is held and delivered once the client's world is set up.
        final List<Runnable> early = new ArrayList<Runnable>();
        NetworkRegistry.localClient = new NetworkRegistry.LocalClient() {
            /** The player while the connection lasts: logged in on the server, in a world on the client. */
            @Override
            public EntityPlayerMP serverPlayer() {
                EntityPlayerMP p = serverPlayer;
                if (p == null) return ServerLaunchWrapper.server().func_71203_ab().func_152612_a(name);
                if (mc.field_71439_g == null || !ServerLaunchWrapper.server().func_71203_ab().field_72404_b.contains(p)) {
                    return null;
                }
                return p;
            }

            @Override
            public INetHandler clientHandler() {
                return netHandler;
            }

            @Override
            public void execute(Runnable delivery) {
                if (early != null && serverPlayer == null) early.add(delivery);
                // A client that left the game (no world, or its player logged out) gets nothing.
                else if (serverPlayer() != null) FMLCommonHandler.instance().runOnSide(Side.CLIENT, delivery);
            }
        };
        final EntityPlayerMP player = ServerLaunchWrapper.loginPlayer(name);
        if (player == null) {
            NetworkRegistry.localClient = null;
            return;
        }
        onClient(new Runnable() {
            @Override
            public void run() {
                WorldSettings settings = new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, false, false);
                WorldClient world = new WorldClient(netHandler, settings, player.field_71093_bK,
                        player.field_70170_p.field_73013_u, new Profiler());
                mc.func_71403_a(world);
                EntityClientPlayerMP clientPlayer = new EntityClientPlayerMP(mc, world, mc.func_110432_I(), netHandler);
                clientPlayer.func_70012_b(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                        player.field_70177_z, player.field_70125_A);
                mc.field_71439_g = clientPlayer;
                mc.field_71451_h = clientPlayer;
                world.func_72838_d(clientPlayer);
                FMLCommonHandler.instance().bus().post(
                        new FMLNetworkEvent.ClientConnectedToServerEvent(netHandler, null, false, "MODDED"));
                mc.func_147108_a(null);
            }
        });
        serverPlayer = player;
        for (Runnable delivery : early) FMLCommonHandler.instance().runOnSide(Side.CLIENT, delivery);
        tick();
        System.out.println("[Client] " + name + " joined the server");
    }

    /** The client leaves: its world is unloaded and its player logs out. */
    public static synchronized void disconnect() {
        if (serverPlayer == null) return;
        final EntityPlayerMP player = serverPlayer;
        onClient(new Runnable() {
            @Override
            public void run() {
                FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent(netHandler, null));
                mc.field_71462_r = null;
                mc.func_71403_a(null);
            }
        });
        NetworkRegistry.localClient = null;
        serverPlayer = null;
        ServerLaunchWrapper.logoutPlayer(player);
    }

    /** One client tick: the server's view of the player, the scheduled tasks, the tick events. */
    public static void tick() {
        onClient(new Runnable() {
            @Override
            public void run() {
                EntityClientPlayerMP p = mc.field_71439_g;
                if (p != null && serverPlayer != null) {
                    p.field_71075_bZ.field_75098_d = serverPlayer.field_71075_bZ.field_75098_d;
                    p.field_71075_bZ.field_75102_a = serverPlayer.field_71075_bZ.field_75102_a;
                    copyWatched(serverPlayer.func_70096_w(), p.func_70096_w());
                }
                FMLCommonHandler.instance().onPreClientTick();
                mc.func_71407_l();
                FMLCommonHandler.instance().onPostClientTick();
            }
        });
    }

    static void handle(final String verb, final String arg) {
        onClient(new Runnable() {
            @Override
            public void run() {
                try {
                    ClientSide.run(verb, arg);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        tick();
    }

    private static void run(String verb, String arg) throws Exception {
        GuiScreen screen = mc.field_71462_r;
        if (verb.equals("key")) {
            key(arg);
        } else if (verb.equals("screen")) {
            print(screen);
        } else if (verb.equals("close")) {
            if (screen != null) mc.func_147108_a(null);
        } else if (verb.equals("click")) {
            GuiButton button = screen == null ? null : button(screen, Integer.parseInt(arg));
            if (button == null) {
                System.out.println("[Client] no button " + arg);
            } else if (!button.field_146124_l || !button.field_146125_m) {
                System.out.println("[Client] button " + arg + " is disabled");
            } else {
                Method action = GuiScreen.class.getDeclaredMethod("func_146284_a", GuiButton.class);
                action.setAccessible(true);
                action.invoke(screen, button);
            }
        } else if (verb.equals("type")) {
            String[] parts = arg.split(" ", 2);
            List<GuiTextField> fields = screen == null ? new ArrayList<GuiTextField>() : fields(screen);
            int n = Integer.parseInt(parts[0]);
            if (screen != null && fields.isEmpty()) {
                // a screen with no text field takes the typed characters itself, as the keyboard gives them
                for (char c : (parts.length > 1 ? parts[1] : "").toCharArray()) keyTyped(screen, c, 0);
                return;
            }
            if (n < 0 || n >= fields.size()) {
                System.out.println("[Client] no text field " + n);
                return;
            }
            for (GuiTextField f : fields) f.func_146195_b(f == fields.get(n));
            String text = parts.length > 1 ? parts[1] : "";
            for (char c : text.toCharArray()) keyTyped(screen, c, 0);
        }
    }

    private static void key(String name) throws Exception {
        KeyBinding binding = null;
        for (KeyBinding k : KeyBinding.all()) {
            if (k.func_151464_g().equalsIgnoreCase(name)) binding = k;
        }
        int code = binding != null ? binding.func_151463_i() : Keyboard.getKeyIndex(name.toUpperCase());
        if (code == Keyboard.KEY_NONE) {
            System.out.println("[Client] no key " + name);
            return;
        }
        GuiScreen screen = mc.field_71462_r;
        if (screen != null) {
            keyTyped(screen, (char) 0, code);
        } else if (code == Keyboard.KEY_ESCAPE) {
            mc.func_71385_j();
        } else {
            KeyBinding.func_74510_a(code, true);
            KeyBinding.func_74507_a(code);
            FMLCommonHandler.instance().onPreClientTick();
            FMLCommonHandler.instance().onPostClientTick();
            KeyBinding.func_74510_a(code, false);
        }
    }

    private static void keyTyped(GuiScreen screen, char c, int code) throws Exception {
        Method m = GuiScreen.class.getDeclaredMethod("func_73869_a", char.class, int.class);
        m.setAccessible(true);
        m.invoke(screen, c, code);
    }

    private static void print(GuiScreen screen) throws Exception {
        if (screen == null) {
            System.out.println("[Screen] none");
            return;
        }
        System.out.println("[Screen] " + screen.getClass().getSimpleName());
        for (Object o : buttons(screen)) {
            GuiButton b = (GuiButton) o;
            System.out.println("[Screen] button " + b.field_146127_k + (b.field_146124_l ? "" : " (disabled)") + ": "
                    + b.field_146126_j.replace("\n", " / "));
        }
        List<GuiTextField> fields = fields(screen);
        for (int i = 0; i < fields.size(); i++) {
            System.out.println("[Screen] field " + i + ": " + fields.get(i).func_146179_b());
        }
    }

    private static List<?> buttons(GuiScreen screen) throws Exception {
        Field f = GuiScreen.class.getDeclaredField("field_146292_n");
        f.setAccessible(true);
        return new ArrayList<Object>((List<?>) f.get(screen));
    }

    private static GuiButton button(GuiScreen screen, int id) throws Exception {
        for (Object o : buttons(screen)) {
            if (((GuiButton) o).field_146127_k == id) return (GuiButton) o;
        }
        return null;
    }

    /** The screen's text fields, in the order its class declares them. */
    private static List<GuiTextField> fields(GuiScreen screen) throws Exception {
        List<GuiTextField> out = new ArrayList<GuiTextField>();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = screen.getClass(); c != GuiScreen.class && c != null; c = c.getSuperclass()) chain.add(0, c);
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                if (!GuiTextField.class.isAssignableFrom(f.getType()) || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v = f.get(screen);
                if (v != null) out.add((GuiTextField) v);
            }
        }
        return out;
    }

    /** Watched values as the server's player has them (the game's entity metadata packet). */
    @SuppressWarnings("unchecked")
    private static void copyWatched(DataWatcher from, DataWatcher to) {
        try {
            Field f = DataWatcher.class.getDeclaredField("values");
            f.setAccessible(true);
            ((Map<Integer, Object>) f.get(to)).putAll((Map<Integer, Object>) f.get(from));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void onClient(Runnable work) {
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, work);
    }
}
