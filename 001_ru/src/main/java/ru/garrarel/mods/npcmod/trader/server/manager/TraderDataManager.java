package ru.garrarel.mods.npcmod.trader.server.manager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraft.world.storage.MapStorage;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;

/**
 * All traders' data by trader UUID. On the server it is saved with the overworld
 * (data/npctrader_traders.dat); on the client the same map is the cache the screens read.
 */
public class TraderDataManager extends WorldSavedData {

    public static final String DATA_NAME = "npctrader_traders";

    /**
     * One static map per process. It keeps first-seen order, which is the order saving writes the
     * traders in.
     */
    private static final Map<String, TraderData> TRADERS = new LinkedHashMap<String, TraderData>();
    /**
     * Null until load runs; until then markDirty and saveNow do nothing.
     */
    private static TraderDataManager storage;
    private static MapStorage mapStorage;

    public TraderDataManager(String name) {
        super(name);
    }

    /**
     * Loads the saved traders of the server's overworld (called at server start).
     */
    public static synchronized void load(World world) {
        // Cleared first so traders from a previously loaded world do not carry over.
        TRADERS.clear();
        mapStorage = world.field_72988_C;
        // When the file exists, this call reads it and fills TRADERS through func_76184_a.
        TraderDataManager saved = (TraderDataManager) mapStorage.func_75742_a(TraderDataManager.class, DATA_NAME);
        if (saved == null) {
            saved = new TraderDataManager(DATA_NAME);
            // A new file is registered here so the next save writes it.
            mapStorage.func_75745_a(DATA_NAME, saved);
        }
        storage = saved;
    }

    /** Get-or-create: a trader seen for the first time gets empty data. */
    public static synchronized TraderData getData(String uuid) {
        TraderData data = TRADERS.get(uuid);
        if (data == null) {
            // Creating an entry does not mark the data dirty, so it is written only once something
            // else marks it.
            data = new TraderData(uuid);
            TRADERS.put(uuid, data);
        }
        return data;
    }

    public static synchronized Collection<TraderData> getAllTraders() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new java.util.ArrayList<TraderData>(TRADERS.values());
    }

    public static synchronized void remove(String uuid) {
        TRADERS.remove(uuid);
        markDirty();
    }

    public static synchronized void markDirty() {
        if (storage != null) storage.func_76185_a();
    }

    /** Writes the trader data file now (only on the server, where the storage is loaded). */
    public static synchronized void saveNow() {
        if (storage == null) return;
        storage.func_76185_a();
        // Writes all dirty data of the storage, including this one, which was just marked.
        mapStorage.func_75744_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Uses the same lock as the static methods, because it replaces the shared map.
        synchronized (TraderDataManager.class) {
            TRADERS.clear();
            // 10 selects compound entries. A missing or differently typed list reads as empty.
            NBTTagList list = tag.func_150295_c("Traders", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                TraderData data = TraderData.readFromNBT(list.func_150305_b(i));
                // If a UUID appears twice, the later entry wins.
                TRADERS.put(data.getUUID(), data);
            }
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        // Iterates a copy taken under the lock.
        for (TraderData data : getAllTraders()) {
            list.func_74742_a(data.writeToNBT());
        }
        tag.func_74782_a("Traders", list);
    }
}
