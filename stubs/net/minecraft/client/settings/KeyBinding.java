// Stand-in for Minecraft 1.7.10: KeyBinding, only the members this project calls.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named key. The stand-in has no keyboard: the launcher presses keys through
 * setKeyBindState / onTick by key code, as the game's input loop does.
 */
public class KeyBinding implements Comparable {
    /** keybindArray: every binding ever made, in creation order. */
    private static final List field_74516_a = new ArrayList();
    /** hash: key code to binding (the last binding made for a code wins, as in the game). */
    private static final Map<Integer, KeyBinding> hash = new HashMap<Integer, KeyBinding>();
    private final String keyDescription;
    private final int keyCodeDefault;
    private final String keyCategory;
    private int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyDescription = description;
        this.keyCode = keyCode;
        this.keyCodeDefault = keyCode;
        this.keyCategory = category;
        field_74516_a.add(this);
        hash.put(keyCode, this);
    }

    /** onTick: one press of the key with this code. */
    public static void func_74507_a(int keyCode) {
        if (keyCode != 0) {
            KeyBinding binding = hash.get(keyCode);
            if (binding != null) {
                ++binding.pressTime;
            }
        }
    }

    /** setKeyBindState: holds the key with this code down or lets it go. */
    public static void func_74510_a(int keyCode, boolean pressed) {
        if (keyCode != 0) {
            KeyBinding binding = hash.get(keyCode);
            if (binding != null) {
                binding.pressed = pressed;
            }
        }
    }

    /** unPressAllKeys */
    public static void func_74506_a() {
        for (Object o : field_74516_a) {
            ((KeyBinding) o).unpressKey();
        }
    }

    /** resetKeyBindingArrayAndHash */
    public static void func_74508_b() {
        hash.clear();
        for (Object o : field_74516_a) {
            KeyBinding binding = (KeyBinding) o;
            hash.put(binding.keyCode, binding);
        }
    }

    /** The stand-in's view of keybindArray, for the launcher. */
    public static List<KeyBinding> all() {
        return new ArrayList<KeyBinding>(field_74516_a);
    }

    /** getIsKeyPressed */
    public boolean func_151470_d() {
        return this.pressed;
    }

    /** getKeyCategory */
    public String func_151466_e() {
        return this.keyCategory;
    }

    /** isPressed: true once for each press counted by onTick. */
    public boolean func_151468_f() {
        if (this.pressTime == 0) {
            return false;
        }
        --this.pressTime;
        return true;
    }

    private void unpressKey() {
        this.pressTime = 0;
        this.pressed = false;
    }

    /** getKeyDescription */
    public String func_151464_g() {
        return this.keyDescription;
    }

    /** getKeyCodeDefault */
    public int func_151469_h() {
        return this.keyCodeDefault;
    }

    /** getKeyCode */
    public int func_151463_i() {
        return this.keyCode;
    }

    /** setKeyCode */
    public void func_151462_b(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Orders by the raw category and description keys; the game compares their translated text.
     */
    public int compareTo(Object other) {
        KeyBinding o = (KeyBinding) other;
        int c = this.keyCategory.compareTo(o.keyCategory);
        return c != 0 ? c : this.keyDescription.compareTo(o.keyDescription);
    }
}
