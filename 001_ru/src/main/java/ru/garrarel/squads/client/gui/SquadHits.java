/*
 * Collects clickable zones while a list is drawn and maps a click back to the button under it. A
 * screen calls begin() to start a fresh list held in the static field, then draws rows whose
 * helpers call add() for each button, then calls end(). Later it passes the returned list to
 * dispatch() with the mouse position. Calls to add() outside begin() and end() are silently
 * dropped.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;

/** Контейнер хит-зон для списков. */
@SideOnly(Side.CLIENT)
public final class SquadHits {

    /** Текстовая кнопка с диспатчем действия. */
    public static final class TextBtn {
        public final String label;
        public final String kind;     // "accept", "kick", "blacklist", "role", "join", "open", "openbase"
        public final String payload;  // имя игрока или UUID (строкой)
        /**
         * Target role ordinal for "role" buttons; other kinds pass 0.
         */
        public final byte role;
        public TextBtn(String label, String kind, String payload, byte role) {
            this.label = label; this.kind = kind; this.payload = payload; this.role = role;
        }
    }

    public static final class Hit {
        public final int x, y, w, h;
        public final TextBtn btn;
        public Hit(int x, int y, int w, int h, TextBtn b) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.btn = b;
        }
    }

    /**
     * The list being filled between begin() and end(); null at all other times.
     */
    private static List<Hit> current;

    public static List<Hit> begin() { current = new ArrayList<Hit>(); return current; }

    public static void end() { current = null; }

    public static void add(int x, int y, int w, int h, TextBtn b) {
        if (current == null) return;
        current.add(new Hit(x, y, w, h, b));
    }

    /**
     * Returns the first hit, in insertion order, whose half-open rectangle contains the point, or
     * null when none does.
     */
    public static TextBtn dispatch(List<Hit> hits, int dmx, int dmy) {
        for (Hit h : hits) {
            if (dmx >= h.x && dmx < h.x + h.w && dmy >= h.y && dmy < h.y + h.h) return h.btn;
        }
        return null;
    }

    /** Скомпозированный helper: рисует тексто-кнопку и сразу регистрирует hit-zone. */
    public static void textButton(FontRenderer fr, int x, int y, int w, int h, String label,
                                   TextBtn t, int dmx, int dmy) {
        boolean hb = dmx >= x && dmx < x + w && dmy >= y && dmy < y + h;
        int bg = hb ? -14739178 : -15462385;
        Gui.func_73734_a(x, y, x + w, y + h, bg);
        SquadStyle.drawBorder(x, y, x + w, y + h, -14015455);
        int tw = fr.func_78256_a(SquadStyle.stripFmt(label));
        // The label is centred horizontally by its measured width and vertically by (h - 8) / 2;
        // for example, h=13 gives an offset of 2.
        fr.func_78261_a(label, x + (w - tw) / 2, y + (h - 8) / 2, -659221);
        add(x, y, w, h, t);
    }

    /**
     * Same layout and registration as textButton, with a different background and border palette.
     */
    public static void accentTextButton(FontRenderer fr, int x, int y, int w, int h, String label,
                                         TextBtn t, int dmx, int dmy) {
        boolean hb = dmx >= x && dmx < x + w && dmy >= y && dmy < y + h;
        int bg = hb ? -1545688 : -3648992;
        Gui.func_73734_a(x, y, x + w, y + h, bg);
        SquadStyle.drawBorder(x, y, x + w, y + h, -7586794);
        int tw = fr.func_78256_a(SquadStyle.stripFmt(label));
        fr.func_78261_a(label, x + (w - tw) / 2, y + (h - 8) / 2, -659221);
        add(x, y, w, h, t);
    }
}
