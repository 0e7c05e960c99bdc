/*
 * Holds the client's view of whether the mod is on, as a volatile three-valued int. UNKNOWN counts
 * as neither enabled nor disabled until a server packet calls set.
 */
package ru.garrarel.mods.deathscreen.network;

/**
 * Три состояния: UNKNOWN = состояние ещё не получено, ENABLED = включён, DISABLED = выключен.
 */
public class ClientModState {
    private static final int UNKNOWN  = 0;
    private static final int ENABLED  = 1;
    private static final int DISABLED = 2;
    private static volatile int state = UNKNOWN;

    public static void set(boolean enable) { state = enable ? ENABLED : DISABLED; }
    public static void reset()             { state = UNKNOWN; }

    public static boolean isEnabled()  { return state == ENABLED; }
    public static boolean isDisabled() { return state == DISABLED; }
}
