/*
 * Lazily builds one shared fixed-size pool of worker threads for chunk filling, on the first
 * pool() call.
 */
package ru.garrarel.client.chunk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The worker pool that fills bulk chunks off the client thread: one daemon thread per spare core.
 */
public final class AsyncChunkLoader {

    private static ExecutorService pool;

    private AsyncChunkLoader() {
    }

    /**
     * Synchronized so two first callers cannot both build a pool.
     */
    public static synchronized ExecutorService pool() {
        if (pool == null) {
            // One core is left for the client thread: 8 cores give 7 workers, and a single core
            // still gets 1.
            int threads = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
            final AtomicInteger n = new AtomicInteger();
            pool = Executors.newFixedThreadPool(threads, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "SCS-ChunkLoader-" + n.incrementAndGet());
                    // Daemon threads do not keep the game process alive at exit.
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return pool;
    }
}
