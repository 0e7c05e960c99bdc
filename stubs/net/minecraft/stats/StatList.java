// Stand-in for Minecraft 1.7.10: StatList, only the members this project calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.ChatComponentTranslation;

public class StatList {
    /**
     * Holds only the play-time stat, so other vanilla stat ids give null.
     */
    public static Map field_75942_a = new HashMap();
    public static StatBase field_75948_k = register(new StatBase("stat.playOneMinute", new ChatComponentTranslation("stat.playOneMinute", new Object[0])));

    private static StatBase register(StatBase stat) {
        field_75942_a.put(stat.field_75975_e, stat);
        return stat;
    }

    public static StatBase func_151177_a(String id) {
        return (StatBase) field_75942_a.get(id);
    }
}
