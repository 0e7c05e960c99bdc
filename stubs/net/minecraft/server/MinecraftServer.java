// Stand-in for Minecraft 1.7.10: MinecraftServer, only the members this project calls.
package net.minecraft.server;

import java.io.File;

import cpw.mods.fml.common.FMLCommonHandler;
import net.minecraft.command.ICommandManager;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.management.PlayerProfileCache;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.MinecraftException;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/** The server: worlds, players, commands; ticks are driven by the caller (func_71217_p). */
public abstract class MinecraftServer implements net.minecraft.command.ICommandSender, Runnable {
    private static MinecraftServer field_71309_l;
    private final File field_71310_m;
    private final ICommandManager field_71321_q;
    private final PlayerProfileCache field_152366_X;
    public final Profiler field_71304_b = new Profiler();
    public WorldServer[] field_71305_c = new WorldServer[0];
    private ServerConfigurationManager field_71318_t;
    private boolean field_71317_u = true;
    private boolean field_71316_v;
    private int field_71315_w;
    private String field_71286_C;
    private String field_71287_L = "A Minecraft Server";

    public MinecraftServer(File dataDirectory) {
        field_71309_l = this;
        this.field_71310_m = dataDirectory;
        this.field_71321_q = new ServerCommandManager();
        this.field_152366_X = new PlayerProfileCache(this, new File(dataDirectory, "usercache.json"));
    }

    public PlayerProfileCache func_152358_ax() {
        return field_152366_X;
    }

    public static MinecraftServer func_71276_C() {
        return field_71309_l;
    }

    public abstract boolean func_71262_S();

    public File func_71209_f(String name) {
        return new File(field_71310_m, name);
    }

    public ICommandManager func_71187_D() {
        return field_71321_q;
    }

    public ServerConfigurationManager func_71203_ab() {
        return field_71318_t;
    }

    public void func_152361_a(ServerConfigurationManager manager) {
        this.field_71318_t = manager;
    }

    public WorldServer func_71218_a(int dimension) {
        for (WorldServer ws : field_71305_c) {
            if (ws != null && ws.field_73011_w.field_76574_g == dimension) return ws;
        }
        // An unloaded dimension gives the first world (null if there is none) in this stub.
        // Forge's server loads that dimension instead.
        return field_71305_c.length > 0 ? field_71305_c[0] : null;
    }

    /** One server tick: FML pre/post server tick around the world ticks. */
    public void func_71217_p() {
        FMLCommonHandler.instance().onPreServerTick();
        ++field_71315_w;
        func_71190_q();
        FMLCommonHandler.instance().onPostServerTick();
    }

    /** Each world: FML pre world tick, time advance, entity updates, FML post world tick. */
    public void func_71190_q() {
        for (WorldServer ws : field_71305_c) {
            if (ws == null) continue;
            FMLCommonHandler.instance().onPreWorldTick(ws);
            ws.func_72835_b();
            ws.func_72939_s();
            FMLCommonHandler.instance().onPostWorldTick(ws);
        }
    }

    public int func_71259_af() {
        return field_71315_w;
    }

    /** Saves player data and every world (level.dat, map storage; posts WorldEvent.Save). */
    public void func_71267_a(boolean silent) {
        for (WorldServer ws : field_71305_c) {
            if (ws == null) continue;
            try {
                ws.func_73044_a(true, null);
            } catch (MinecraftException e) {
                System.err.println(e.getMessage());
            }
        }
    }

    /** Saves everything and unloads the worlds (WorldEvent.Unload). */
    public void func_71260_j() {
        if (field_71318_t != null) field_71318_t.func_72389_g();
        func_71267_a(false);
        for (WorldServer ws : field_71305_c) {
            if (ws == null) continue;
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(ws));
            ws.func_73041_k();
        }
        field_71317_u = false;
        field_71316_v = true;
    }

    @Override
    public void run() {
        while (field_71317_u) {
            func_71217_p();
            try {
                // A fixed 50 ms pause after each tick, so slow ticks stretch the clock. Minecraft
                // times its ticks and runs extra ones to catch up.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public int func_71233_x() {
        return field_71318_t == null ? 0 : field_71318_t.func_72394_k();
    }

    public String[] func_71213_z() {
        return field_71318_t == null ? new String[0] : field_71318_t.func_72369_d();
    }

    public int func_110455_j() {
        // Fixed at 4 in this stub. A real dedicated server reads this level from its properties.
        return 4;
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public IChatComponent func_145748_c_() {
        return new ChatComponentText(func_70005_c_());
    }

    /** Console chat: one line "[Server] text". */
    @Override
    public void func_145747_a(IChatComponent message) {
        System.out.println("[Server] " + message.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String command) {
        return true;
    }

    @Override
    public ChunkCoordinates func_82114_b() {
        return new ChunkCoordinates(0, 0, 0);
    }

    @Override
    public World func_130014_f_() {
        return field_71305_c.length > 0 ? field_71305_c[0] : null;
    }

}
