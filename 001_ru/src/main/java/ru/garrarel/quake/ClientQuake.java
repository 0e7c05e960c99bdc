package ru.garrarel.quake;

/** Клиентское состояние землетрясения. */
public class ClientQuake {
    private static boolean active = false;
    /** Момент последнего переключения состояния, мс. */
    private static long changedAtMs = 0;
    /** Время плавного нарастания/затухания эффекта, мс. */
    private static final long FADE_MS = 2500;

    public static void setActive(boolean on) {
        // Repeating the current state returns early, so changedAtMs is kept and a fade already
        // running is not restarted.
        if (on == active) return;
        active = on;
        changedAtMs = System.currentTimeMillis();
    }

    public static boolean isActive() { return active; }

    /** 0..1 - насколько эффект «включён» прямо сейчас для fade in/out. */
    public static float getIntensity() {
        // k runs from 0 to 1 over FADE_MS; at dt 1250 ms, k is 0.5, giving 0.5 while fading in and
        // 0.5 while fading out.
        long dt = System.currentTimeMillis() - changedAtMs;
        float k = dt >= FADE_MS ? 1f : (dt / (float) FADE_MS);
        return active ? k : (k >= 1f ? 0f : 1f - k);
    }
}
