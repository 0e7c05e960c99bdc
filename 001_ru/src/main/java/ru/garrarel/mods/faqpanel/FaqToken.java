package ru.garrarel.mods.faqpanel;

/**
 * One word or one run of spaces of a FAQ paragraph, with the colour in force where it stands.
 */
public class FaqToken {

    private final String text;
    private final boolean space;
    private final int color;

    public FaqToken(String text, boolean space, int color) {
        this.text = text;
        this.space = space;
        this.color = color;
    }

    public boolean isSpace() {
        return space;
    }

    /**
     * May still contain formatting codes other than colour codes.
     */
    public String getFormattedText() {
        return text;
    }

    /** ARGB colour. */
    public int getColor() {
        // Alpha is always set, from DEFAULT_COLOR or from 0xFF000000 added to a palette entry.
        return color;
    }
}
