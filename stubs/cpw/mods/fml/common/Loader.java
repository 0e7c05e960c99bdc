// Stand-in for Forge Mod Loader (FML) 1.7.10: Loader, only the members this project and the launcher use.
package cpw.mods.fml.common;

import java.util.LinkedHashMap;
import java.util.Map;

/** The loaded mods by modid, and the mod whose lifecycle method is running (for registry names). */
public class Loader {
    private static final Loader INSTANCE = new Loader();

    private final Map<String, Object> mods = new LinkedHashMap<String, Object>();
    private volatile String activeModId;

    public static Loader instance() {
        return INSTANCE;
    }

    public static boolean isModLoaded(String modid) {
        return INSTANCE.mods.containsKey(modid);
    }

    public synchronized void addMod(String modid, Object mod) {
        mods.put(modid, mod);
    }

    public synchronized Object getModObject(String modid) {
        return mods.get(modid);
    }

    public synchronized Map<String, Object> getIndexedModList() {
        // A copy mapping modids to mod objects; FML's own list maps each modid to its
        // ModContainer.
        return new LinkedHashMap<String, Object>(mods);
    }

    /** The modid of the mod being set up, "minecraft" outside any mod's lifecycle method. */
    public String activeModId() {
        String id = activeModId;
        return id == null ? "minecraft" : id;
    }

    public void setActiveModId(String modid) {
        activeModId = modid;
    }

    /** The modid of a mod object (its @Mod annotation), or null. */
    public static String modIdOf(Object mod) {
        if (mod == null) return null;
        Mod m = mod.getClass().getAnnotation(Mod.class);
        return m == null ? null : m.modid();
    }
}
