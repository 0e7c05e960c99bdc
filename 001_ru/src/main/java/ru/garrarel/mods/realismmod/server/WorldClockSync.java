/*
 * Keeps the Overworld time of day in step with real time in the configured zone. start turns off
 * the daylight cycle and schedules a background task. Every syncIntervalMinutes, that task stores
 * the target tick in an atomic slot. The server tick handler takes and clears the slot and applies
 * the value on the server thread, so world time is changed only there. syncNow fills the same slot
 * directly, and stop cancels the task and clears any pending value; start always calls stop first.
 */
package ru.garrarel.mods.realismmod.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import ru.garrarel.mods.realismmod.config.RealismConfig;

/**
 * Синхронизация времени суток игровых миров с реальным временем
 * в часовом поясе из конфига.
 */
public final class WorldClockSync {

    private static final WorldClockSync INSTANCE = new WorldClockSync();

    private static final long DAY_TICKS = 24_000L;
    /**
     * Marks an empty pending slot; real targets are 0–23999, so -1 cannot collide with one.
     */
    private static final long NONE      = -1L;

    /** Singleton-экземпляр. */
    public static WorldClockSync getInstance() { return INSTANCE; }

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> task;
    /**
     * Written by the timer thread or syncNow and consumed by onTick. A newer value replaces one
     * that has not been read yet.
     */
    final AtomicLong pending = new AtomicLong(NONE);
    /** Последнее время суток, установленное на сервере (0–23999). */
    private long lastAppliedTick = -1;
    /** Unix-ms последней применённой пересинхронизации. */
    private long lastAppliedAtMs = 0;

    private WorldClockSync() {}

    // ==================================================================
    // Жизненный цикл
    // ==================================================================

    public void start() {
        stop();
        // при выключенных часах возвращаем обычный цикл дня
        setDaylightCycle(!RealismConfig.clockEnabled);
        if (!RealismConfig.clockEnabled) return;
        executor = Executors.newSingleThreadScheduledExecutor(new WorldClockSyncThreadFactory(this));
        // With an initial delay of 0, the first target is queued at once and applied at the next
        // server tick end.
        task = executor.scheduleAtFixedRate(new WorldClockSyncTask(this),
                0, RealismConfig.syncIntervalMinutes, TimeUnit.MINUTES);
    }

    public void stop() {
        if (task    != null) { task.cancel(false); task = null; }
        if (executor != null) { executor.shutdownNow(); executor = null; }
        // Pending is cleared last, so a value queued before stop is not applied.
        pending.set(NONE);
    }

    /**
     * Помечает немедленную пересинхронизацию.
     */
    public void syncNow() {
        // Computed now on the caller's thread, then applied at the next tick end.
        pending.set(realTimeTick());
    }

    public long getLastAppliedTick() {
        return lastAppliedTick;
    }

    public long getLastAppliedAtMs() {
        return lastAppliedAtMs;
    }

    // ==================================================================
    // Тик сервера
    // ==================================================================

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // Takes and clears the slot in one atomic step, so each queued value applies at most once.
        long tick = pending.getAndSet(NONE);
        if (tick != NONE) apply(tick);
    }

    // ==================================================================
    // Реализация
    // ==================================================================

    /** Ставит время суток всем Overworld-мирам, сохраняя их возраст. */
    private void apply(long timeOfDay) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return;

        for (WorldServer world : srv.field_71305_c) {
            if (world == null) continue;
            // Only dimension 0 is changed; other worlds keep their own time.
            if (world.field_73011_w.field_76574_g != 0) continue; // только Overworld

            // Сохраняем возраст мира, меняем только время суток.
            long day = world.func_72820_D() / DAY_TICKS;
            // Keeps the day count: world time 50000 with target 6000 gives day 2 and new time
            // 54000. Time of day can therefore move backward within the same day.
            world.func_72877_b(day * DAY_TICKS + timeOfDay);
        }

        // Recorded even if no world in the loop was updated.
        lastAppliedTick = timeOfDay;
        lastAppliedAtMs = System.currentTimeMillis();
    }

    /** Управляет world-правилом doDaylightCycle во всех мирах. */
    private void setDaylightCycle(boolean enabled) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return;
        for (WorldServer world : srv.field_71305_c) {
            if (world == null) continue;
            // The rule value is written as the string "true" or "false".
            world.func_82736_K().func_82764_b(
                    "doDaylightCycle", String.valueOf(enabled));
        }
    }

    // ==================================================================
    // Утилиты
    // ==================================================================

    /**
     * Текущее время в часовом поясе конфига → игровой тик суток (0–23999).
     * Тик 0 = восход ({@link RealismConfig#sunriseHour}).
     */
    public static long realTimeTick() {
        // Seconds since sunriseHour, wrapped into the day, scale to 24000 ticks per 86400 seconds,
        // one tick per 3.6 s. For example, 12:30:00 with sunrise at 6 gives 23400 seconds and tick
        // 6500.
        Calendar c = Calendar.getInstance(
                TimeZone.getTimeZone(RealismConfig.timeZone));
        long secondsOfDay = c.get(Calendar.HOUR_OF_DAY) * 3600L
                + c.get(Calendar.MINUTE) * 60L
                + c.get(Calendar.SECOND);
        long shifted = secondsOfDay - RealismConfig.sunriseHour * 3600L;
        // Times before sunrise wrap to the end of the previous day: 03:00 with sunrise at 6 gives
        // -10800 + 86400 = 75600 seconds, which is tick 21000.
        if (shifted < 0) shifted += 86_400L;
        return shifted * DAY_TICKS / 86_400L;
    }

    /** Текущее время по часовому поясу в виде "HH:mm:ss" (для вывода). */
    public static String realTimeString() {
        SimpleDateFormat fmt =
                new SimpleDateFormat("HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone(RealismConfig.timeZone));
        return fmt.format(new Date());
    }

    /**
     * Тик суток → "HH:mm" (для вывода).
     */
    public static String tickToClock(long tick) {
        // Reverses realTimeTick to the minute: tick 6500 with sunrise at 6 gives 23400 + 21600 =
        // 45000 seconds, shown as 12:30. The modulo keeps times past midnight within one day.
        long seconds = (tick % DAY_TICKS) * 86_400L / DAY_TICKS
                + RealismConfig.sunriseHour * 3600L;
        seconds %= 86_400L;
        return String.format("%02d:%02d", seconds / 3600, (seconds % 3600) / 60);
    }
}
