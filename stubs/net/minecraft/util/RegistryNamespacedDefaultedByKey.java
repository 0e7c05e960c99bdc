// Stand-in for Minecraft 1.7.10: RegistryNamespacedDefaultedByKey, a registry answering a default object for unknown names and ids.
package net.minecraft.util;

public class RegistryNamespacedDefaultedByKey extends RegistryNamespaced {
    private final String field_148760_d;
    private Object field_148761_e;

    public RegistryNamespacedDefaultedByKey(String defaultKey) {
        this.field_148760_d = defaultKey;
    }

    public void func_148756_a(int id, String name, Object obj) {
        // Also matches the "minecraft:"-prefixed default key, while Minecraft compares only the
        // exact key string.
        if (this.field_148760_d.equals(name) || ("minecraft:" + this.field_148760_d).equals(name)) {
            this.field_148761_e = obj;
        }
        super.func_148756_a(id, name, obj);
    }

    public Object func_82594_a(String name) {
        Object obj = super.func_82594_a(name);
        return obj == null ? this.field_148761_e : obj;
    }

    public Object func_148754_a(int id) {
        Object obj = super.func_148754_a(id);
        return obj == null ? this.field_148761_e : obj;
    }
}
