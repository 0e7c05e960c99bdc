package ru.garrarel.emp;

/**
 * Клиентское состояние ЭМП.
 */
public class ClientEMP {

    // Длительность плавного появления/спадения помех при включении/выключении ЭМП (мс)
    private static final long FADE_MS = 2000L;

    private static boolean active = false;
    private static long changedAtMs = 0L;

    /** Включить/выключить помехи на клиенте. */
    public static void setActive(boolean state) {
        // A repeated identical state does not restart the ramp.
        if (state == active) return;
        active = state;
        changedAtMs = System.currentTimeMillis();
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Сила помех 0..1 с плавным переходом: при включении ЭМП 0→1 за {@link #FADE_MS},
     * при выключении 1→0 за то же время.
     */
    public static float getIntensity() {
        long elapsed = System.currentTimeMillis() - changedAtMs;
        // At changedAtMs = 0 the elapsed time is large, so the initial inactive state gives 0
        // straight away.
        float ramp = elapsed >= FADE_MS ? 1f : (float) elapsed / FADE_MS;
        // The ramp restarts on every switch, so switching off partway through a fade-in jumps to
        // full strength and then fades down.
        return active ? ramp : (ramp >= 1f ? 0f : 1f - ramp);
    }
}
