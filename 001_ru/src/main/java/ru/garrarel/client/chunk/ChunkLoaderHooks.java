/*
 * Replaces the client's handling of a multi-chunk packet with a parallel one. Each listed chunk is
 * prepared on the calling thread, and the fill calls run on AsyncChunkLoader's pool. The caller
 * waits on them under one shared deadline and refills any that fail or time out on its own thread,
 * then finishes every chunk in packet order. Returning true makes the hook skip the replaced
 * method; returning false lets it run.
 */
package ru.garrarel.client.chunk;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gloomyfolken.hooklib.asm.Hook;
import gloomyfolken.hooklib.asm.ReturnCondition;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.server.S26PacketMapChunkBulk;
import net.minecraft.world.WorldProviderSurface;
import net.minecraft.world.chunk.Chunk;

@SideOnly(Side.CLIENT)
public class ChunkLoaderHooks {

    /**
     * One budget for the whole packet, not per chunk: every future is waited on against the same
     * deadline.
     */
    private static final long FILL_TIMEOUT_MS = 2000;

    /**
     * Cached after the first successful lookup; if both names fail, it stays null and the lookup
     * is retried on the next packet.
     */
    private static java.lang.reflect.Field WORLD_FIELD;

    // Reads the handler's world field, trying the dev name first and the obfuscated name second.
    private static WorldClient world(NetHandlerPlayClient self) {
        try {
            if (WORLD_FIELD == null) {
                java.lang.reflect.Field f;
                try {
                    f = NetHandlerPlayClient.class.getDeclaredField("clientWorldController");
                } catch (NoSuchFieldException e) {
                    f = NetHandlerPlayClient.class.getDeclaredField("field_147300_g");
                }
                f.setAccessible(true);
                WORLD_FIELD = f;
            }
            return (WorldClient) WORLD_FIELD.get(self);
        } catch (Throwable t) {
            return null;
        }
    }

    @SideOnly(Side.CLIENT)
    @Hook(returnCondition = ReturnCondition.ON_TRUE)
    public static boolean handleMapChunkBulk(NetHandlerPlayClient self, S26PacketMapChunkBulk packet) {
        WorldClient world = world(self);
        if (world == null) {
            return false;
        }

        final int count = packet.func_149254_d();
        if (count <= 1) {
            // Nothing to parallelize — let vanilla run.
            return false;
        }

        // Indexed the same as the packet's entries, one pair of masks per chunk.
        final int[] primaryBits = packet.func_149252_e();
        final int[] secondaryBits = packet.func_149257_f();

        final int[] xs = new int[count];
        final int[] zs = new int[count];
        final Chunk[] chunks = new Chunk[count];

        for (int i = 0; i < count; i++) {
            xs[i] = packet.func_149255_a(i);
            zs[i] = packet.func_149253_b(i);
            world.func_73025_a(xs[i], zs[i], true);
            // Shifting by 4 turns chunk coordinates into block bounds: chunk x = 3 covers blocks
            // 48 to 63 and chunk x = -1 covers -16 to -1, with heights from 0 to 256.
            world.func_73031_a(xs[i] << 4, 0, zs[i] << 4, (xs[i] << 4) + 15, 256, (zs[i] << 4) + 15);
            chunks[i] = world.func_72964_e(xs[i], zs[i]);
            if (chunks[i] == null) {
                // Hands the packet from index i onward to the one-at-a-time path, then returns
                // true so the replaced method does not also run.
                fallbackVanilla(world, packet, i, primaryBits, secondaryBits);
                return true;
            }
        }

        @SuppressWarnings("unchecked")
        java.util.concurrent.Future<?>[] futures = new java.util.concurrent.Future[count];

        for (int i = 0; i < count; i++) {
            final Chunk chunk = chunks[i];
            // Data and masks are read here on the calling thread, so each task touches only its
            // own chunk and arrays.
            final byte[] data = packet.func_149256_c(i);
            final int primary = primaryBits[i];
            final int secondary = secondaryBits[i];
            futures[i] = AsyncChunkLoader.pool().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        chunk.func_76607_a(data, primary, secondary, true);
                    } catch (Throwable t) {
                        // The error is logged and swallowed, so the future still completes
                        // normally and the wait loop does not refill this chunk.
                        ru.garrarel.SCS.logger.error("Async fillChunk failed at " + chunk.field_76635_g + "," + chunk.field_76647_h, t);
                    }
                }
            });
        }
        // Wait for all async fills within a shared deadline; fill synchronously on failure or timeout.
        long deadline = System.currentTimeMillis() + FILL_TIMEOUT_MS;
        for (int i = 0; i < count; i++) {
            try {
                long left = deadline - System.currentTimeMillis();
                // Math.max keeps each wait at 1 ms or more once the deadline has passed; for
                // example, if the first future takes 1900 ms, the rest share the remaining 100 ms.
                futures[i].get(Math.max(1, left), java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (Throwable t) {
                try {
                    // Reached on timeout or interruption; refills the same chunk from the packet
                    // on this thread.
                    chunks[i].func_76607_a(packet.func_149256_c(i), primaryBits[i], secondaryBits[i], true);
                } catch (Throwable inner) {
                    ru.garrarel.SCS.logger.error("Sync fillChunk fallback failed", inner);
                }
            }
        }

        boolean isSurface = world.field_73011_w instanceof WorldProviderSurface;
        for (int i = 0; i < count; i++) {
            int x = xs[i];
            int z = zs[i];
            world.func_147458_c(x << 4, 0, z << 4, (x << 4) + 15, 256, (z << 4) + 15);
            if (!isSurface) {
                chunks[i].func_76613_n();
            }
        }

        return true;
    }

    /**
     * Handles each entry from startFrom to the end completely before the next; entries whose chunk
     * is still null are skipped.
     */
    private static void fallbackVanilla(WorldClient world, S26PacketMapChunkBulk packet, int startFrom, int[] primaryBits, int[] secondaryBits) {
        int count = packet.func_149254_d();
        boolean isSurface = world.field_73011_w instanceof WorldProviderSurface;
        for (int i = startFrom; i < count; i++) {
            int x = packet.func_149255_a(i);
            int z = packet.func_149253_b(i);
            world.func_73025_a(x, z, true);
            world.func_73031_a(x << 4, 0, z << 4, (x << 4) + 15, 256, (z << 4) + 15);
            Chunk chunk = world.func_72964_e(x, z);
            if (chunk != null) {
                chunk.func_76607_a(packet.func_149256_c(i), primaryBits[i], secondaryBits[i], true);
                world.func_147458_c(x << 4, 0, z << 4, (x << 4) + 15, 256, (z << 4) + 15);
                if (!isSurface) {
                    chunk.func_76613_n();
                }
            }
        }
    }

}
