/*
 * Wraps each non-space character in a Minecraft formatting code, cycling through a seven-code
 * palette; null gives an empty string.
 */
package ru.garrarel.utils;

/**
 * Радужный текст: каждый символ получает следующий цвет из палитры.
 */
public class RainbowText {

    private static final char[] COLORS = {'c', '6', 'e', 'a', 'b', '9', 'd'};

    public static String applyRainbow(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (char c : text.toCharArray()) {
            // Spaces get no code and do not advance i, so the colour sequence continues unbroken
            // across words.
            if (c == ' ') {
                sb.append(c);
                continue;
            }
            sb.append('\u00A7').append(COLORS[i++ % COLORS.length]).append(c);
        }
        return sb.toString();
    }
}
