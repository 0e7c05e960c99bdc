// Stand-in for Minecraft 1.7.10: ChunkProviderServer, only the members this project calls.
package net.minecraft.world.gen;

import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

/** Every chunk counts as loaded; chunks are the world's empty holders. */
public class ChunkProviderServer implements IChunkProvider {
    public WorldServer field_73251_h;
    public boolean field_73250_a = true;

    public ChunkProviderServer(WorldServer world) {
        this.field_73251_h = world;
    }

    @Override
    public boolean func_73149_a(int cx, int cz) {
        // Always true here; vanilla reports only currently loaded chunks.
        return true;
    }

    @Override
    public Chunk func_73154_d(int cx, int cz) {
        return field_73251_h.func_72964_e(cx, cz);
    }

    @Override
    public Chunk func_73158_c(int cx, int cz) {
        return field_73251_h.func_72964_e(cx, cz);
    }

    @Override
    public String func_73148_d() {
        return "ServerChunkCache";
    }

    @Override
    public int func_73152_e() {
        return 0;
    }
}
