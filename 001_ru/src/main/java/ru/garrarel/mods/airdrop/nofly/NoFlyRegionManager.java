package ru.garrarel.mods.airdrop.nofly;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Постоянные бесполётные регионы (по имени). Проверяются вместе с зонами аирдропов.
 */
public class NoFlyRegionManager {

    /**
     * The linked map keeps insertion order, and a replaced region keeps its original position.
     */
    private static final Map<String, NoFlyZone> REGIONS = new LinkedHashMap<String, NoFlyZone>();

    public static Collection<NoFlyZone> getRegions() {
        // A read-only live view; later changes to the map show through it.
        return Collections.unmodifiableCollection(REGIONS.values());
    }

    public static NoFlyZone getRegion(String name) {
        return REGIONS.get(name);
    }

    /** Adds or replaces the region of that name. */
    public static void putRegion(NoFlyZone zone) {
        REGIONS.put(zone.name, zone);
    }

    /**
     * Returns the removed region, or null if no region had that name.
     */
    public static NoFlyZone removeRegion(String name) {
        return REGIONS.remove(name);
    }
}
