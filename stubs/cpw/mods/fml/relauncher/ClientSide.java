// Stand-in for Forge Mod Loader (FML) 1.7.10: the client part of the launcher (the FML client start), for client mode.
package cpw.mods.fml.relauncher;

import com.mojang.authlib.GameProfile;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.common.registry.IEntityAdditionalSpawnData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.DataWatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.network.INetHandler;
import net.minecraft.profiler.Profiler;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Session;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.util.glu.Project;

/**
 * The game client beside the dedicated server, in the launcher's thread. Its work (verbs, client
 * ticks, messages delivered to it) runs with effective side CLIENT; the server's work stays SERVER.
 * The game's window is a real LWJGL Display (854x480, on the X server DISPLAY names); each client
 * tick ends with a frame (see {@link #drawFrame}): in game the world's and the HUD's render events,
 * then the open screen's drawScreen at the mouse position, then Display.update().
 * <ul>
 * <li>{@code key KEY}: KEY is a key binding's description or an LWJGL key name (M, ESCAPE). With a
 * screen open the screen gets the key; Esc in game opens the pause menu; else the binding is
 * pressed for one client tick (the inventory key, E or key.inventory, opens the inventory screen,
 * as the game's tick does).</li>
 * <li>{@code screen}: prints the open screen's class, its buttons (id, label) and text fields.</li>
 * <li>{@code click ID}: presses the screen's button ID (as a mouse click on it does).</li>
 * <li>{@code type N TEXT}: types TEXT into the screen's text field N; a screen with no text field
 * gets each character through its keyTyped, as a user's typing gives it.</li>
 * <li>{@code close}: closes the screen; a container screen closes as Esc closes it (the player's
 * closeScreen: the close-window packet makes the server's player close its window too).</li>
 * <li>{@code mouse X Y [BUTTON]}: the mouse moves to X Y and its button (0 left, the default; 1 right)
 * is pressed and released there on the open screen (screen coordinates: the scaled size initGui
 * gets, 427x240). {@code mouse down X Y [BUTTON]} only presses it, {@code mouse up X Y [BUTTON]} only
 * releases it: between them the button is held (Mouse.isButtonDown) while ticks and frames pass.
 * The mouse stays at X Y for the frames after (Mouse.getX/getY, the drawScreen position).
 * {@code mouse wheel X Y N} moves it to X Y and turns its wheel N notches (up positive, Mouse.getDWheel; each notch an event the screen's handleMouseInput reads).</li>
 * <li>{@code hold KEY} / {@code release KEY}: KEY (named as for {@code key}) stays down until released:
 * its binding is pressed (and counted once, as a key press is) and LWJGL's Keyboard.isKeyDown answers
 * true (the keyboard device is {@link HeadlessKeyboard}). The sneak key (key.sneak, LSHIFT) held makes
 * the player sneak on the client and, through the entity action packet, on the server. A screen
 * that opens lets go of the bindings, as in the game; the keyboard's key stays down.</li>
 * <li>{@code use}: the right mouse button with no screen open, on the entity the player looks at:
 * the nearest entity that can be hit (canBeCollidedWith) whose box, grown by its collision border,
 * the line of sight from the player's eyes crosses within reach (3 blocks, 6 in creative), as
 * the game's mouse-over finds it (blocks do not stop the line here). The client's player interacts
 * with the client's copy (interactWith), then the use-entity packet makes the server's player
 * interact with the server's entity if it is within 6 blocks.
 * With no entity in sight, the block face in sight within 4.5 blocks (5 in creative) is right-clicked:
 * the client's held item's onItemUse, then the server's player's activateBlockOrUseItem on that face
 * (the block-placement packet; the client's world answers the server's blocks). Where neither takes
 * the click the held item is used in the air (see {@link #useHeld}).</li>
 * <li>{@code attack}: the left mouse button on the entity in sight (found as for {@code use}): the
 * client's player attacks the copy with the held item, the use-entity ATTACK packet makes the
 * server's player attack the server's entity (attackTargetEntityWithCurrentItem) within 6 blocks;
 * with no entity in sight, the block face in sight is clicked (see {@link #clickBlock}).</li>
 * <li>The bindings key.attack and key.use (the mouse buttons) can be held by name with {@code hold}: see
 * {@link #mouseTick}. The drop key (key.drop, Q) drops the held item (Minecraft.runTick).</li>
 * </ul>
 * Each client tick the open screen's updateScreen runs (Minecraft.runTick), as in the game.
 * What the server sends while the client's work (a verb, a tick) runs is handled after that work, in
 * order, as the game's client handles its received packets: a window FML opens for a packet the
 * client's screen sent replaces that screen, under the server's window id. The player's inventory
 * window (0) gets the server's slot contents (set-slot), and its slot clicks reach the server, as
 * every window's do.
 * The player's abilities, watched values, position and look follow the server's player at each
 * client tick, as the game's abilities, metadata and position packets make them (players move only
 * on the server here). Entities of the player's world within tracking range get a client copy
 * (see {@link #trackEntities}); client entities are not ticked, their copies follow the server.
 * Each client tick sets objectMouseOver from the player's sight (see {@link #mouseOver}).
 */
public final class ClientSide {

    private static Minecraft mc;
    private static EntityPlayerMP serverPlayer;
    private static NetHandlerPlayClient netHandler;
    /** Client copies of the server's entities, by entity id; ids whose copy could not be made; ids re-sent. */
    private static final Map<Integer, Entity> copies = new HashMap<Integer, Entity>();
    private static final Set<Integer> skipped = new HashSet<Integer>();
    private static final Set<Integer> resent = new HashSet<Integer>();
    /** Client work running (depth), and the server's deliveries held until it ends. */
    private static int busy;
    private static final List<Runnable> arrived = new ArrayList<Runnable>();

    private ClientSide() {
    }

    /** The game's Minecraft instance and window, made before the mods load. */
    static void create(File runDir) {
        mc = new Minecraft(new Session("Player", "", "", "legacy"), runDir);
        createDisplay();
        HeadlessKeyboard.install();
        MinecraftForge.EVENT_BUS.register(new Tracking());
    }

    /** The game's window, as its start makes it: an 854x480 Display with a 24-bit depth buffer; its input devices are the launcher's. */
    private static void createDisplay() {
        // The game takes LWJGL's keyboard and mouse along with its window. This property makes
        // Display.create skip them, so input comes only from HeadlessKeyboard.
        System.setProperty("org.lwjgl.opengl.Display.noinput", "true");
        try {
            Display.setDisplayMode(new DisplayMode(mc.field_71443_c, mc.field_71440_d));
            Display.setTitle("Minecraft 1.7.10");
            Display.create(new PixelFormat().withDepthBits(24));
        } catch (LWJGLException | LinkageError e) {
            throw new IllegalStateException("client mode draws on an X server: set DISPLAY (bash .ci/xvfb) and -Djava.library.path=/usr/lib/jni", e);
        }
    }

    /** The screen whose drawScreen failed last (reported once). */
    private static GuiScreen failedDraw;

    /**
     * A frame after the tick, as the game's updateCameraAndRender draws it: with a world loaded, the
     * world pass (see {@link #renderWorld}), then the GUI projection and the HUD's
     * RenderGameOverlayEvent Pre and Post (ALL: the scaled size, the mouse, the partial ticks; a
     * canceled Pre skips the HUD); then the open screen's drawScreen at the mouse position scaled as
     * the game scales Mouse.getX/getY; then Display.update(). A screen, or an event handler, that
     * throws while drawing is reported (once) and the frame goes on.
     */
    private static void drawFrame() {
        GuiScreen screen = mc.field_71462_r;
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        ScaledResolution res = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int w = res.func_78326_a(), h = res.func_78328_b();
        int x = Mouse.getX() * w / mc.field_71443_c, y = h - Mouse.getY() * h / mc.field_71440_d - 1;
        float ticks = mc.field_71428_T.field_74281_c;
        boolean inGame = mc.field_71441_e != null && mc.field_71439_g != null;
        GL11.glViewport(0, 0, mc.field_71443_c, mc.field_71440_d);
        if (inGame) renderWorld(ticks);
        // setupOverlayRendering
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0.0D, res.func_78327_c(), res.func_78324_d(), 0.0D, 1000.0D, 3000.0D);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0.0F, 0.0F, -2000.0F);
        if (inGame) {
            RenderGameOverlayEvent hud = new RenderGameOverlayEvent(ticks, res, x, y);
            if (!post(new RenderGameOverlayEvent.Pre(hud, RenderGameOverlayEvent.ElementType.ALL))) {
                post(new RenderGameOverlayEvent.Post(hud, RenderGameOverlayEvent.ElementType.ALL));
            }
        }
        if (screen != null) {
            GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
            try {
                screen.func_73863_a(x, y, ticks);
            } catch (Throwable t) {
                if (failedDraw != screen) {
                    System.out.println("[Client] " + screen.getClass().getSimpleName() + " failed to draw: " + t);
                    t.printStackTrace();
                }
                failedDraw = screen;
            }
        }
        Display.update();
    }

    /** The game's renderGlobal, which RenderWorldLastEvent carries. */
    private static final RenderGlobal renderGlobal = new RenderGlobal();

    /**
     * The world pass (EntityRenderer.renderWorld): the camera as setupCameraTransform sets it, a
     * perspective of the FOV setting from the viewing entity's position (the client player's eyes),
     * turned to its look, then RenderWorldLastEvent. Frames follow the ticks at once, so the
     * current look is the one drawn. No terrain, entity or hand is drawn.
     */
    private static void renderWorld(float ticks) {
        EntityLivingBase eye = mc.field_71451_h;
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        Project.gluPerspective(mc.field_71474_y.field_74334_X, (float) mc.field_71443_c / mc.field_71440_d, 0.05F, 256.0F);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0.0F, 0.0F, -0.1F);
        GL11.glRotatef(eye.field_70125_A, 1.0F, 0.0F, 0.0F);
        GL11.glRotatef(eye.field_70177_z + 180.0F, 0.0F, 1.0F, 0.0F);
        GL11.glTranslatef(0.0F, eye.field_70129_M - 1.62F, 0.0F);
        post(new RenderWorldLastEvent(renderGlobal, ticks));
        GL11.glDisable(GL11.GL_LIGHTING); // the hand pass ends with the lighting off (disableStandardItemLighting)
    }

    /** The handlers (by class) that threw while drawing: each is reported once. */
    private static final Set<String> failedHandlers = new HashSet<String>();

    /** Posts a frame's event on the Forge bus; a handler that throws is reported and the frame goes on. */
    private static boolean post(Event event) {
        try {
            return MinecraftForge.EVENT_BUS.post(event);
        } catch (Throwable t) {
            // the handler is the frame the event bus called (below the reflection's frames)
            String handler = event.getClass().getName();
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals(EventBus.class.getName())) break;
                if (!e.getClassName().matches("(java\\.lang|jdk\\.internal|sun)\\.(reflect|invoke)\\..*")) handler = e.getClassName();
            }
            if (failedHandlers.add(handler)) {
                System.out.println("[Client] " + handler.substring(handler.lastIndexOf('.') + 1) + " failed to draw: " + t);
                t.printStackTrace();
            }
            return false;
        }
    }

    /** The mouse moves to X Y of the GUI (scaled) and the button goes down or up, as the device reports it. */
    private static void moveMouse(int x, int y, int button, boolean down) {
        int scale = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d).func_78325_e();
        HeadlessKeyboard.mouse(x * scale, mc.field_71440_d - y * scale - 1, button, down);
    }

    static boolean connected() {
        return serverPlayer != null;
    }

    static boolean isVerb(String verb) {
        return verb.equals("key") || verb.equals("screen") || verb.equals("click") || verb.equals("type")
                || verb.equals("close") || verb.equals("hold") || verb.equals("release") || verb.equals("use")
                || verb.equals("mouse") || verb.equals("attack");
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
                else if (serverPlayer() != null) {
                    // as the game's network queue, what arrives while the client works is handled after
                    if (busy > 0) arrived.add(delivery);
                    else onClient(delivery);
                }
            }
        };
        final EntityPlayerMP player = ServerLaunchWrapper.loginPlayer(name);
        if (player == null) {
            NetworkRegistry.localClient = null;
            return;
        }
        // the game's login makes the player listen to its inventory window (addSelfToInternalCraftingInventory):
        // its slots reach the client (set-slot, window 0)
        player.field_71069_bz.func_75132_a(player);
        onClient(new Runnable() {
            @Override
            public void run() {
                // The game builds these from the join-game packet: the server's game type,
                // hardcore flag and world type. Here they are always survival, not hardcore and
                // the default type, whatever the server has.
                WorldSettings settings = new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, false, false);
                WorldClient world = new WorldClient(netHandler, settings, player.field_71093_bK,
                        player.field_70170_p.field_73013_u, new Profiler());
                mc.func_71403_a(world);
                copies.clear();
                skipped.clear();
                digging = false; // a new player controller
                hitDelay = rightClickDelay = 0;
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
        arrived.clear();
        ServerLaunchWrapper.logoutPlayer(player);
        System.out.println("[Client] " + player.func_70005_c_() + " left the server");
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
                    p.func_70012_b(serverPlayer.field_70165_t, serverPlayer.field_70163_u, serverPlayer.field_70161_v,
                            serverPlayer.field_70177_z, serverPlayer.field_70125_A);
                    final boolean sneak = mc.field_71474_y.field_74311_E.func_151470_d();
                    if (sneak != p.func_70093_af()) {
                        p.func_70095_a(sneak);
                        // C0BPacketEntityAction: the server's player starts or stops sneaking
                        final EntityPlayerMP sp = serverPlayer;
                        FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
                            @Override
                            public void run() {
                                sp.func_70095_a(sneak);
                            }
                        });
                    }
                    trackEntities();
                    mc.field_71476_x = mouseOver();
                    mouseTick();
                }
                FMLCommonHandler.instance().onPreClientTick();
                mc.func_71407_l();
                FMLCommonHandler.instance().onPostClientTick();
                drawFrame();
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
        } else if (verb.equals("hold") || verb.equals("release")) {
            int code = keyCode(arg);
            if (code == Keyboard.KEY_NONE) {
                System.out.println("[Client] no key " + arg);
                return;
            }
            boolean down = verb.equals("hold");
            KeyBinding.func_74510_a(code, down);
            if (down) KeyBinding.func_74507_a(code);
            if (code >= 0) HeadlessKeyboard.set(code, down); // mouse buttons (below 0) are not keys
        } else if (verb.equals("use")) {
            use();
        } else if (verb.equals("attack")) {
            attack();
        } else if (verb.equals("mouse")) {
            mouse(screen, arg);
        } else if (verb.equals("close")) {
            // a container screen closes as Esc closes it (the player's closeScreen, which tells the server)
            if (screen instanceof GuiContainer) mc.field_71439_g.func_71053_j();
            else if (screen != null) mc.func_147108_a(null);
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

    /** A key binding's description or an LWJGL key name, as a key code (KEY_NONE if neither). */
    private static int keyCode(String name) {
        KeyBinding binding = null;
        for (KeyBinding k : KeyBinding.all()) {
            if (k.func_151464_g().equalsIgnoreCase(name)) binding = k;
        }
        return binding != null ? binding.func_151463_i() : Keyboard.getKeyIndex(name.toUpperCase());
    }

    private static void key(String name) throws Exception {
        int code = keyCode(name);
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
            mc.func_71407_l();
            FMLCommonHandler.instance().onPostClientTick();
            KeyBinding.func_74510_a(code, false);
        }
    }

    /**
     * "[down|up] X Y [BUTTON]": the open screen gets the button (0 left, 1 right; default 0) pressed
     * (mouseClicked) and released (mouseMovedOrUp) at X Y, or only the one named.
     */
    private static void mouse(GuiScreen screen, String arg) throws Exception {
        if (screen == null) {
            System.out.println("[Client] no screen open");
            return;
        }
        List<String> words = new ArrayList<String>(Arrays.asList(arg.split("\\s+")));
        String only = words.get(0).matches("down|up|wheel") ? words.remove(0) : null;
        int x = Integer.parseInt(words.get(0)), y = Integer.parseInt(words.get(1));
        if ("wheel".equals(only)) { // "wheel X Y N": the mouse moves to X Y, its wheel turns N notches (up > 0)
            moveMouse(x, y, -1, false);
            HeadlessKeyboard.wheel(Integer.parseInt(words.get(2)) * 120);
            while (Mouse.next()) screen.func_146274_d(); // the game's handleInput: the screen reads each event
            return;
        }
        int button = words.size() > 2 ? Integer.parseInt(words.get(2)) : 0;
        moveMouse(x, y, button, !"up".equals(only));
        if (!"up".equals(only)) {
            Method press = GuiScreen.class.getDeclaredMethod("func_73864_a", int.class, int.class, int.class);
            press.setAccessible(true);
            press.invoke(screen, x, y, button);
        }
        // the release reaches the screen open then (the press may have opened another)
        if (!"down".equals(only) && mc.field_71462_r != null) {
            Method release = GuiScreen.class.getDeclaredMethod("func_146286_b", int.class, int.class, int.class);
            release.setAccessible(true);
            release.invoke(mc.field_71462_r, x, y, button);
        }
        if (!"down".equals(only)) moveMouse(x, y, button, false);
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

    /** Watched values as the server's entity has them (the game's entity metadata packet: stacks are copies). */
    @SuppressWarnings("unchecked")
    private static void copyWatched(DataWatcher from, DataWatcher to) {
        try {
            Field f = DataWatcher.class.getDeclaredField("values");
            f.setAccessible(true);
            Map<Integer, Object> mine = (Map<Integer, Object>) f.get(to);
            for (Map.Entry<Integer, Object> v : ((Map<Integer, Object>) f.get(from)).entrySet()) {
                Object value = v.getValue();
                if (value instanceof ItemStack) {
                    Object old = mine.get(v.getKey());
                    if (old instanceof ItemStack && ItemStack.func_77989_b((ItemStack) old, (ItemStack) value)) continue;
                    value = ((ItemStack) value).func_77946_l();
                }
                mine.put(v.getKey(), value);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- the server's entities on the client (the game's entity tracker packets) ----

    /**
     * An entity of the player's world (not the player) within tracking range across x and z (a mod
     * entity's registered range, players 512, others 80; at most the view distance, 10 chunks less
     * one: 144) gets a client copy: the same class (players: EntityOtherPlayerMP), the same id, its
     * position, look, watched values and flags, and its IEntityAdditionalSpawnData spawn data. The
     * copy then follows the server's entity at each tick and leaves when it dies, leaves the world or
     * the range. A copy the client lost (dead, or out of its world) stays lost until the tracker
     * starts tracking the entity for this player again. A live client entity already under the id is
     * taken as the copy; an entity whose client construction throws is skipped until it is sent again.
     */
    private static void trackEntities() {
        WorldClient world = mc.field_71441_e;
        Map<Integer, Entity> seen = new HashMap<Integer, Entity>();
        for (Object o : new ArrayList<Object>(serverPlayer.field_70170_p.field_72996_f)) {
            Entity e = (Entity) o;
            if (e != serverPlayer && !e.field_70128_L && inRange(e)) seen.put(e.func_145782_y(), e);
        }
        for (Iterator<Integer> it = copies.keySet().iterator(); it.hasNext(); ) {
            Integer id = it.next();
            if (!seen.containsKey(id)) {
                world.func_73028_b(id); // S13PacketDestroyEntities
                it.remove();
            }
        }
        skipped.retainAll(seen.keySet());
        skipped.removeAll(resent);
        for (Entity e : seen.values()) {
            Integer id = e.func_145782_y();
            Entity copy = copies.get(id);
            if (copy != null && !copy.field_70128_L && world.field_72996_f.contains(copy)) {
                place(copy, e);
            } else if ((copy == null || resent.contains(id)) && !skipped.contains(id)) {
                // the spawn packet; a copy the client lost comes back when the tracker sends it again
                Entity held = world.func_73045_a(id);
                copy = held != null && !held.field_70128_L && held != mc.field_71439_g ? held : spawn(world, e);
                if (copy == null) {
                    skipped.add(id);
                    copies.remove(id);
                } else {
                    place(copy, e);
                    copies.put(id, copy);
                }
            }
        }
        resent.clear();
    }

    private static boolean inRange(Entity e) {
        EntityRegistry.EntityRegistration er = EntityRegistry.instance().lookupModSpawn(e.getClass(), false);
        // The game's tracker gives some kinds their own range, such as item entities 64 and
        // paintings 160. Here every entity that is neither a mod entity nor a player gets 80.
        int range = Math.min(er != null ? er.trackingRange : e instanceof EntityPlayer ? 512 : 80, 144);
        return Math.abs(e.field_70165_t - serverPlayer.field_70165_t) <= range
                && Math.abs(e.field_70161_v - serverPlayer.field_70161_v) <= range;
    }

    /** The spawn packet's work on the client (FML's EntitySpawnHandler, the game's spawn packets). */
    private static Entity spawn(WorldClient world, final Entity e) {
        try {
            Entity copy;
            if (e instanceof EntityPlayer) {
                copy = new EntityOtherPlayerMP(world, ((EntityPlayer) e).func_146103_bH());
            } else if (EntityList.func_75621_b(e) != null) {
                copy = e.getClass().getConstructor(World.class).newInstance(world);
            } else {
                return null;
            }
            place(copy, e);
            if (e instanceof IEntityAdditionalSpawnData) {
                final ByteBuf data = Unpooled.buffer();
                FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
                    @Override
                    public void run() {
                        ((IEntityAdditionalSpawnData) e).writeSpawnData(data);
                    }
                });
                ((IEntityAdditionalSpawnData) copy).readSpawnData(data);
            }
            world.func_73027_a(e.func_145782_y(), copy);
            return copy;
        } catch (Exception | LinkageError t) {
            return null;
        }
    }

    /** Position, look, watched values and flags as the server's entity has them. */
    private static void place(Entity copy, Entity e) {
        copy.func_70080_a(e.field_70165_t, e.field_70163_u - e.field_70129_M + copy.field_70129_M, e.field_70161_v,
                e.field_70177_z, e.field_70125_A);
        if (copy instanceof EntityLivingBase && e instanceof EntityLivingBase) {
            ((EntityLivingBase) copy).field_70759_as = ((EntityLivingBase) e).field_70759_as;
        }
        copyWatched(e.func_70096_w(), copy.func_70096_w());
        try {
            Field flags = Entity.class.getDeclaredField("flags");
            flags.setAccessible(true);
            flags.setInt(copy, flags.getInt(e));
        } catch (ReflectiveOperationException x) {
            throw new RuntimeException(x);
        }
    }

    /** The tracker (re)starting to track an entity for this client's player sends its spawn again. */
    public static final class Tracking {
        @SubscribeEvent
        public void onStartTracking(PlayerEvent.StartTracking event) {
            if (event.entityPlayer == serverPlayer && event.target != null) resent.add(event.target.func_145782_y());
        }
    }

    /**
     * The right click (the game's mouse-over, then PlayerControllerMP): on the entity the player looks
     * at, interactWithEntitySendPacket (the server's side is NetHandlerPlayServer.processUseEntity);
     * else on the block face in sight, onPlayerRightClick (the server's side is processPlayerBlockPlacement);
     * where neither takes the click, the held item is used in the air (sendUseItem).
     */
    private static void use() {
        if (screenOpen()) return;
        if (!rightClick()) System.out.println("[Client] no entity in sight, no block in reach, nothing in hand");
    }

    /** The right click; false if nothing was in sight or in hand. */
    private static boolean rightClick() {
        rightClickDelay = 4;
        Entity pointed = pointed();
        if (pointed != null) {
            Entity target = serverPlayer.field_70170_p.func_73045_a(pointed.func_145782_y());
            boolean done = mc.field_71439_g.func_70998_m(pointed);
            onServerEntity(target, false);
            if (done) return true;
        } else {
            Boolean done = useBlock();
            if (done != null && done) return true;
            if (done == null && mc.field_71439_g.func_71045_bC() == null) return false;
        }
        useHeld();
        return true;
    }

    /**
     * The held item used in the air (PlayerControllerMP.sendUseItem): Forge's RIGHT_CLICK_AIR on the
     * client; the block-placement packet with face 255 makes the server's player do the same and use
     * its held item (ItemInWorldManager.tryUseItem); then the client's item's onItemRightClick, a
     * changed stack put in the hand (an emptied one leaves it).
     */
    private static void useHeld() {
        final EntityClientPlayerMP p = mc.field_71439_g;
        ItemStack held = p.func_71045_bC();
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(p, PlayerInteractEvent.Action.RIGHT_CLICK_AIR, 0, 0, 0, -1, mc.field_71441_e))
                || held == null) return;
        final EntityPlayerMP sp = serverPlayer;
        FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
            @Override
            public void run() {
                ItemStack stack = sp.func_71045_bC();
                if (stack == null) return;
                PlayerInteractEvent event = new PlayerInteractEvent(sp, PlayerInteractEvent.Action.RIGHT_CLICK_AIR, 0, 0, 0, -1, sp.field_70170_p);
                MinecraftForge.EVENT_BUS.post(event);
                if (event.useItem != Event.Result.DENY) sp.field_71134_c.func_73085_a(sp, sp.field_70170_p, stack);
                ItemStack left = sp.func_71045_bC();
                if (left != null && left.field_77994_a == 0) sp.field_71071_by.field_70462_a[sp.field_71071_by.field_70461_c] = null;
            }
        });
        int size = held.field_77994_a;
        ItemStack result = held.func_77973_b().func_77659_a(held, mc.field_71441_e, p);
        if (result != held || result != null && result.field_77994_a != size) {
            p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = result != null && result.field_77994_a <= 0 ? null : result;
        }
    }

    /**
     * The left click (clickMouse): on the entity in sight, the client's player attacks the copy with
     * the held item, the use-entity ATTACK packet makes the server's player attack the server's entity
     * if it is within 6 blocks; else the block face in sight is clicked (see {@link #clickBlock}).
     */
    private static void attack() {
        if (screenOpen()) return;
        Entity pointed = pointed();
        if (pointed == null) {
            MovingObjectPosition hit = blockInSight();
            if (hit == null) System.out.println("[Client] no entity in sight, no block in reach");
            else clickBlock(hit);
            return;
        }
        Entity target = serverPlayer.field_70170_p.func_73045_a(pointed.func_145782_y());
        mc.field_71439_g.func_71059_n(pointed);
        onServerEntity(target, true);
    }

    private static boolean screenOpen() {
        if (mc.field_71462_r == null) return false;
        System.out.println("[Client] a screen is open");
        return true;
    }

    /**
     * The use-entity packet's work on the server (NetHandlerPlayServer.processUseEntity): the server's
     * player attacks or interacts with the server's entity if it is within 6 blocks (3 if it cannot see it).
     */
    private static void onServerEntity(final Entity target, final boolean attack) {
        final EntityPlayerMP sp = serverPlayer;
        FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
            @Override
            public void run() {
                if (target == null || sp.func_70068_e(target) >= (sp.func_70685_l(target) ? 36.0D : 9.0D)) return;
                // The game's server kicks a player who attacks an item, an experience orb, an
                // arrow or itself; here such an attack goes ahead.
                if (attack) sp.func_71059_n(target);
                else sp.func_70998_m(target);
            }
        });
    }

    /** The line of sight from the client player's eyes, reach blocks long: {eyes, end}. */
    private static Vec3[] sight(double reach) {
        EntityClientPlayerMP p = mc.field_71439_g;
        Vec3 eyes = Vec3.func_72443_a(p.field_70165_t, p.field_70163_u - p.field_70129_M + p.func_70047_e(), p.field_70161_v);
        Vec3 look = p.func_70040_Z();
        return new Vec3[] { eyes, eyes.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach) };
    }

    /**
     * The client entity the player looks at (the game's mouse-over): the nearest one that can be hit
     * (canBeCollidedWith) whose box, grown by its collision border, the line of sight from the eyes
     * crosses within reach (3 blocks, 6 in creative); blocks do not stop the line here.
     */
    private static Entity pointed() {
        EntityClientPlayerMP p = mc.field_71439_g;
        double reach = p.field_71075_bZ.field_75098_d ? 6.0D : 3.0D;
        Vec3[] line = sight(reach);
        Vec3 eyes = line[0], end = line[1];
        Entity pointed = null;
        double best = reach;
        for (Object o : new ArrayList<Object>(mc.field_71441_e.field_72996_f)) {
            Entity e = (Entity) o;
            if (e == p || e.field_70128_L || !e.func_70067_L()) continue;
            double border = e.func_70111_Y();
            AxisAlignedBB box = e.field_70121_D.func_72314_b(border, border, border);
            MovingObjectPosition hit = box.func_72327_a(eyes, end);
            if (eyes.field_72450_a >= box.field_72340_a && eyes.field_72450_a <= box.field_72336_d && eyes.field_72448_b >= box.field_72338_b
                    && eyes.field_72448_b <= box.field_72337_e && eyes.field_72449_c >= box.field_72339_c && eyes.field_72449_c <= box.field_72334_f) {
                if (best >= 0.0D) {
                    pointed = e;
                    best = 0.0D;
                }
            } else if (hit != null) {
                double d = eyes.func_72438_d(hit.field_72307_f);
                if (d < best || best == 0.0D) {
                    pointed = e;
                    best = d;
                }
            }
        }
        return pointed;
    }

    /** The block face in sight within reach (4.5 blocks, 5 in creative), traced through the client's world. */
    private static MovingObjectPosition blockInSight() {
        Vec3[] line = sight(mc.field_71439_g.field_71075_bZ.field_75098_d ? 5.0D : 4.5D);
        return mc.field_71441_e.func_147447_a(line[0], line[1], false, false, true);
    }

    /**
     * objectMouseOver, as the game's getMouseOver sets it: the entity in sight (see {@link #pointed}),
     * else the block face in sight, else a MISS at the end of the block reach.
     */
    private static MovingObjectPosition mouseOver() {
        Entity pointed = pointed();
        if (pointed != null) return new MovingObjectPosition(pointed);
        MovingObjectPosition hit = blockInSight();
        if (hit != null) return hit;
        Vec3 end = sight(mc.field_71439_g.field_71075_bZ.field_75098_d ? 5.0D : 4.5D)[1];
        return new MovingObjectPosition((int) Math.floor(end.field_72450_a), (int) Math.floor(end.field_72448_b),
                (int) Math.floor(end.field_72449_c), -1, end, false);
    }

    /**
     * The right click on the block face in sight: the client uses its held item on the face (onItemUse);
     * the block-placement packet makes the server's player do the same (ItemInWorldManager
     * activateBlockOrUseItem) if the block is within 8 blocks; an emptied stack leaves the hand.
     * Null if no block is in sight; else whether the click was taken (by the client's item or, standing
     * for the client's copy of the block, by the server's block or item).
     */
    private static Boolean useBlock() {
        EntityClientPlayerMP p = mc.field_71439_g;
        final EntityPlayerMP sp = serverPlayer;
        final MovingObjectPosition hit = blockInSight();
        if (hit == null) return null;
        final int x = hit.field_72311_b, y = hit.field_72312_c, z = hit.field_72309_d, side = hit.field_72310_e;
        final float hx = (float) hit.field_72307_f.field_72450_a - x, hy = (float) hit.field_72307_f.field_72448_b - y,
                hz = (float) hit.field_72307_f.field_72449_c - z;
        ItemStack held = p.func_71045_bC();
        boolean done = false;
        if (held != null) {
            int meta = held.func_77960_j(), size = held.field_77994_a;
            // The game's client first tries the held item's onItemUseFirst and the block's
            // onBlockActivated; here only onItemUse runs on the client.
            done = held.func_77973_b().func_77648_a(held, p, mc.field_71441_e, x, y, z, side, hx, hy, hz);
            if (p.field_71075_bZ.field_75098_d) {
                held.func_77964_b(meta);
                held.field_77994_a = size;
            }
        }
        final boolean[] server = new boolean[1];
        FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
            @Override
            public void run() {
                // The game's server also refuses a click on a spawn-protected block
                // (isBlockProtected); here no block is protected.
                if (sp.func_70092_e(x + 0.5D, y + 0.5D, z + 0.5D) < 64.0D) {
                    server[0] = sp.field_71134_c.func_73078_a(sp, sp.field_70170_p, sp.func_71045_bC(), x, y, z, side, hx, hy, hz);
                }
                ItemStack left = sp.func_71045_bC();
                if (left != null && left.field_77994_a == 0) sp.field_71071_by.field_70462_a[sp.field_71071_by.field_70461_c] = null;
            }
        });
        return done || server[0];
    }

    // ---- digging (PlayerControllerMP's part, the digging packets to the server's ItemInWorldManager) ----

    private static boolean digging;
    private static int digX, digY, digZ, hitDelay, rightClickDelay;
    private static float digDamage;

    /**
     * clickBlock: the start-digging packet makes the server's player click the block (onBlockClicked:
     * Forge's LEFT_CLICK_BLOCK, in creative the block breaks at once). In survival a block dug in one
     * tick breaks at once, else digging starts: while the attack button stays held the client adds the
     * block's relative hardness each tick and sends the finish-digging packet at 1.
     */
    private static void clickBlock(MovingObjectPosition hit) {
        final int x = hit.field_72311_b, y = hit.field_72312_c, z = hit.field_72309_d, side = hit.field_72310_e;
        EntityClientPlayerMP p = mc.field_71439_g;
        final EntityPlayerMP sp = serverPlayer;
        if (digging) abortDigging();
        FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
            @Override
            public void run() {
                // The game's server ignores a digging packet for a block too far from the player
                // and refuses a spawn-protected block. Here the click always reaches
                // onBlockClicked.
                sp.field_71134_c.func_73074_a(x, y, z, side);
            }
        });
        if (p.field_71075_bZ.field_75098_d) {
            hitDelay = 5;
            destroyedOnClient(x, y, z);
        } else if (sp.field_70170_p.func_147439_a(x, y, z).func_149737_a(p, sp.field_70170_p, x, y, z) >= 1.0F) {
            destroyedOnClient(x, y, z);
        } else {
            digging = true;
            digX = x;
            digY = y;
            digZ = z;
            digDamage = 0.0F;
        }
    }

    /** onPlayerDestroyBlock's item part: the held item's onBlockStartBreak on the client. */
    private static void destroyedOnClient(int x, int y, int z) {
        ItemStack held = mc.field_71439_g.func_71045_bC();
        if (held != null) held.func_77973_b().onBlockStartBreak(held, x, y, z, mc.field_71439_g);
    }

    private static void abortDigging() {
        digging = false;
        final EntityPlayerMP sp = serverPlayer;
        final int x = digX, y = digY, z = digZ;
        FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
            @Override
            public void run() {
                sp.field_71134_c.func_73073_c(x, y, z);
            }
        });
    }

    /**
     * The mouse buttons each client tick (Minecraft.runTick): presses of the attack and use bindings
     * click; while an item is in use, a released use button stops using it (the release packet makes
     * the server's player stop too); a held use button clicks again every 4 ticks; a held attack
     * button digs the block in sight (sendClickBlockToController), letting go aborts the digging.
     */
    private static void mouseTick() {
        // The pick-block binding (the middle button) is never read here, while the game's runTick
        // acts on it.
        KeyBinding attack = mc.field_71474_y.field_74312_F, use = mc.field_71474_y.field_74313_G;
        EntityClientPlayerMP p = mc.field_71439_g;
        boolean free = mc.field_71462_r == null;
        if (p.func_71039_bw()) {
            if (!use.func_151470_d()) {
                final EntityPlayerMP sp = serverPlayer;
                FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
                    @Override
                    public void run() {
                        sp.func_71034_by();
                    }
                });
                p.func_71034_by();
            }
            while (attack.func_151468_f() || use.func_151468_f()) ;
        } else if (free) {
            while (attack.func_151468_f()) attack();
            while (use.func_151468_f()) rightClick();
        }
        if (rightClickDelay > 0) rightClickDelay--;
        if (free && use.func_151470_d() && rightClickDelay == 0 && !p.func_71039_bw()) rightClick();
        if (!free || !attack.func_151470_d()) {
            if (digging) abortDigging();
            return;
        }
        MovingObjectPosition hit = pointed() == null ? blockInSight() : null;
        if (hit == null) return;
        if (hitDelay > 0) {
            hitDelay--;
        } else if (p.field_71075_bZ.field_75098_d || !digging || hit.field_72311_b != digX || hit.field_72312_c != digY || hit.field_72309_d != digZ) {
            clickBlock(hit);
        } else {
            final EntityPlayerMP sp = serverPlayer;
            digDamage += sp.field_70170_p.func_147439_a(digX, digY, digZ).func_149737_a(p, sp.field_70170_p, digX, digY, digZ);
            if (digDamage >= 1.0F) {
                digging = false;
                hitDelay = 5;
                final int x = digX, y = digY, z = digZ;
                FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
                    @Override
                    public void run() {
                        // As with the click, neither a distance check nor spawn protection comes
                        // before the server finishes the block.
                        sp.field_71134_c.func_73082_a(x, y, z);
                    }
                });
                destroyedOnClient(x, y, z);
            }
        }
    }

    /**
     * Client work. Deliveries from the server that arrive meanwhile (a reply to a packet the work sent)
     * are handled after it, in order, as the game's client handles its received packets in its own tick.
     */
    private static void onClient(Runnable work) {
        busy++;
        try {
            FMLCommonHandler.instance().runOnSide(Side.CLIENT, work);
        } finally {
            busy--;
        }
        while (busy == 0 && !arrived.isEmpty()) onClient(arrived.remove(0));
    }
}
