package ru.garrarel.mods.voicechat.config;

import java.util.function.Supplier;

/**
 * One setting of a config file, read through get().
 */
public class ConfigEntry<T> {
    private final Supplier<T> value;

    public ConfigEntry(Supplier<T> value) {
        this.value = value;
    }

    /**
     * Calls the supplier on every call; nothing is cached.
     */
    public T get() {
        return value.get();
    }
}
