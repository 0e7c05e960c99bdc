/*
 * Keeps the live crates and each spawn point's next respawn time as world save data in dimension
 * 0's map storage, cached in a static field. get() loads or creates the record on first use and
 * returns null while the server or dimension 0 is not available. reset() clears the cache between
 * server runs. Each change marks the data dirty so the game writes it on save, and nextId is saved
 * too, so ids keep increasing across restarts.
 */
package ru.garrarel.mods.crates.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.WorldSavedData;

/**
 * Реестр живых крейтов. Хранит:
 *   • все активные CrateState (с их точным состоянием);
 *   • слот → «когда следующий крейт должен появиться».
 */
public class CratesRegistry extends WorldSavedData {

    /**
     * The name under which map storage saves and finds this record.
     */
    private static final String DATA_NAME = "scs_crates_registry";

    private final List<CrateState> crates = new ArrayList<CrateState>();
    /** slotKey → время следующего респавна (epoch ms). */
    private final Map<String, Long> slotRespawn = new HashMap<String, Long>();
    /**
     * Each createCrate takes the current value and increments it; clearAll leaves it unchanged.
     */
    private int nextId = 1;

    private static CratesRegistry instance;

    public CratesRegistry() { super(DATA_NAME); }
    public CratesRegistry(String name) { super(name); }

    public static CratesRegistry get() {
        if (instance != null) return instance;
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71218_a(0) == null) return null;
        World world = server.func_71218_a(0);
        // If nothing is saved yet, a new instance is registered under the same name so later saves
        // include it.
        CratesRegistry reg = (CratesRegistry) world.field_72988_C.func_75742_a(CratesRegistry.class, DATA_NAME);
        if (reg == null) {
            reg = new CratesRegistry(DATA_NAME);
            world.field_72988_C.func_75745_a(DATA_NAME, reg);
        }
        instance = reg;
        return instance;
    }

    public static void reset() { instance = null; }

    /**
     * Returns the live list itself, so callers that remove entries while iterating copy it first.
     */
    public List<CrateState> getCrates() { return crates; }

    public CrateState getById(int id) {
        for (CrateState s : crates) if (s.id == id) return s;
        return null;
    }

    public boolean isSlotOccupied(String group, int pointIndex) {
        for (CrateState s : crates) {
            // Group names match case-insensitively, so "Alpha" and "alpha" share the same points.
            if (s.pointIndex == pointIndex && s.group.equalsIgnoreCase(group)) return true;
        }
        return false;
    }

    public CrateState createCrate(String group, String levelId, int dimension,
                                   double x, double y, double z, int pointIndex) {
        CrateState s = new CrateState(nextId++, group, levelId, dimension, x, y, z, pointIndex);
        crates.add(s);
        func_76185_a();
        return s;
    }

    public void removeCrate(CrateState s) {
        crates.remove(s);
        func_76185_a();
    }

    public void clearAll() {
        crates.clear();
        slotRespawn.clear();
        func_76185_a();
    }

    // --- Слоты респавна ---

    public Long getRespawnAt(String slotKey) { return slotRespawn.get(slotKey); }

    public void scheduleRespawn(String slotKey, long atMs) {
        slotRespawn.put(slotKey, atMs);
        func_76185_a();
    }

    public void clearRespawn(String slotKey) {
        // Marks the data dirty only when a schedule was actually removed.
        if (slotRespawn.remove(slotKey) != null) func_76185_a();
    }

    public void touch() { func_76185_a(); }

    // --- NBT ---

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Replaces all contents with the saved data; a save without nextId starts ids at 1. Type
        // 10 is the NBT compound type.
        crates.clear();
        slotRespawn.clear();
        nextId = nbt.func_74764_b("nextId") ? nbt.func_74762_e("nextId") : 1;
        NBTTagList list = nbt.func_150295_c("crates", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            crates.add(CrateState.readNBT(list.func_150305_b(i)));
        }
        NBTTagList slots = nbt.func_150295_c("slots", 10);
        for (int i = 0; i < slots.func_74745_c(); i++) {
            NBTTagCompound tag = slots.func_150305_b(i);
            slotRespawn.put(tag.func_74779_i("k"), tag.func_74763_f("at"));
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        // Writes the same keys that the read method reads: nextId, crates, and slots entries as
        // k/at pairs.
        nbt.func_74768_a("nextId", nextId);
        NBTTagList list = new NBTTagList();
        for (CrateState s : crates) {
            NBTTagCompound tag = new NBTTagCompound();
            s.writeNBT(tag);
            list.func_74742_a(tag);
        }
        nbt.func_74782_a("crates", list);

        NBTTagList slots = new NBTTagList();
        for (Map.Entry<String, Long> e : slotRespawn.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("k", e.getKey());
            tag.func_74772_a("at", e.getValue().longValue());
            slots.func_74742_a(tag);
        }
        nbt.func_74782_a("slots", slots);
    }
}
