// Stand-in for Minecraft 1.7.10: StatBase, one statistic (an id and its name).
package net.minecraft.stats;

import net.minecraft.util.IChatComponent;

public class StatBase {
    public final String field_75975_e;
    private final IChatComponent field_75978_a;

    public StatBase(String id, IChatComponent name) {
        this.field_75975_e = id;
        this.field_75978_a = name;
    }

    public StatBase func_75971_g() {
        // Registers nothing; vanilla adds the stat to StatList and rejects duplicate ids.
        return this;
    }

    public IChatComponent func_150951_e() {
        return this.field_75978_a;
    }

    public String toString() {
        return "Stat{id=" + this.field_75975_e + "}";
    }
}
