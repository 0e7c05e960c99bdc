// Stand-in for Minecraft 1.7.10: Minecraft, only the members this project calls.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiGameOver;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.particle.EffectRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Session;
import net.minecraft.util.Timer;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The game client. Its window (an 854x480 LWJGL Display) and frames are the client start's
 * (ClientSide). The client's thread is the one that made it; tasks scheduled from other threads
 * run in runTick.
 */
public class Minecraft {
    private static Minecraft theMinecraft;
    private final Thread mcThread = Thread.currentThread();
    private final Queue<ListenableFutureTask<?>> scheduledTasks = new ArrayDeque<ListenableFutureTask<?>>();
    private Session session;
    private final IResourceManager resourceManager = new SimpleReloadableResourceManager();
    private final SoundHandler soundHandler;
    /** displayWidth */
    public int field_71443_c = 854;
    /** displayHeight */
    public int field_71440_d = 480;
    /** timer */
    public Timer field_71428_T = new Timer(20.0F);
    /** theWorld */
    public WorldClient field_71441_e;
    /** effectRenderer */
    public EffectRenderer field_71452_i;
    /** thePlayer */
    public EntityClientPlayerMP field_71439_g;
    /** renderViewEntity */
    public EntityLivingBase field_71451_h;
    /** fontRenderer */
    public FontRenderer field_71466_p;
    /** currentScreen */
    public GuiScreen field_71462_r;
    /** inGameHasFocus */
    public boolean field_71415_G;
    /** objectMouseOver */
    public MovingObjectPosition field_71476_x;
    /** gameSettings */
    public GameSettings field_71474_y;
    /** mcDataDir */
    public final File field_71412_D;
    /** renderEngine */
    public TextureManager field_71446_o;

    public Minecraft(Session session, File dataDir) {
        theMinecraft = this;
        this.session = session;
        this.field_71412_D = dataDir;
        this.field_71474_y = new GameSettings(this, dataDir);
        this.field_71446_o = new TextureManager();
        this.field_71466_p = new FontRenderer(this.field_71474_y, new ResourceLocation("textures/font/ascii.png"), this.field_71446_o, false);
        this.soundHandler = new SoundHandler(this.resourceManager, this.field_71474_y);
        this.field_71452_i = new EffectRenderer(null, this.field_71446_o);
    }

    /** getMinecraft: the running client, or null when no client was started. */
    public static Minecraft func_71410_x() {
        return theMinecraft;
    }

    /** displayGuiScreen: posts GuiOpenEvent, closes the old screen and sets up the new one. */
    public void func_147108_a(GuiScreen screen) {
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        screen = event.gui;
        if (this.field_71462_r != null && screen != this.field_71462_r) {
            this.field_71462_r.func_146281_b();
        }
        if (screen == null && this.field_71441_e == null) {
            screen = new GuiMainMenu();
        } else if (screen == null && this.field_71439_g != null && this.field_71439_g.func_110143_aJ() <= 0.0F) {
            screen = new GuiGameOver();
        }
        this.field_71462_r = screen;
        if (screen != null) {
            this.func_71364_i();
            ScaledResolution res = new ScaledResolution(this, this.field_71443_c, this.field_71440_d);
            screen.func_146280_a(this, res.func_78326_a(), res.func_78328_b());
        } else {
            this.func_71381_h();
        }
    }

    /**
     * runTick, the part the stand-in has: the scheduled tasks, the open screen's updateScreen, the
     * inventory key (with no screen open, or one that lets input through, each press opens
     * GuiInventory, which GuiOpenEvent lets mods swap) and the drop key (the held item, the whole
     * stack with Ctrl). Mouse and keyboard events come from the launcher.
     */
    public void func_71407_l() {
        synchronized (this.scheduledTasks) {
            while (!this.scheduledTasks.isEmpty()) {
                this.scheduledTasks.poll().run();
            }
        }
        if (this.field_71462_r != null) {
            this.field_71462_r.func_73876_c();
        }
        if ((this.field_71462_r == null || this.field_71462_r.field_146291_p) && this.field_71439_g != null) {
            while (this.field_71474_y.field_151445_Q.func_151468_f()) {
                this.func_147108_a(new GuiInventory(this.field_71439_g));
            }
            while (this.field_71474_y.field_74316_C.func_151468_f()) {
                this.field_71439_g.func_71040_bB(GuiScreen.func_146271_m());
            }
        }
    }

    /** running: false once shutdown was asked for. */
    public volatile boolean field_71425_J = true;

    /** shutdown: the game stops at the end of this loop. */
    public void func_71400_g() {
        this.field_71425_J = false;
    }

    /** displayInGameMenu: Esc in game opens the pause menu. */
    public void func_71385_j() {
        if (this.field_71462_r == null) {
            this.func_147108_a(new net.minecraft.client.gui.GuiIngameMenu());
        }
    }

    /** setIngameFocus */
    public void func_71381_h() {
        // Unlike Minecraft, focus is taken even when the window is inactive, and no mouse is
        // grabbed.
        if (!this.field_71415_G) {
            this.field_71415_G = true;
            this.func_147108_a((GuiScreen) null);
        }
    }

    /** setIngameNotInFocus */
    public void func_71364_i() {
        // No mouse is released here, unlike Minecraft.
        if (this.field_71415_G) {
            KeyBinding.func_74506_a();
            this.field_71415_G = false;
        }
    }

    /** loadWorld: null leaves the world (and drops the player). */
    public void func_71403_a(WorldClient world) {
        // Unlike Minecraft, no player is made for a new world that has none; the view entity then
        // stays as it was.
        this.field_71441_e = world;
        if (world == null) {
            this.field_71439_g = null;
            this.field_71451_h = null;
        } else if (this.field_71439_g != null) {
            this.field_71451_h = this.field_71439_g;
        }
    }

    /** isSingleplayer: the stand-in's client always plays on a dedicated server. */
    public boolean func_71356_B() {
        return false;
    }

    /** getIntegratedServer: none (dedicated server). */
    public IntegratedServer func_71401_C() {
        return null;
    }

    /** isGamePaused: a dedicated server never pauses. */
    public boolean func_147113_T() {
        return false;
    }

    /** isGuiEnabled */
    public static boolean func_71382_s() {
        return theMinecraft == null || !theMinecraft.field_71474_y.field_74319_N;
    }

    /** The stand-in's log-in: the client in this JVM plays as another user from now on. */
    public void setSession(Session session) {
        this.session = session;
    }

    /** getSession */
    public Session func_110432_I() {
        return this.session;
    }

    /** getTextureManager */
    public TextureManager func_110434_K() {
        return this.field_71446_o;
    }

    /** getResourceManager */
    public IResourceManager func_110442_L() {
        return this.resourceManager;
    }

    /** getSoundHandler */
    public SoundHandler func_147118_V() {
        return this.soundHandler;
    }

    /** addScheduledTask: runs now on the client's thread, else queues for runTick. */
    public ListenableFuture func_152344_a(Runnable task) {
        Callable<Object> callable = Executors.callable(task);
        if (Thread.currentThread() != this.mcThread) {
            ListenableFutureTask<Object> future = ListenableFutureTask.create(callable);
            synchronized (this.scheduledTasks) {
                this.scheduledTasks.add(future);
            }
            return future;
        }
        try {
            return Futures.immediateFuture(callable.call());
        } catch (Exception e) {
            return Futures.immediateFailedCheckedFuture(e);
        }
    }
}
