package com.dalmeren.lc;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;

// Simple snapshot container for lag compensator
public class LagSnapshot
{
    /** Pool of reusable per-chunk entry lists. */
    private static final Deque<List<LagEntry>> listPool = new ArrayDeque<>();
    private static final Object listPoolLock = new Object();

    /** Pool of reusable LagEntry objects. */
    private static final Deque<LagEntry> entryPool = new ArrayDeque<>();
    private static final Object entryPoolLock = new Object();
    /** Soft cap on entryPool size; entries beyond it are left to the GC. */
    private static final int ENTRY_POOL_MAX = 8192;

    /** Borrow an entry, recycled if the pool is non-empty. */
    private static LagEntry borrowEntry() {
        synchronized (entryPoolLock) {
            // Entries are taken from the tail, so the most recently returned entry is reused first
            // (LIFO).
            return entryPool.isEmpty() ? new LagEntry() : entryPool.removeLast();
        }
    }

    /** Release an entry back to the pool.
     *  No-op if pool is at soft cap; entry then becomes garbage. */
    private static void returnEntry(LagEntry e) {
        if (e == null) return;
        // The entity reference is cleared before pooling, so a pooled entry never keeps an entity
        // alive.
        e.entity = null;
        synchronized (entryPoolLock) {
            if (entryPool.size() < ENTRY_POOL_MAX) entryPool.addLast(e);
        }
    }

    /** Takes a list from the list pool, or creates a new one if the pool is empty. */
    private static List<LagEntry> borrowList(Long key) {
        // The list pool is read here without taking listPoolLock, unlike the entry pool.
        return listPool.isEmpty() ? new ArrayList<>() : listPool.removeLast();
    }

    /**
     * Captured entries, keyed by chunkKey of the chunk they are in.
     */
    public final Map<Long, List<LagEntry>> entries = new ConcurrentHashMap<>();

    // The tick which we are at
    public volatile int tick;

    private static final Set<Class<?>> VALID_CLASSES = new HashSet<Class<?>>();
    static {
        VALID_CLASSES.add(EntityPlayer.class);
    }

    public boolean validCheck(Object o)
    {
        if (!(o instanceof Entity) || ((Entity) o).field_70128_L) return false;
        for (Class<?> c : VALID_CLASSES) if (c.isInstance(o)) return true;
        return false;
    }

    public void captureFromList(int tick, List<Object> entityListCopy) {
        reset(false);
        this.tick = tick;
        for (Object o : entityListCopy) {
            if (!validCheck(o)) continue;
            Entity e = (Entity) o;
            AxisAlignedBB bb = e.field_70121_D;
            LagEntry entry = borrowEntry();
            entry.entity = e;
            entry.minX = bb.field_72340_a; entry.minY = bb.field_72338_b; entry.minZ = bb.field_72339_c;
            entry.maxX = bb.field_72336_d; entry.maxY = bb.field_72337_e; entry.maxZ = bb.field_72334_f;
            Long key = chunkKey(MathHelper.func_76128_c(e.field_70165_t) >> 4, MathHelper.func_76128_c(e.field_70161_v) >> 4);
            List<LagEntry> list = entries.get(key);
            if (list == null) entries.put(key, list = borrowList(key));
            list.add(entry);
        }
    }
    public void addEntries(List<LagEntry> to, double xMin, double zMin, double xMax, double zMax)
    {
        for (int cx = MathHelper.func_76128_c(xMin) >> 4; cx <= MathHelper.func_76128_c(xMax) >> 4; cx++)
            for (int cz = MathHelper.func_76128_c(zMin) >> 4; cz <= MathHelper.func_76128_c(zMax) >> 4; cz++) {
                List<LagEntry> list = entries.get(chunkKey(cx, cz));
                if (list != null) to.addAll(list);
            }
    }
    public long chunkKey(int chunkX, int chunkZ)
    {
        // Packs chunkX into the low 32 bits and chunkZ into the high 32 bits. Masking keeps
        // negative X from filling the Z half with sign bits, e.g. (-1, 0) gives 0xFFFFFFFF and not
        // -1.
        return (long)chunkX & 4294967295L | ((long)chunkZ & 4294967295L) << 32;
    }

    public void reset(boolean init) {
        if (init) entries.clear();
        for (List<LagEntry> list : entries.values()) {
            for (LagEntry e : list) returnEntry(e);
            list.clear();
            synchronized (listPoolLock) {
                listPool.addLast(list);
            }
        }
        entries.clear();
    }
}
