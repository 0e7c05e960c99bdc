// Stand-in for Minecraft 1.7.10: StatFileWriter, a player's statistic values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.entity.player.EntityPlayer;

public class StatFileWriter {
    protected final Map field_150875_a = new HashMap();

    /** increaseStat: adds amount to the stat's value. */
    public void func_150871_b(EntityPlayer player, StatBase stat, int amount) {
        // No achievement check in this stub; the game ignores achievements that cannot yet be
        // unlocked.
        this.func_150873_a(player, stat, this.func_77444_a(stat) + amount);
    }

    public void func_150873_a(EntityPlayer player, StatBase stat, int value) {
        this.field_150875_a.put(stat, value);
    }

    public int func_77444_a(StatBase stat) {
        Integer value = (Integer) this.field_150875_a.get(stat);
        return value == null ? 0 : value;
    }
}
