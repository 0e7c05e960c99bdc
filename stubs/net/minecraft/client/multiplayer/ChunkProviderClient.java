// Stand-in for Minecraft 1.7.10: ChunkProviderClient, the client world's chunk provider.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

/** Every chunk counts as loaded; chunks are the world's empty holders. */
public class ChunkProviderClient implements IChunkProvider {
    /** worldObj */
    private final World field_73235_d;

    public ChunkProviderClient(World world) {
        this.field_73235_d = world;
    }

    public boolean func_73149_a(int cx, int cz) {
        return true;
    }

    public Chunk func_73154_d(int cx, int cz) {
        return this.field_73235_d.func_72964_e(cx, cz);
    }

    public Chunk func_73158_c(int cx, int cz) {
        return this.field_73235_d.func_72964_e(cx, cz);
    }

    public String func_73148_d() {
        return "MultiplayerChunkCache";
    }

    /**
     * Always 0 here, whereas the game counts its loaded chunks.
     */
    public int func_73152_e() {
        return 0;
    }
}
