// Stand-in for Minecraft 1.7.10: WorldClient, only the members this project calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.chunk.IChunkProvider;

/**
 * The client's copy of a world (isRemote true). Its blocks, metadata and tile entities are the
 * server world's of its dimension, as the game's chunk and block-change packets keep them.
 */
public class WorldClient extends World {
    /** sendQueue */
    private final NetHandlerPlayClient field_73035_a;
    /** clientChunkProvider (made by the World constructor, so it has no initializer) */
    private ChunkProviderClient field_73033_b;
    /** entitySpawnQueue: copies whose spawn an EntityJoinWorldEvent handler refused. */
    private final Set field_73036_L = new HashSet();
    /** mc */
    private final Minecraft field_73037_M = Minecraft.func_71410_x();

    public WorldClient(NetHandlerPlayClient netHandler, WorldSettings settings, int dimension, EnumDifficulty difficulty, Profiler profiler) {
        super(null, "MpServer", WorldProvider.func_76570_a(dimension), settings, profiler);
        this.field_73035_a = netHandler;
        this.field_73013_u = difficulty;
        this.field_72995_K = true;
    }

    protected IChunkProvider func_72970_h() {
        this.field_73033_b = new ChunkProviderClient(this);
        return this.field_73033_b;
    }

    /** getRenderDistanceChunks: the game's default of 12. */
    protected int func_152379_p() {
        return 12;
    }

    /** The server's world of this dimension (the launcher's server runs in the same JVM). */
    private World server() {
        return MinecraftServer.func_71276_C().func_71218_a(this.field_73011_w.field_76574_g);
    }

    @Override
    public Block func_147439_a(int x, int y, int z) {
        return server().func_147439_a(x, y, z);
    }

    @Override
    public int func_72805_g(int x, int y, int z) {
        return server().func_72805_g(x, y, z);
    }

    @Override
    public TileEntity func_147438_o(int x, int y, int z) {
        return server().func_147438_o(x, y, z);
    }

    /** getEntityByID */
    public Entity func_73045_a(int id) {
        if (this.field_73037_M != null && this.field_73037_M.field_71439_g != null && this.field_73037_M.field_71439_g.func_145782_y() == id) {
            return this.field_73037_M.field_71439_g;
        }
        // A linear scan over a copy of the loaded list, whereas the game looks the id up in a map.
        for (Object o : new ArrayList(this.field_72996_f)) {
            Entity e = (Entity) o;
            if (e.func_145782_y() == id) {
                return e;
            }
        }
        return null;
    }

    /** addEntityToWorld: a server entity's copy under the server's id (the old holder of the id leaves). */
    public void func_73027_a(int id, Entity entity) {
        this.func_73028_b(id);
        entity.func_145769_d(id);
        if (!this.func_72838_d(entity)) {
            this.field_73036_L.add(entity);
        }
    }

    /** removeEntityFromWorld; the client world is not ticked here, so the entity leaves its lists at once. */
    public Entity func_73028_b(int id) {
        Entity entity = this.func_73045_a(id);
        if (entity != null && entity != (this.field_73037_M == null ? null : this.field_73037_M.field_71439_g)) {
            this.func_72900_e(entity);
            this.field_72996_f.remove(entity);
            this.field_73036_L.remove(entity);
            if (entity.field_70175_ag) {
                this.func_72964_e(entity.field_70176_ah, entity.field_70164_aj).func_76622_b(entity);
                entity.field_70175_ag = false;
            }
            return entity;
        }
        return null;
    }

    /** doPreChunk: loading makes the chunk's holder; chunks are never dropped. */
    public void func_73025_a(int cx, int cz, boolean load) {
        if (load) {
            this.field_73033_b.func_73158_c(cx, cz);
        }
    }

    /** invalidateBlockReceiveRegion (empty in the game too) */
    public void func_73031_a(int x1, int y1, int z1, int x2, int y2, int z2) {
    }

    /** sendQuittingDisconnectingPacket: the connection closes, so the server logs the player out (the launcher's client leaves). */
    @Override
    public void func_72882_A() {
        cpw.mods.fml.relauncher.ClientSide.disconnect();
    }
}
