// Stand-in for Minecraft 1.7.10: IntHashMap, only the members this project calls.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public class IntHashMap {
    private final Map<Integer, Object> map = new HashMap<Integer, Object>();

    public Object func_76041_a(int key) {
        return map.get(key);
    }

    public boolean func_76037_b(int key) {
        return map.containsKey(key);
    }

    public void func_76038_a(int key, Object value) {
        map.put(key, value);
    }

    public Object func_76049_d(int key) {
        return map.remove(key);
    }

}
