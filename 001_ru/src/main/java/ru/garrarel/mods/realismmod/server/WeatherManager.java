/*
 * Runs the server-side weather state machine and keeps clients in step with it. Once every 20 game
 * ticks, onTick cancels vanilla weather and ends rain or snow once its wall-clock deadline passes.
 * While the weather is clear and a check is due, it rolls for new weather. Every change goes
 * through set, which updates the state and deadline, reschedules the check on CLEAR, broadcasts a
 * packet and optionally announces the change in chat. Joining players get the current state from
 * the same packet builder.
 */
package ru.garrarel.mods.realismmod.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Random;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;

import ru.garrarel.DayZ;
import ru.garrarel.mods.realismmod.RealismMod;
import ru.garrarel.mods.realismmod.common.WeatherType;
import ru.garrarel.mods.realismmod.config.RealismConfig;
import ru.garrarel.mods.realismmod.network.PacketWeather;

/**
 * Менеджер погоды SCS.
 *
 * Хранит текущее состояние погоды и рассылает его всем игрокам через
 * {@link PacketWeather}; дождь/снег рисуются на клиенте, а vanilla-погода
 * подавляется, чтобы не перебивала.
 */
public final class WeatherManager {

    private WeatherManager() {}

    /**
     * Single shared instance, used by the command and by the event handlers.
     */
    private static final WeatherManager INSTANCE = new WeatherManager();
    public  static WeatherManager getInstance() { return INSTANCE; }

    private static final long MINUTE_MS = 60_000L;

    /** Текущее состояние погоды. */
    private WeatherType current = WeatherType.CLEAR;

    /** Unix-ms конца текущего состояния (0 = без ограничения). */
    private long endsAtMs = 0;

    private final Random rand = new Random();
    /** Unix-ms следующей проверки новой погоды. */
    private long nextCheckAtMs = 0;

    /**
     * The server tick count at which the next pass runs; unlike the millisecond fields, it counts
     * game ticks.
     */
    private long nextTick = 0;

    public WeatherType getCurrent() {
        return current;
    }

    public long getEndsAtMs() {
        return endsAtMs;
    }

    public long getNextCheckAtMs() {
        return nextCheckAtMs;
    }

    // ==================================================================
    // Жизненный цикл
    // ==================================================================

    public void onServerStart() {
        // Resets to clear with no deadline on each server start.
        current = WeatherType.CLEAR;
        endsAtMs = 0;
        scheduleCheck();
    }

    /** Планирует следующую проверку погоды. */
    public void scheduleCheck() {
        // Reads the current config, so a reload only affects checks scheduled after it. The int
        // minutes are promoted to long before multiplying.
        nextCheckAtMs = System.currentTimeMillis() + RealismConfig.weatherCheckMinutes * 60_000L;
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Sends only to the joining player, so they see weather that started before login along
        // with its remaining seconds.
        if (e.player instanceof EntityPlayerMP)
            RealismMod.network.sendTo(packet(), (EntityPlayerMP) e.player);
    }

    // ==================================================================
    // Тик сервера
    // ==================================================================

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Only the END phase passes, so the body runs once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return;
        // раз в секунду (20 тиков)
        long t = srv.func_71259_af();
        // Throttles the work to every 20 ticks: for example, a pass at tick 1000 sets nextTick to
        // 1020.
        if (t < nextTick) return;
        nextTick = t + 20;

        // Runs on every pass, even with weather disabled, so vanilla weather stays off.
        suppressVanillaWeather(srv);

        long now = System.currentTimeMillis();
        // No new roll happens while rain or snow is active. An active state whose endsAtMs is 0
        // never ends on its own.
        if (current != WeatherType.CLEAR) {
            if (endsAtMs > 0 && now >= endsAtMs) set(WeatherType.CLEAR, 0, true);
            return;
        }
        // With weather disabled, the check time is not advanced. If it has already passed,
        // re-enabling rolls on the next pass.
        if (!RealismConfig.weatherEnabled || now < nextCheckAtMs) return;

        // roll is 0–99: with rain 15 and snow 8, rolls 0–14 give rain, 15–22 give snow and 23–99
        // give clear.
        int roll = rand.nextInt(100);
        WeatherType next = roll < RealismConfig.rainChancePercent ? WeatherType.RAIN
                : roll < RealismConfig.rainChancePercent + RealismConfig.snowChancePercent ? WeatherType.SNOW
                : null;
        if (next == null) {
            // A failed roll only reschedules; the state stays CLEAR and no packet is sent.
            scheduleCheck();
            return;
        }
        // Uses the same inclusive min-to-max draw as the command.
        int span = Math.max(0, RealismConfig.weatherMaxMinutes - RealismConfig.weatherMinMinutes);
        set(next, RealismConfig.weatherMinMinutes + rand.nextInt(span + 1), true);
    }

    // ==================================================================
    // Внутренности
    // ==================================================================

    /** Выключает дождь/молнии vanilla, чтобы визуально был только SCS-дождь. */
    private void suppressVanillaWeather(MinecraftServer srv) {
        // Covers every loaded world, not only the Overworld.
        for (WorldServer world : srv.field_71305_c) {
            if (world == null) continue;
            WorldInfo info = world.func_72912_H();
            // если ванилла вдруг включила свой дождь — гасим
            if (info.func_76059_o() || info.func_76061_m()) {
                // Both vanilla weather flags are cleared together when either one is on.
                info.func_76084_b(false);
                info.func_76069_a(false);
            }
            // держим счётчик, чтобы никогда не включалась сама
            // 0x3FFFFFFF = 1073741823 — очень большая задержка
            if (info.func_76083_p() < 24_000) {
                // The countdowns are refilled only when they drop below 24000 ticks, one in-game
                // day, so the write is skipped on most passes once set.
                info.func_76080_g(1_073_741_823);
            }
            if (info.func_76071_n() < 24_000) {
                info.func_76090_f(1_073_741_823);
            }
        }
    }

    // ==================================================================
    // Установка погоды
    // ==================================================================

    /** Устанавливает погоду и рассылает её всем игрокам. */
    public void set(WeatherType type, int minutes, boolean announce) {
        // prev decides whether to announce and which clearing message to use.
        WeatherType prev = current;
        // The deadline is wall-clock time: 10 minutes sets endsAtMs to now plus 600000 ms. CLEAR,
        // or minutes <= 0, gives 0, meaning no end.
        current = type;
        // При CLEAR — НЕ запоминаем длительность (endsAtMs = 0).
        endsAtMs = (type == WeatherType.CLEAR || minutes <= 0)
                ? 0
                : System.currentTimeMillis() + minutes * MINUTE_MS;
        // Only CLEAR restarts the check timer, so the wait for the next roll counts from when the
        // weather ends.
        if (type == WeatherType.CLEAR) {
            // при ясной погоде планируем следующую проверку
            scheduleCheck();
        }
        // Broadcasts even when the type is unchanged; forcing rain over rain only refreshes the
        // remaining time.
        RealismMod.network.sendToAll(packet());

        // Оповещение в чат (смена состояния)
        if (announce && prev != type) {
            // Skipped when the type is unchanged, so repeated commands add no chat messages.
            switch (type) {
                case RAIN: DayZ.printMessage("§7Небо затягивает тучами — §fначинается дождь§7."); break;
                case SNOW: DayZ.printMessage("§7Похолодало — §fпошёл снег§7."); break;
                // Reached only for CLEAR, because prev differs from type, so prev is RAIN or SNOW
                // here.
                default:
                    // переход в CLEAR
                    if (prev == WeatherType.SNOW) DayZ.printMessage("§7Снег прекратился, небо проясняется.");
                    else DayZ.printMessage("§7Дождь стих, небо проясняется.");
                    break;
            }
        }
    }

    private PacketWeather packet() {
        // Remaining seconds, rounded down and clamped at 0: for example, 90500 ms left sends 90.
        int left = endsAtMs > 0 ? (int)Math.max(0, (endsAtMs - System.currentTimeMillis()) / 1000) : 0;
        return new PacketWeather(current, left);
    }
}
