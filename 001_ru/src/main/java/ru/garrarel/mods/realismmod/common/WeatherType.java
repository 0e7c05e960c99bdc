/*
 * Weather states for the SCS system, each with a display name; lookups turn a network ordinal or a
 * case-insensitive name back into a constant.
 */
package ru.garrarel.mods.realismmod.common;

/**
 * Типы погоды SCS.
 * Ordinal значения отправляются по сети — порядок менять нельзя.
 */
public enum WeatherType {

    CLEAR("ясно"),
    RAIN("дождь"),
    SNOW("снег");

    /** Человекочитаемое название. */
    public final String displayName;

    WeatherType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Any out-of-range ordinal, such as a negative byte read from the network, falls back to CLEAR
     * instead of throwing.
     */
    public static WeatherType byOrdinal(int o) {
        WeatherType[] v = values();
        return (o >= 0 && o < v.length) ? v[o] : CLEAR;
    }

    /**
     * Returns null for null or unknown names, so callers must check the result.
     */
    public static WeatherType byName(String s) {
        if (s == null) return null;
        for (WeatherType t : values())
            if (t.name().equalsIgnoreCase(s)) return t;
        return null;
    }
}
