/*
 * Implements an admin chat command that reports on and controls the clock sync and the weather.
 * Execution dispatches on the lower-cased first argument. info prints clock and weather state,
 * sync queues an immediate time reset, and reload rereads the config and restarts the clock.
 * weather either prints the state or forces a type with a random duration. Tab completion offers
 * the same subcommands.
 */
package ru.garrarel.mods.realismmod.server;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.realismmod.common.WeatherType;
import ru.garrarel.mods.realismmod.config.RealismConfig;

/**
 * Команда /realism — диагностика и управление часами и погодой SCS.
 *
 *   /realism info
 *   /realism sync
 *   /realism reload
 *   /realism weather info|rain|snow|clear
 */
public class RealismCommand extends CommandBase {

    @Override public String func_71517_b() { return "realism"; }
    @Override public String func_71518_a(ICommandSender sender) {
        return "/realism <info|sync|reload|weather>";
    }
    @Override public int func_82362_a() { return 2; }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length == 0) throw new WrongUsageException(func_71518_a(sender));
        String sub = args[0].toLowerCase();
        WorldClockSync clock = WorldClockSync.getInstance();
        WeatherManager weather = WeatherManager.getInstance();

        if (sub.equals("info")) {
            msg(sender, "§6Часы: §f" + (RealismConfig.clockEnabled ? "вкл" : "выкл")
                    + " §7(" + RealismConfig.timeZone + ", сейчас " + WorldClockSync.realTimeString() + ")");
            // A negative value means no time has been applied yet.
            long last = clock.getLastAppliedTick();
            msg(sender, "§6Время суток: §f" + (last < 0 ? "ещё не выставлено"
                    : last + " (" + WorldClockSync.tickToClock(last) + ")"));
            weatherInfo(sender, weather);
        } else if (sub.equals("sync")) {
            // syncNow only queues the tick, and world time changes at the next server tick end.
            // The value printed below is recomputed here, not read back from the world.
            clock.syncNow();
            long tick = WorldClockSync.realTimeTick();
            msg(sender, "§aВремя будет выставлено: §f" + tick + " (" + WorldClockSync.tickToClock(tick) + ")");
        } else if (sub.equals("reload")) {
            RealismConfig.load();
            // Restarting picks up a changed interval, zone or clockEnabled. Weather settings are
            // read at the point of use, so they need no restart.
            clock.start();
            msg(sender, "§aКонфиг Realism перезагружен.");
        } else if (sub.equals("weather")) {
            String mode = args.length > 1 ? args[1].toLowerCase() : "info";
            if (mode.equals("info")) {
                weatherInfo(sender, weather);
                return;
            }
            WeatherType type = WeatherType.byName(mode);
            if (type == null) throw new WrongUsageException("/realism weather <info|rain|snow|clear>");
            // The duration is drawn uniformly from min to max inclusive: for example, 10 and 25
            // give 16 possible values. If min exceeds max, span is 0 and the duration is exactly
            // min.
            int span = Math.max(0, RealismConfig.weatherMaxMinutes - RealismConfig.weatherMinMinutes);
            // CLEAR gets 0 minutes, which set turns into no end time.
            int minutes = type == WeatherType.CLEAR ? 0
                    : RealismConfig.weatherMinMinutes + ThreadLocalRandom.current().nextInt(span + 1);
            weather.set(type, minutes, true);
            msg(sender, "§aПогода: §f" + type.displayName + (minutes > 0 ? " §7на " + minutes + " мин." : ""));
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
    }

    private static void weatherInfo(ICommandSender sender, WeatherManager weather) {
        msg(sender, "§6Погода: §f" + weather.getCurrent().displayName
                + (weather.getEndsAtMs() > 0 ? " §7(ещё " + left(weather.getEndsAtMs()) + ")" : ""));
        msg(sender, "§6Следующая проверка: §f" + left(weather.getNextCheckAtMs()));
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Returns null when no completion applies.
        if (args.length == 1)
            return func_71530_a(args, "info", "sync", "reload", "weather");
        if (args.length == 2 && args[0].equalsIgnoreCase("weather"))
            return func_71530_a(args, "info", "rain", "snow", "clear");
        return null;
    }

    // --- утилиты ---

    private static void msg(ICommandSender to, String text) {
        to.func_145747_a(new ChatComponentText(text));
    }

    /**
     * Formats the time left until untilMs, clamped at zero: for example, 125 seconds gives "2м 5с"
     * and 45 seconds gives "45с".
     */
    private static String left(long untilMs) {
        long s = Math.max(0, (untilMs - System.currentTimeMillis()) / 1000);
        return s >= 60 ? (s / 60) + "м " + (s % 60) + "с" : s + "с";
    }
}
