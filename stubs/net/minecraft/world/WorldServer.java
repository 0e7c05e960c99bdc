// Stand-in for Minecraft 1.7.10: WorldServer, only the members this project calls.
package net.minecraft.world;

import java.util.ArrayList;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityTracker;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

public class WorldServer extends World {
    private final MinecraftServer field_73061_a;
    private EntityTracker field_73062_L;
    public ChunkProviderServer field_73059_b;
    public boolean field_73058_d;

    public WorldServer(MinecraftServer server, ISaveHandler saveHandler, String name, int dimension, WorldSettings settings, Profiler profiler) {
        super(saveHandler, name, settings, WorldProvider.func_76570_a(dimension), profiler);
        this.field_73061_a = server;
        this.field_72995_K = false;
    }

    @Override
    protected IChunkProvider func_72970_h() {
        this.field_73059_b = new ChunkProviderServer(this);
        return this.field_73059_b;
    }

    @Override
    protected int func_152379_p() {
        // Fixed at 10 here, while vanilla returns the view distance set in the server's
        // configuration.
        return 10;
    }

    /** Vanilla's world manager: an added entity is tracked for the world's players (and a new player tracks the rest). */
    @Override
    protected void func_72923_a(Entity entity) {
        EntityTracker tracker = func_73039_n();
        try {
            tracker.func_72786_a(entity);
        } catch (IllegalStateException alreadyTracked) {
        }
        tracker.func_72788_a();
    }

    @Override
    protected void func_72847_b(Entity entity) {
        func_73039_n().func_72790_b(entity);
    }

    public EntityTracker func_73039_n() {
        if (field_73062_L == null) field_73062_L = new EntityTracker(this);
        return field_73062_L;
    }

    @Override
    public Entity func_73045_a(int id) {
        for (Object o : new ArrayList(field_72996_f)) {
            Entity e = (Entity) o;
            if (e.func_145782_y() == id) return e;
        }
        return null;
    }

    /** Saves this world's data (level.dat and map storage) and posts WorldEvent.Save. */
    public void func_73044_a(boolean all, Object progress) throws MinecraftException {
        // The all flag and the progress argument are ignored here, and chunk data goes to one
        // chunks.dat file instead of vanilla's region files.
        field_73058_d = true;
        if (field_73019_z != null) {
            field_73019_z.func_75762_c();
            field_73019_z.func_75761_a(field_72986_A);
        }
        if (field_73019_z != null) {
            try {
                net.minecraft.nbt.CompressedStreamTools.func_74799_a(writeChunks(), new java.io.FileOutputStream(chunksFile()));
            } catch (java.io.IOException e) {
                throw new MinecraftException("Cannot save " + chunksFile() + ": " + e);
            }
        }
        field_72988_C.func_75744_a();
        if (perWorldStorage != field_72988_C) perWorldStorage.func_75744_a();
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Save(this));
        field_73058_d = false;
    }

    /** The blocks and entities saved at the last stop (chunks.dat in the world folder), as the game loads its chunks. */
    public void loadChunks() throws java.io.IOException {
        if (field_73019_z == null || !chunksFile().isFile()) return;
        java.io.InputStream in = new java.io.FileInputStream(chunksFile());
        try {
            readChunks(net.minecraft.nbt.CompressedStreamTools.func_74796_a(in));
        } finally {
            in.close();
        }
    }

    private java.io.File chunksFile() {
        return new java.io.File(field_73019_z.func_75765_b(), "chunks.dat");
    }

    /**
     * The body is empty here, so no particle packet goes to any player, whereas vanilla sends
     * these particles to players.
     */
    public void func_147487_a(String particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
    }

    public void func_73041_k() {
        if (field_73019_z != null) field_73019_z.func_75759_a();
    }

    public void func_72854_c() {
    }
}
