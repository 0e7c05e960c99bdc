/*
 * Keeps a static, name-keyed registry of jammed regions, stored in jammed_regions.cfg through
 * Forge's Configuration. When callers ask which regions apply, it merges that registry with the
 * active dynamic regions from DynamicZoneManager. init must run first: it fixes the file and calls
 * load, which reads the enabled flag, the default fake-point count and the region lines. addRegion
 * and removeRegion rewrite the whole file through save after each successful change. The entity
 * lookups check stored regions before dynamic ones, and skip stored ones entirely while enabled is
 * false.
 */
package ru.garrarel.radar.jammer;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraftforge.common.config.Configuration;

import ru.garrarel.zones.DynamicZoneManager;

/**
 * Хранилище пользовательских подавленных регионов, ключ — имя региона в нижнем регистре.
 */
public class JammedRegionManager {

    /**
     * LinkedHashMap keeps insertion order, so save writes regions in load/add order and
     * getRegionForEntity returns the first match in that order when regions overlap. Keys are
     * lowercased names, so "Base" and "base" are the same region.
     */
    private static final Map<String, JammedRegion> REGIONS = new LinkedHashMap<String, JammedRegion>();

    /**
     * Stays null until load runs, which makes save a no-op before init.
     */
    private static Configuration config;
    private static File file;

    public static boolean enabled = true;
    public static int defaultFakePoints = 40;

    public static void init(FMLPreInitializationEvent event) {
        file = new File(event.getModConfigurationDirectory(), "jammed_regions.cfg");
        load();
    }

    /**
     * Регионы хранятся списком строк "имя;dim;minX;minZ;maxX;maxZ;fakePoints".
     */
    public static void load() {
        config = new Configuration(file);
        config.load();
        enabled = config.get("general", "enabled", true).getBoolean(true);
        defaultFakePoints = config.get("general", "defaultFakePoints", 40).getInt(40);
        // Cleared before parsing so that a reload reflects only what the file currently holds.
        REGIONS.clear();
        // With the empty-array default, a missing key yields no regions rather than an error.
        for (String line : config.get("regions", "regions", new String[0]).getStringList()) {
            // Example: "Base;0;-100;-50;100;50;40" gives seven parts: name Base, dimension 0, minX
            // -100, minZ -50, maxX 100, maxZ 50, 40 fake points. Fields past the seventh are
            // ignored, and the name is not trimmed while the numbers are.
            String[] p = line.split(";");
            // Lines with fewer than seven fields are dropped silently, unlike number errors, which
            // are logged.
            if (p.length < 7) continue;
            try {
                JammedRegion region = new JammedRegion(p[0], Integer.parseInt(p[1].trim()),
                        Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()),
                        Integer.parseInt(p[4].trim()), Integer.parseInt(p[5].trim()),
                        Integer.parseInt(p[6].trim()));
                // A later line with the same name, ignoring case, replaces the earlier one.
                REGIONS.put(region.name.toLowerCase(), region);
            } catch (NumberFormatException e) {
                System.out.println("[SCS] jammed_regions.cfg: bad region '" + line + "', skipping.");
            }
        }
        // load never rewrites the region list, so unparsable lines stay in the file until the next
        // save, which writes only the parsed regions.
        config.save();
    }

    public static void save() {
        if (config == null) return;
        List<String> lines = new ArrayList<String>();
        for (JammedRegion r : REGIONS.values()) {
            // Uses the same field order that load parses, so a saved region reads back
            // identically.
            lines.add(r.name + ";" + r.dimension + ";" + r.minX + ";" + r.minZ + ";" + r.maxX + ";" + r.maxZ + ";" + r.fakePoints);
        }
        // Replaces the entire stored list with the current map contents.
        config.get("regions", "regions", new String[0]).set(lines.toArray(new String[lines.size()]));
        config.save();
    }

    public static boolean addRegion(JammedRegion region) {
        String key = region.name.toLowerCase();
        // A duplicate name, compared case-insensitively, keeps the existing region, skips saving
        // and reports false.
        if (REGIONS.containsKey(key)) return false;
        REGIONS.put(key, region);
        save();
        return true;
    }

    public static boolean removeRegion(String name) {
        JammedRegion removed = REGIONS.remove(name.toLowerCase());
        if (removed != null) {
            save();
            return true;
        }
        return false;
    }

    public static JammedRegion getRegion(String name) {
        return REGIONS.get(name.toLowerCase());
    }

    public static Collection<JammedRegion> getRegions() {
        // Returns the map's live values view, so it reflects later adds and removes; removing
        // through it would bypass save.
        return REGIONS.values();
    }

    /**
     * Полный список действующих подавленных регионов: постоянные (если включены) +
     * активные динамические.
     */
    public static List<JammedRegion> getEffectiveRegions() {
        List<JammedRegion> result = new ArrayList<JammedRegion>();
        // Disabling hides only the stored regions; dynamic regions still count.
        if (enabled) result.addAll(REGIONS.values());
        result.addAll(DynamicZoneManager.getActiveJammedRegions());
        return result;
    }

    public static JammedRegion getRegionForEntity(Entity entity) {
        if (enabled) {
            for (JammedRegion region : REGIONS.values()) {
                if (region.contains(entity)) return region;
            }
        }
        // Reached when no stored region matches or stored regions are disabled;
        // isInsideJammedRegion treats a null result as "not inside".
        return DynamicZoneManager.getActiveJammedRegionFor(entity);
    }

    public static boolean isInsideJammedRegion(Entity entity) {
        return getRegionForEntity(entity) != null;
    }
}
