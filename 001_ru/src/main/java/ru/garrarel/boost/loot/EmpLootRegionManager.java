/*
 * Keeps named loot regions in memory, keyed by lowercased name, and mirrors them in
 * emp_loot_regions.json in the mod config directory. init must run first: until it sets the file,
 * load only empties the map and save does nothing. addRegion and removeRegion rewrite the whole
 * file after each successful change. The LinkedHashMap keeps insertion order, which is the order
 * the file lists regions and getRegions returns them.
 */
package ru.garrarel.boost.loot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmpLootRegionManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Lowercased keys make lookup, add and remove case-insensitive, while each region keeps its
     * name as written.
     */
    private static final Map<String, EmpLootRegion> REGIONS = new LinkedHashMap<String, EmpLootRegion>();
    private static File file;

    public static class RegionsFile {
        public List<RegionDto> regions = new ArrayList<RegionDto>();
    }

    public static class RegionDto {
        public String name;
        public int dimension;
        public int minX;
        public int minZ;
        public int maxX;
        public int maxZ;
        // Per-region drops count per quake strike. minDrops..maxDrops inclusive.
        public int minDrops;
        public int maxDrops;
    }

    public static void init(FMLPreInitializationEvent event) {
        file = new File(event.getModConfigurationDirectory(), "emp_loot_regions.json");
        load();
    }

    public static void load() {
        // Clearing first means a missing file leaves no regions at all, not the previous set.
        REGIONS.clear();
        if (file == null || !file.exists()) return;
        try {
            FileReader r = new FileReader(file);
            try {
                RegionsFile data = GSON.fromJson(r, RegionsFile.class);
                if (data == null || data.regions == null) return;
                for (RegionDto dto : data.regions) {
                    if (dto == null || dto.name == null) continue;
                    // Names that differ only in case share a key. The later entry's value replaces
                    // the earlier one but keeps the earlier position in the order.
                    REGIONS.put(dto.name.toLowerCase(), new EmpLootRegion(dto.name, dto.dimension,
                            dto.minX, dto.minZ, dto.maxX, dto.maxZ, dto.minDrops, dto.maxDrops));
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            // Read errors surface as unchecked exceptions, and Gson parse errors propagate too. By
            // then the map has already been cleared.
            throw new RuntimeException(e);
        }
    }

    public static void save() {
        if (file == null) return;
        // The DTO list is rebuilt from the map on every save, so the file holds exactly the
        // current regions. Write errors are only printed.
        RegionsFile data = new RegionsFile();
        for (EmpLootRegion region : REGIONS.values()) {
            RegionDto dto = new RegionDto();
            dto.name = region.name;
            dto.dimension = region.dimension;
            dto.minX = region.minX;
            dto.minZ = region.minZ;
            dto.maxX = region.maxX;
            dto.maxZ = region.maxZ;
            dto.minDrops = region.minDrops;
            dto.maxDrops = region.maxDrops;
            data.regions.add(dto);
        }
        try {
            FileWriter w = new FileWriter(file);
            try {
                GSON.toJson(data, w);
            } finally {
                w.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true if a region was added, false if a region with that name already exists.
     */
    public static boolean addRegion(EmpLootRegion region) {
        String key = region.name.toLowerCase();
        // The duplicate check ignores case, and a rejected region leaves the file untouched.
        if (REGIONS.containsKey(key)) return false;
        REGIONS.put(key, region);
        save();
        return true;
    }

    /**
     * @return true if a region was removed, false if no region with that name exists.
     */
    public static boolean removeRegion(String name) {
        EmpLootRegion removed = REGIONS.remove(name.toLowerCase());
        if (removed != null) {
            save();
            return true;
        }
        return false;
    }

    public static EmpLootRegion getRegion(String name) {
        return REGIONS.get(name.toLowerCase());
    }

    public static Collection<EmpLootRegion> getRegions() {
        // Returns the map's live values view, so later addRegion, removeRegion or load calls show
        // through it.
        return REGIONS.values();
    }

    public static boolean isEmpty() {
        return REGIONS.isEmpty();
    }
}
