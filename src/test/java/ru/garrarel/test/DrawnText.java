package ru.garrarel.test;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;

/**
 * What the game client's frames write on the screen: the client's font, noting each string drawn
 * (the stand-in's font draws no glyphs). Screens opened after watch() draw with it.
 */
public final class DrawnText extends FontRenderer {
    private static final List<String> drawn = new ArrayList<String>();

    private DrawnText() {
        // Built without textures or a renderer. The drawing calls below still go on to the base
        // class after noting the text.
        super(null, null, null, false);
    }

    /** The client's font becomes this one (for screens opened from now on); what was noted is forgotten. */
    public static void watch() {
        Minecraft mc = Minecraft.func_71410_x();
        // Replaced only once, so a repeated watch() keeps the same font and only clears the list.
        if (!(mc.field_71466_p instanceof DrawnText)) mc.field_71466_p = new DrawnText();
        take();
    }

    /** The strings drawn since the last take, colour codes removed, one a line. */
    public static String take() {
        synchronized (drawn) {
            StringBuilder out = new StringBuilder();
            for (String s : drawn) out.append(s.replaceAll("\u00a7.", "")).append('\n');
            drawn.clear();
            return out.toString();
        }
    }

    private static void note(String text) {
        synchronized (drawn) {
            // A null string is noted as "null".
            drawn.add(String.valueOf(text));
        }
    }

    @Override
    public int func_78261_a(String text, int x, int y, int color) {
        note(text);
        return super.func_78261_a(text, x, y, color);
    }

    @Override
    public int func_78276_b(String text, int x, int y, int color) {
        note(text);
        return super.func_78276_b(text, x, y, color);
    }
}
