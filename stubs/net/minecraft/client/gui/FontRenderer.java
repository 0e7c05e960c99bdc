// Stand-in for Minecraft 1.7.10: FontRenderer, only the members this project calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

/** Measures text with a plain width of 6 per character (formatting codes take none); draws nothing. */
public class FontRenderer {
    private static final int CHAR_WIDTH = 6;
    /** FONT_HEIGHT */
    public int field_78288_b = 9;

    public FontRenderer(GameSettings settings, ResourceLocation font, TextureManager textureManager, boolean unicode) {
    }

    /** drawStringWithShadow: returns the x where the text ends. */
    public int func_78261_a(String text, int x, int y, int color) {
        return x + this.func_78256_a(text) + 1;
    }

    /** drawString: returns the x where the text ends. */
    public int func_78276_b(String text, int x, int y, int color) {
        return x + this.func_78256_a(text);
    }

    /** getStringWidth */
    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // Bold text adds nothing here; Minecraft widens each bold character by one.
            if (c == 167 && i + 1 < text.length()) {
                ++i;
            } else {
                width += this.func_78263_a(c);
            }
        }
        return width;
    }

    /** getCharWidth */
    public int func_78263_a(char c) {
        return c == 167 ? -1 : CHAR_WIDTH;
    }

    /** trimStringToWidth */
    public String func_78269_a(String text, int width) {
        StringBuilder out = new StringBuilder();
        int used = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == 167 && i + 1 < text.length()) {
                out.append(c).append(text.charAt(++i));
                continue;
            }
            used += this.func_78263_a(c);
            if (used > width) {
                break;
            }
            out.append(c);
        }
        return out.toString();
    }

    /** listFormattedStringToWidth: splits the text into lines no wider than the width, at spaces where possible. */
    public List func_78271_c(String text, int width) {
        List lines = new ArrayList();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (this.func_78256_a(rest) > width && rest.length() > 1) {
                String head = this.func_78269_a(rest, width);
                if (head.isEmpty()) {
                    head = rest.substring(0, 1);
                }
                int space = head.lastIndexOf(' ');
                // Unlike Minecraft, formatting codes are not carried onto the next line.
                if (space > 0 && head.length() < rest.length()) {
                    head = head.substring(0, space);
                    rest = rest.substring(space + 1);
                } else {
                    rest = rest.substring(head.length());
                }
                lines.add(head);
            }
            lines.add(rest);
        }
        return lines;
    }
}
