// Stand-in for Minecraft 1.7.10: I18n, only the members this project calls.
package net.minecraft.client.resources;

import net.minecraft.util.StatCollector;

/** Client-side translation; the stand-in has no language files and formats through StatCollector. */
public class I18n {
    /** format */
    public static String func_135052_a(String key, Object... args) {
        return StatCollector.func_74837_a(key, args);
    }
}
