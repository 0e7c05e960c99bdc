/*
 * Turns a FAQ title and body into per-line lists of coloured tokens for drawing. The body is
 * scanned one character at a time; runs of spaces and runs of other characters become separate
 * tokens, and each token keeps the colour that was active while it was built.
 */
package ru.garrarel.mods.faqpanel;

import java.util.ArrayList;
import java.util.List;

/**
 * One FAQ section: a title and its text, split into paragraphs (one per line) of word and space
 * tokens. A section sign followed by a colour code (0-9, a-f) switches the colour of the
 * following words; other formatting codes stay in the word's text.
 */
public class FaqEntry {

    private static final int DEFAULT_COLOR = 0xFFD8D0C8;
    private static final int[] COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private final String title;
    private final List<List<FaqToken>> parsedLines = new ArrayList<List<FaqToken>>();

    public FaqEntry(String title, String text) {
        this.title = title == null ? "" : title;
        int color = DEFAULT_COLOR;
        // The -1 limit keeps trailing empty lines, and the colour lives outside the loop, so a
        // colour set on one line carries into the next.
        for (String line : (text == null ? "" : text).split("\r?\n", -1)) {
            List<FaqToken> tokens = new ArrayList<FaqToken>();
            StringBuilder word = new StringBuilder();
            boolean inSpace = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '\u00a7' && i + 1 < line.length()) {
                    int code = "0123456789abcdef".indexOf(Character.toLowerCase(line.charAt(i + 1)));
                    if (code >= 0 || Character.toLowerCase(line.charAt(i + 1)) == 'r') {
                        if (word.length() > 0) tokens.add(new FaqToken(word.toString(), inSpace, color));
                        word.setLength(0);
                        // Each palette colour gets full alpha: code 'c' (index 12) gives
                        // 0xFFFF5555, and 'r' returns to DEFAULT_COLOR. Any other code, or a
                        // section sign at the end of a line, falls through and stays in the word's
                        // text.
                        color = code >= 0 ? 0xFF000000 | COLORS[code] : DEFAULT_COLOR;
                        i++;
                        continue;
                    }
                }
                boolean sp = c == ' ';
                // Only the space character counts as space, so tabs join words; "Hi there" yields
                // "Hi", " " and "there" as word, space and word tokens.
                if (word.length() > 0 && sp != inSpace) {
                    tokens.add(new FaqToken(word.toString(), inSpace, color));
                    word.setLength(0);
                }
                inSpace = sp;
                word.append(c);
            }
            if (word.length() > 0) tokens.add(new FaqToken(word.toString(), inSpace, color));
            parsedLines.add(tokens);
        }
    }

    public String getTitle() {
        return title;
    }

    public List<List<FaqToken>> getParsedLines() {
        return parsedLines;
    }
}
