// Stand-in for Minecraft 1.7.10: GameRules, only the members this project calls.
package net.minecraft.world;

import java.util.TreeMap;

import net.minecraft.nbt.NBTTagCompound;

public class GameRules {
    private final TreeMap<String, String> theGameRules = new TreeMap<String, String>();

    public GameRules() {
        func_82769_a("doFireTick", "true");
        func_82769_a("mobGriefing", "true");
        func_82769_a("keepInventory", "false");
        func_82769_a("doMobSpawning", "true");
        func_82769_a("doMobLoot", "true");
        func_82769_a("doTileDrops", "true");
        func_82769_a("commandBlockOutput", "true");
        func_82769_a("naturalRegeneration", "true");
        func_82769_a("doDaylightCycle", "true");
    }

    public void func_82769_a(String name, String value) {
        theGameRules.put(name, value);
    }

    public void func_82764_b(String name, String value) {
        theGameRules.put(name, value);
    }

    /** getGameRuleBooleanValue */
    public boolean func_82766_b(String name) {
        // Only the exact lowercase "true" reads as true here, whereas the game parses stored
        // values with Boolean.parseBoolean, which ignores case.
        return "true".equals(theGameRules.get(name));
    }

    public NBTTagCompound func_82770_a() {
        NBTTagCompound tag = new NBTTagCompound();
        for (String k : theGameRules.keySet()) tag.func_74778_a(k, theGameRules.get(k));
        return tag;
    }

    public void func_82768_a(NBTTagCompound tag) {
        for (Object k : tag.func_150296_c()) {
            String name = (String) k;
            func_82764_b(name, tag.func_74779_i(name));
        }
    }
}
