// Stand-in for Minecraft 1.7.10: DataWatcher, only the members this project calls.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;

// Plain map of watched values by id; nothing is sent over the network.
public class DataWatcher {
    private final Entity field_151511_a;
    private final Map<Integer, Object> values = new HashMap<Integer, Object>();
    private boolean field_75655_d;

    public DataWatcher(Entity owner) {
        this.field_151511_a = owner;
    }

    public void func_75682_a(int id, Object value) {
        if (id > 31) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 31)");
        }
        // Any value type and a repeated id are accepted here, while the game throws for an
        // unsupported type or a duplicate id.
        this.values.put(id, value);
    }

    public void func_82709_a(int id, int type) {
        this.values.put(id, null);
    }

    public void func_75692_b(int id, Object value) {
        Object old = this.values.get(id);
        if (old == null ? value != null : !old.equals(value)) {
            this.values.put(id, value);
            this.field_75655_d = true;
        }
    }

    public void func_82708_h(int id) {
        this.field_75655_d = true;
    }

    private Object get(int id) {
        if (!this.values.containsKey(id)) {
            throw new NullPointerException("No data watcher value with id " + id);
        }
        return this.values.get(id);
    }

    /**
     * Numbers convert here, while the game's exact casts throw for a different type.
     */
    public byte func_75683_a(int id) {
        return ((Number) get(id)).byteValue();
    }

    public short func_75693_b(int id) {
        return ((Number) get(id)).shortValue();
    }

    public int func_75679_c(int id) {
        return ((Number) get(id)).intValue();
    }

    public float func_111145_d(int id) {
        return ((Number) get(id)).floatValue();
    }

    public String func_75681_e(int id) {
        return (String) get(id);
    }

    public ItemStack func_82710_f(int id) {
        return (ItemStack) get(id);
    }

    public boolean func_75684_a() {
        return this.field_75655_d;
    }
}
