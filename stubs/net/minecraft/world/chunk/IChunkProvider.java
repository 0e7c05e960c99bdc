// Stand-in for Minecraft 1.7.10: IChunkProvider, only the members this project calls.
package net.minecraft.world.chunk;

public interface IChunkProvider {
    boolean func_73149_a(int cx, int cz);

    Chunk func_73154_d(int cx, int cz);

    Chunk func_73158_c(int cx, int cz);

    String func_73148_d();

    int func_73152_e();
}
