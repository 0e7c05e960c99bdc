package ru.garrarel.mods.zeemus.server;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Состояние участия одного игрока.
 */
public class ZeemusEntry {
    /** Ключ в нижнем регистре — чтобы сравнение не зависело от регистра ника. */
    public final String key;
    /** Последнее известное написание ника. */
    public String name;
    /** Сколько осколков сдано. */
    public int deposited;
    /** Когда игрок набрал 100%, мс с эпохи. 0 — ещё не собрал. Определяет порядок участия. */
    public long completedAtMs;

    public ZeemusEntry(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /** Участник — тот, кто набрал полную норму (completedAtMs > 0). */
    public boolean isParticipant() {
        return completedAtMs > 0L;
    }

    public int percent(int required) {
        // A zero or negative norm counts everyone as complete rather than dividing by zero.
        if (required <= 0) return 100;
        // Widened to long so deposited * 100 cannot overflow int; e.g. 7 of 20 gives 700 / 20 =
        // 35, and anything over the norm is capped at 100.
        int p = (int) ((long) deposited * 100L / (long) required);
        return p > 100 ? 100 : p;
    }

    /**
     * Snapshots hand copies to the IO thread so later edits on the main thread do not change data
     * being written.
     */
    public ZeemusEntry copy() {
        ZeemusEntry c = new ZeemusEntry(key, name);
        c.deposited = deposited;
        c.completedAtMs = completedAtMs;
        return c;
    }

    public void writeToNBT(NBTTagCompound tag) {
        tag.func_74778_a("key", key);
        tag.func_74778_a("name", name == null ? key : name);
        tag.func_74768_a("deposited", deposited);
        tag.func_74772_a("completedAt", completedAtMs);
    }

    public static ZeemusEntry readFromNBT(NBTTagCompound tag) {
        String key = tag.func_74779_i("key");
        // Entries without a key are dropped, since the key is what the map is indexed by.
        if (key == null || key.isEmpty()) return null;
        ZeemusEntry e = new ZeemusEntry(key, tag.func_74779_i("name"));
        // A missing or empty name falls back to the key, matching what writeToNBT stores when name
        // is null.
        if (e.name == null || e.name.isEmpty()) e.name = key;
        e.deposited = tag.func_74762_e("deposited");
        e.completedAtMs = tag.func_74763_f("completedAt");
        return e;
    }
}
