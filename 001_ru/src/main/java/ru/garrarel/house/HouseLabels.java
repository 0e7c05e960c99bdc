package ru.garrarel.house;

/**
 * Метка дома: упаковка и разбор состояния (вкл/выкл, цвет из 8 §-кодов,
 * срок и текст) в одну строку.
 */
public final class HouseLabels {

    /** Максимальная длина текста метки. */
    public static final int MAX_LABEL_LENGTH = 10;

    /** §-коды цвета, индекс = значению {@code labelColor} (0..7). */
    public static final char[] COLOR_CODES =
            { 'f', 'c', '6', 'e', 'a', 'b', '9', 'd' };

    /** RGB-свотчи для палитры в GUI, по индексу совпадают с {@link #COLOR_CODES}. */
    public static final int[] COLOR_RGB =
            { 0xFFFFFF, 0xFF5555, 0xFFAA00, 0xFFFF55,
              0x55FF55, 0x55FFFF, 0x5555FF, 0xFF55FF };

    private HouseLabels() {}

    /** §-код цвета (без §). Невалидный индекс — белый. */
    public static char codeFor(int idx) {
        // An out-of-range index falls back to index 0, the first entry of COLOR_CODES.
        return (idx >= 0 && idx < COLOR_CODES.length) ? COLOR_CODES[idx] : COLOR_CODES[0];
    }

    /** RGB-свотч индекса (синхрон {@link #codeFor}). Невалидный индекс — белый. */
    public static int rgbFor(int idx) {
        return (idx >= 0 && idx < COLOR_RGB.length) ? COLOR_RGB[idx] : COLOR_RGB[0];
    }

    /** Зажать индекс цвета в валидный диапазон [0, 7]; иначе 0. */
    public static int clampColor(int idx) {
        // Out-of-range values become 0, not the nearest bound, so 9 gives 0 rather than 7.
        return (idx >= 0 && idx < COLOR_CODES.length) ? idx : 0;
    }

    /**
     * Очистить введённый владельцем текст: убрать §, перевод строки, обрезать
     * по {@link #MAX_LABEL_LENGTH}. null → "".
     */
    public static String sanitize(String s) {
        if (s == null) return "";
        // Removing § stops owners from adding their own formatting codes; line breaks are removed
        // so the label stays on one line.
        s = s.replace("§", "").replace("\n", "").replace("\r", "").trim();
        // Cut after trimming, so the result holds at most MAX_LABEL_LENGTH chars, and the
        // sanitized label can never hold '|'.
        if (s.length() > MAX_LABEL_LENGTH) s = s.substring(0, MAX_LABEL_LENGTH);
        return s;
    }

    /**
     * Упаковать состояние метки в одну NBT-строку.
     * Формат: {@code [0|1][0..7][expiryMillis]|[label]} (label может быть пустым).
     */
    public static String encode(boolean enabled, int colorIdx, long expiryMillis, String label) {
        label = sanitize(label);
        StringBuilder sb = new StringBuilder();
        sb.append(enabled ? '1' : '0');
        // clampColor keeps this to one digit, so the expiry always starts at index 2. Example:
        // encode(true, 4, 1500, "Home") gives "141500|Home".
        sb.append((char) ('0' + clampColor(colorIdx)));
        // Negative expiry is stored as 0, so the number field never holds a '-'.
        sb.append(Long.toString(Math.max(0L, expiryMillis)));
        sb.append('|');
        sb.append(label);
        return sb.toString();
    }

    /** Включена ли метка владельцем. */
    public static boolean decodeEnabled(String packed) {
        return packed != null && packed.length() >= 1 && packed.charAt(0) == '1';
    }

    public static int decodeColor(String packed) {
        // Too short or null falls back to color 0; a non-digit char is clamped to 0 as well.
        if (packed == null || packed.length() < 2) return 0;
        return clampColor(packed.charAt(1) - '0');
    }

    public static long decodeExpiry(String packed) {
        if (packed == null) return 0L;
        int bar = packed.indexOf('|');
        // A bar before index 2 means the flag and color chars are missing, so the value is treated
        // as invalid and expiry is 0.
        if (bar < 2) return 0L;
        try {
            // "141500|Home" gives substring(2, 6) = "1500"; an empty or bad number gives 0.
            return Long.parseLong(packed.substring(2, bar));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String decodeLabel(String packed) {
        if (packed == null) return "";
        int bar = packed.indexOf('|');
        if (bar < 0) return "";
        // Uses the first '|'; because sanitize strips nothing else, everything after it is the
        // label as stored.
        return packed.substring(bar + 1);
    }

}
