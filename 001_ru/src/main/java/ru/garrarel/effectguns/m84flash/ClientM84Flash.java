package ru.garrarel.effectguns.m84flash;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Клиентский контроллер вспышки ослепляющей гранаты.
 * Считает текущую интенсивность (от пика в момент вспышки до 0) и направление на
 * источник вспышки для большого блика.
 */
public class ClientM84Flash {

    // ----- тайминг спада -----
    // Первая часть длительности — полное ослепление, остаток — плавное угасание.
    private static final float BLIND_FRACTION = 0.55f;      // доля длительности с полным ослеплением
    /** Усиление пикового ослепления (результат ограничивается 1). */
    private static final float PEAK_GAIN = 1.7f;

    private static long flashAtMs = -60_000L; // время последней вспышки (мс)
    private static long durationMs = 5000L;   // длительность текущей вспышки (мс)
    private static double sourceX = 0, sourceY = 0, sourceZ = 0; // позиция вспышки

    /** Базовая интенсивность последней вспышки. */
    private static float intensity = 0f;

    /**
     * Зафиксировать очередную вспышку. Если новая вспышка приходит, пока предыдущая ещё
     * не угасла, берётся большее из новой силы и остатка предыдущей, ограниченное 1.
     */
    public static void trigger(double x, double y, double z, float power, int duration) {
        // Сколько света дотлевает от предыдущей вспышки прямо сейчас (уже с учётом угасания).
        float stillGlowing = 0f;
        // A previous flash counts only while its window is still open; otherwise the carry-over
        // stays 0 and the new power is used as is.
        long prevElapsed = System.currentTimeMillis() - flashAtMs;
        if (prevElapsed >= 0 && prevElapsed < durationMs) {
            // Linear remainder of the previous flash: intensity 0.8 at half its duration gives 0.4
            // carried into the new one.
            stillGlowing = intensity * (1f - (float) prevElapsed / durationMs);
        }

        flashAtMs = System.currentTimeMillis();
        // The new duration replaces the old one even when it is shorter; the merged intensity then
        // fades over the new window.
        durationMs = duration;
        sourceX = x;
        sourceY = y;
        sourceZ = z;
        // The stored base never exceeds 1, but peak() can still reach 1 from about 0.59 because of
        // the gain.
        intensity = Math.min(1f, Math.max(power, stillGlowing));
    }

    /** Пиковое ослепление: интенсивность с усилением, не больше 1. */
    private static float peak() {
        // Example: intensity 0.5 gives 0.85; anything at or above 1/1.7 (about 0.59) saturates at
        // 1.
        float p = intensity * PEAK_GAIN;
        return p > 1f ? 1f : p;
    }

    /** Текущее значение ослепления 0..1 — сколько белого поля закрыто поверх экрана. Спадает до 0. */
    public static float getIntensity() {
        long elapsed = System.currentTimeMillis() - flashAtMs;
        // Also guards a clock that went backwards; outside the window there is no blinding at all.
        if (elapsed < 0 || elapsed >= durationMs) return 0f;

        // Фаза 1 — реально ослеплен: держим полную интенсивность, без заметного спада.
        float p = peak();
        // The hold phase scales with peak: at peak 1 and 5000 ms it is 2750 ms, at peak 0.5 it is
        // 1375 ms.
        long blindMs = (long) (durationMs * BLIND_FRACTION * p); // дольше держится более сильная вспышка
        if (elapsed <= blindMs) return p;

        // Фаза 2 — плавное угасание по степенной кривой до нуля.
        long fadeMs = durationMs - blindMs;
        // fadeMs is at least durationMs times 0.45, so it is nonzero whenever durationMs is
        // positive.
        float q = (float) (elapsed - blindMs) / fadeMs; // 0..1
        // An exponent below 1 keeps the curve high at first and drops steeply near the end.
        return p * (float) Math.pow(1f - q, 0.75);
    }

    /**
     * Послесвечение 0..1: от пиковой силы вспышки плавно спадает до нуля за всю длительность.
     */
    public static float getAfterimage() {
        long elapsed = System.currentTimeMillis() - flashAtMs;
        if (elapsed < 0 || elapsed >= durationMs) return 0f;
        // Unlike getIntensity there is no hold phase; the afterimage starts falling at once.
        float p = (float) elapsed / durationMs; // 0..1 за всю длительность
        // An exponent of 0.4 lingers longer than the blinding curve; at half the duration about
        // 76% of the peak remains.
        return peak() * (float) Math.pow(1f - p, 0.4);
    }

    /** Переиспользуемый буфер результата getScreenOffset. */
    private static final double[] SCREEN = new double[3];

    /**
     * Направление на источник вспышки в экранных координатах для большого блика.
     * Возвращает {sx, sy, ahead}: sx/sy — сдвиг от центра экрана (тангенс угла к взгляду), где +x
     * вправо, +y вверх; ahead>0 — источник впереди, ahead<=0 — источник сзади/сбоку, тогда
     * sx = ±3 по стороне источника, sy = 0.
     * Возвращаемый массив переиспользуется — не мутировать.
     */
    public static double[] getScreenOffset() {
        // По умолчанию — источник прямо перед глазами (ahead>0, нулевой сдвиг).
        SCREEN[0] = 0;
        SCREEN[1] = 0;
        SCREEN[2] = 1;

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        // With no player (menu, loading), the default centred result is returned.
        if (player == null) return SCREEN;

        // Вектор от глаза к источнику, в мировых координатах.
        double dx = sourceX - player.field_70165_t;
        double dy = sourceY - (player.field_70163_u + player.func_70047_e());
        double dz = sourceZ - player.field_70161_v;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A source right at the eyes cannot be normalised; it is treated as straight ahead.
        if (dist < 1.0E-4) return SCREEN;
        dx /= dist;
        dy /= dist;
        dz /= dist;

        double yaw = Math.toRadians(player.field_70177_z);
        double pitch = Math.toRadians(player.field_70125_A);
        double cp = Math.cos(pitch), sp = Math.sin(pitch);
        double cy = Math.cos(yaw), sy = Math.sin(yaw);

        // Базис камеры (Minecraft): взгляд и мир.
        //  forward = (-sin(yaw)cos(pitch), -sin(pitch), cos(yaw)cos(pitch))
        //  right   = (-cos(yaw), 0, -sin(yaw))   — перпендикулярен взгляду в горизонтали
        //  up      = right × forward
        double fx = -sy * cp, fy = -sp, fz = cy * cp;
        // The right vector has no vertical part, so r below skips dy.
        double rx = -cy, rz = -sy;
        double ux = -sy * sp, uy = cp, uz = cy * sp;

        double c = dx * fx + dy * fy + dz * fz; // проекция на взгляд (вперёд)
        double r = dx * rx + dz * rz; // проекция вправо
        double u = dx * ux + dy * uy + dz * uz; // проекция вверх

        // The 0.05 margin avoids dividing by a near-zero forward projection, which would throw the
        // glare far off screen.
        if (c <= 0.05) {
            // Источник позади/сбоку: отмечаем только сторону, с которой он находится.
            SCREEN[0] = (r >= 0) ? 3 : -3;
            SCREEN[1] = 0;
            SCREEN[2] = -1;
            return SCREEN;
        }
        // sx>0 — вправо по экрану, sy>0 — вверх.
        SCREEN[0] = r / c;
        SCREEN[1] = u / c;
        SCREEN[2] = 1;
        return SCREEN;
    }
}
