// Stand-in for Minecraft 1.7.10: RegistryNamespaced, the name<->object and id<->object registry of items and blocks.
package net.minecraft.util;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RegistryNamespaced implements Iterable {
    protected final Map field_82596_a = new LinkedHashMap();
    protected final Map field_148758_b = new IdentityHashMap();
    private final Map<Integer, Object> idToObject = new HashMap<Integer, Object>();
    private final Map<Object, Integer> objectToId = new IdentityHashMap<Object, Integer>();

    private static String ensureNamespaced(String key) {
        return key.indexOf(':') == -1 ? "minecraft:" + key : key;
    }

    /** addObject: registers obj under id and name ("minecraft:" is added to a bare name). */
    public void func_148756_a(int id, String name, Object obj) {
        this.idToObject.put(id, obj);
        this.objectToId.put(obj, id);
        this.func_82595_a(name, obj);
    }

    public void func_82595_a(Object key, Object value) {
        String name = ensureNamespaced((String) key);
        this.field_82596_a.put(name, value);
        this.field_148758_b.put(value, name);
    }

    public Object func_82594_a(String name) {
        return this.field_82596_a.get(ensureNamespaced(name));
    }

    public String func_148750_c(Object obj) {
        return (String) this.field_148758_b.get(obj);
    }

    public boolean func_148741_d(String name) {
        return this.field_82596_a.containsKey(ensureNamespaced(name));
    }

    public int func_148757_b(Object obj) {
        Integer id = this.objectToId.get(obj);
        return id == null ? -1 : id;
    }

    public Object func_148754_a(int id) {
        return this.idToObject.get(id);
    }

    public boolean func_148753_b(int id) {
        return this.idToObject.containsKey(id);
    }

    public Set func_148742_b() {
        return java.util.Collections.unmodifiableSet(this.field_82596_a.keySet());
    }

    /**
     * Yields objects in name-registration order in this stub, while Minecraft iterates its id map
     * in ascending id order and skips empty ids.
     */
    public Iterator iterator() {
        return this.field_82596_a.values().iterator();
    }
}
