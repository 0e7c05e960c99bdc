/*
 * Static helpers that turn millisecond values into text: a coarse two-unit duration and a calendar
 * date.
 */
package ru.garrarel.mods.stats;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Форматирование времени для экрана статистики. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Длительность: "3д 4ч", "5ч 12м", "7м". */
    public static String toStringTime(long ms) {
        // Integer division drops the remainder, so 119999 ms is 1 minute.
        long minutes = ms / 60000L;
        long days = minutes / 1440L;
        long hours = (minutes % 1440L) / 60L;
        long mins = minutes % 60L;
        // For example, 100000000 ms is 1666 minutes: 1 day, and the leftover 226 minutes give 3
        // hours; the 46 minutes are not shown.
        if (days > 0) return days + "д " + hours + "ч";
        if (hours > 0) return hours + "ч " + mins + "м";
        return mins + "м";
    }

    /** Дата: "dd.MM.yyyy". */
    public static String formatDate(long ms) {
        // Uses the JVM's default time zone.
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date(ms));
    }
}
