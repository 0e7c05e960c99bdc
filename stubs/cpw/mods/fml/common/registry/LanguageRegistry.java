// Stand-in for Forge Mod Loader (FML) 1.7.10: LanguageRegistry, only the members this project calls.
package cpw.mods.fml.common.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** Records names by language and key ("<unlocalized name>.name" for items, blocks and stacks). */
public class LanguageRegistry {
    private static final LanguageRegistry INSTANCE = new LanguageRegistry();

    private final Map<String, Map<String, String>> modLanguageData = new HashMap<String, Map<String, String>>();

    public static LanguageRegistry instance() {
        return INSTANCE;
    }

    public static void addName(Object objectToName, String name) {
        INSTANCE.addNameForObject(objectToName, "en_US", name);
    }

    public synchronized void addStringLocalization(String key, String lang, String value) {
        Map<String, String> langPack = modLanguageData.get(lang);
        if (langPack == null) {
            langPack = new HashMap<String, String>();
            modLanguageData.put(lang, langPack);
        }
        langPack.put(key, value);
    }

    public void addStringLocalization(String key, String value) {
        addStringLocalization(key, "en_US", value);
    }

    public void addNameForObject(Object objectToName, String lang, String name) {
        String objectName;
        if (objectToName instanceof Item) {
            objectName = ((Item) objectToName).func_77658_a();
        } else if (objectToName instanceof Block) {
            objectName = ((Block) objectToName).func_149739_a();
        } else if (objectToName instanceof ItemStack) {
            objectName = ((ItemStack) objectToName).func_77977_a();
        } else {
            throw new IllegalArgumentException(String.format("Illegal object for naming %s", objectToName));
        }
        addStringLocalization(objectName + ".name", lang, name);
    }

    /** The en_US string for key, or "" if none was added. */
    public String getStringLocalization(String key) {
        return getStringLocalization(key, "en_US");
    }

    public synchronized String getStringLocalization(String key, String lang) {
        Map<String, String> langPack = modLanguageData.get(lang);
        String s = langPack == null ? null : langPack.get(key);
        return s == null ? "" : s;
    }
}
