/*
 * Checks the weather schedule, the overworld clock and the /realism command against the running
 * server and an attached client. The rain test forces the schedule through static config fields
 * and puts them back in finally. The clock test recomputes the expected world time from Moscow
 * wall time, and the command test reads all its chat lines from a single console run.
 */
package ru.garrarel.test.realism;

import java.time.LocalTime;
import java.time.ZoneId;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.realismmod.client.WeatherClient;
import ru.garrarel.mods.realismmod.common.WeatherType;
import ru.garrarel.mods.realismmod.config.RealismConfig;
import ru.garrarel.mods.realismmod.server.WeatherManager;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Realism: scheduled rain reaches clients, the overworld clock follows Moscow time, /realism. */
class RealismTest {

    @Test
    void rainStartsOnItsScheduleAndTheClientGetsIt() {
        Console.client("RainWatcher");
        // The static config values are saved so that finally can restore them for later tests.
        int chance = RealismConfig.rainChancePercent, check = RealismConfig.weatherCheckMinutes;
        try {
            RealismConfig.rainChancePercent = 100;
            // A 100 percent chance with a zero-minute check interval makes the next check start
            // rain within the ticks run below.
            RealismConfig.weatherCheckMinutes = 0;
            // Clearing first means the rain message must come from the schedule and not from
            // weather already in place.
            Console.run("realism weather clear");
            String out = Wait.until("начинается дождь", "tick 20");
            assertTrue(out.contains("[RainWatcher] §7Небо затягивает тучами — §fначинается дождь§7."), out);
            assertEquals(WeatherType.RAIN, WeatherManager.getInstance().getCurrent());
            Wait.until(() -> WeatherClient.getInstance().getCurrent() == WeatherType.RAIN);
            assertEquals(WeatherType.RAIN, WeatherClient.getInstance().getCurrent());
            assertTrue(WeatherManager.getInstance().getEndsAtMs() > System.currentTimeMillis() + 9 * 60_000L);
        } finally {
            RealismConfig.rainChancePercent = chance;
            RealismConfig.weatherCheckMinutes = check;
            Console.run("realism weather clear");
        }
    }

    @Test
    void overworldClockFollowsMoscowTime() {
        Console.run("realism sync", "tick 1");
        WorldServer world = MinecraftServer.func_71276_C().func_71218_a(0);
        LocalTime moscow = LocalTime.now(ZoneId.of("Europe/Moscow"));
        // Moscow seconds are shifted back six hours and wrapped into one day, so that world time 0
        // matches 06:00. For example, 09:00 gives (32400 - 21600 + 86400) % 86400 = 10800 s.
        long seconds = (moscow.toSecondOfDay() - 6 * 3600 + 86_400) % 86_400;
        // Scaled to the 24000-tick day: 10800 * 24000 / 86400 = 3000 ticks.
        long expected = seconds * 24_000 / 86_400;
        long actual = world.func_72820_D() % 24_000;
        // A two-tick tolerance covers the time between the sync and this reading. The 23998 bound
        // accepts a wrap past the day's end, e.g. expected 23999 against actual 0 differ by 23999.
        assertTrue(Math.abs(actual - expected) <= 2 || Math.abs(actual - expected) >= 23_998, actual + " vs " + expected);
    }

    @Test
    void realismCommandShowsAndSetsWeather() {
        // All four commands run in one call so their lines share one output. The clear after snow
        // is what prints the snow-ending line.
        String out = Console.run("realism weather snow", "realism info", "realism weather clear", "realism reload");
        assertTrue(out.contains("[Server] §aПогода: §fснег §7на "), out);
        assertTrue(out.contains("[Server] §6Погода: §fснег §7(ещё "), out);
        assertTrue(out.contains("[Server] §6Часы: §fвкл §7(Europe/Moscow"), out);
        assertTrue(out.contains("[Server] §7Снег прекратился, небо проясняется."), out);
        assertTrue(out.contains("[Server] §aКонфиг Realism перезагружен."), out);
        assertEquals(WeatherType.CLEAR, WeatherManager.getInstance().getCurrent());
        // An unknown kind such as hail gets the usage line instead of changing the weather.
        assertTrue(Console.run("realism weather hail").contains("/realism weather <info|rain|snow|clear>"));
    }
}
