// Stand-in for Minecraft 1.7.10: IChunkLoader, only the members this project calls.
package net.minecraft.world.chunk.storage;

public interface IChunkLoader {
}
