// Stand-in for Minecraft 1.7.10: MapStorage, only the members this project calls.
package net.minecraft.world.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

/** WorldSavedData by name, read from and written to data/NAME.dat as {data: {...}}. */
public class MapStorage {
    private final ISaveHandler saveHandler;
    private final Map<String, WorldSavedData> loadedDataMap = new HashMap<String, WorldSavedData>();
    private final List<WorldSavedData> loadedDataList = new ArrayList<WorldSavedData>();

    public MapStorage(ISaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    public WorldSavedData func_75742_a(Class type, String name) {
        WorldSavedData data = loadedDataMap.get(name);
        if (data != null) return data;
        if (saveHandler != null) {
            try {
                File f = saveHandler.func_75758_b(name);
                if (f != null && f.exists()) {
                    try {
                        data = (WorldSavedData) type.getConstructor(String.class).newInstance(name);
                    } catch (Exception e) {
                        throw new RuntimeException("Failed to instantiate " + type, e);
                    }
                    NBTTagCompound root = SaveHandler.readCompressed(f);
                    data.func_76184_a(root.func_74775_l("data"));
                }
            } catch (RuntimeException e) {
                // Rethrown here; vanilla catches and prints every exception from loading.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data != null) {
            loadedDataMap.put(name, data);
            loadedDataList.add(data);
        }
        return data;
    }

    public void func_75745_a(String name, WorldSavedData data) {
        if (data == null) throw new RuntimeException("Can't set null data");
        WorldSavedData old = loadedDataMap.remove(name);
        if (old != null) loadedDataList.remove(old);
        loadedDataMap.put(name, data);
        loadedDataList.add(data);
    }

    public void func_75744_a() {
        for (WorldSavedData data : new ArrayList<WorldSavedData>(loadedDataList)) {
            if (data.func_76188_b()) {
                saveData(data);
                data.func_76186_a(false);
            }
        }
    }

    private void saveData(WorldSavedData data) {
        if (saveHandler == null) return;
        try {
            File f = saveHandler.func_75758_b(data.field_76190_i);
            if (f == null) return;
            f.getParentFile().mkdirs();
            NBTTagCompound inner = new NBTTagCompound();
            data.func_76187_b(inner);
            NBTTagCompound root = new NBTTagCompound();
            root.func_74782_a("data", inner);
            SaveHandler.writeCompressed(root, f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
