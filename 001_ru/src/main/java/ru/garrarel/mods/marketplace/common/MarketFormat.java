package ru.garrarel.mods.marketplace.common;

/** Утилиты форматирования цены и времени. */
public final class MarketFormat {
    private MarketFormat() {
    }

    /** {@code 1250000} → {@code "1 250 000"} */
    public static String price(int value) {
        // Digits are grouped from the right on the absolute value and the sign is added last, e.g.
        // -1234567 gives "-1 234 567".
        String s = Integer.toString(Math.abs(value));
        StringBuilder sb = new StringBuilder();
        int c = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append(s.charAt(i));
            c++;
            // The check i > 0 stops a leading space when the digit count is a multiple of three.
            if (c % 3 == 0 && i > 0) sb.append(' ');
        }
        if (value < 0) sb.append('-');
        return sb.reverse().toString();
    }

    /** Оставшееся время в читаемом виде: "4д 3ч", "2ч 15м", "42м 10с", "10с". */
    public static String remaining(long ms) {
        if (ms <= 0) return "истёк";
        long sec = ms / 1000;
        long d = sec / 86400;
        long h = (sec % 86400) / 3600;
        long m = (sec % 3600) / 60;
        long s = sec % 60;
        // Only the two largest units are shown, e.g. 90061000 ms gives "1д 1ч".
        if (d > 0) return d + "д " + h + "ч";
        if (h > 0) return h + "ч " + m + "м";
        if (m > 0) return m + "м " + s + "с";
        return s + "с";
    }

    /** Время с цветом по срочности (красный — меньше часа, жёлтый — меньше 6 часов). */
    public static String remainingColored(long ms) {
        String text = remaining(ms);
        // Expired time is shown gray, under one hour red, under six hours yellow, otherwise green.
        if (ms <= 0) return "\u00A78" + text;
        if (ms < 3600000L) return "\u00A7c" + text;
        if (ms < 6L * 3600000L) return "\u00A7e" + text;
        return "\u00A7a" + text;
    }
}
