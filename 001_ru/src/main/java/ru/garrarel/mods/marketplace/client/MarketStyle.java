package ru.garrarel.mods.marketplace.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * Shared draw helpers for the marketplace GUI: item rendering driven by a
 * vanilla {@link ItemStack}, the colour-framed locked slot, text fitting,
 * item tooltips, price labels and a text input with a blinking cursor.
 */
@SideOnly(Side.CLIENT)
public final class MarketStyle {

    /** Shared item renderer used only by this helper. */
    public static final RenderItem ITEM_RENDER = new RenderItem();

    /** Vanilla '§' colour-code hex values indexed by the code digit (0..f). */
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private MarketStyle() {
    }

    /**
     * The item's accent colour, for the slot ring and the tooltip border: the
     * first '§' colour code in the item's display name. Falls back to a
     * neutral frame colour when the name has no colour code.
     */
    public static int nameColor(final ItemStack stack) {
        if (stack == null) return 0xFF1F1B19;
        final String name;
        try {
            name = stack.func_82833_r();
        } catch (Throwable t) {
            return 0xFF1F1B19;
        }
        if (name == null) return 0xFF1F1B19;
        // The loop stops one short of the end because a '§' in the last position has no code
        // character after it.
        for (int i = 0; i < name.length() - 1; i++) {
            if (name.charAt(i) == '\u00A7') {
                // Character.digit returns -1 for non-hex characters, so formatting codes like §l
                // or §r are skipped and the search continues.
                final int code = Character.digit(name.charAt(i + 1), 16);
                if (code >= 0 && code < CODE_COLORS.length) {
                    // The palette holds bare RGB; the alpha byte is forced to 0xFF so the ring is
                    // fully opaque.
                    return 0xFF000000 | CODE_COLORS[code];
                }
            }
        }
        return 0xFF1F1B19;
    }

    /** Multiplies each colour channel of an ARGB colour by factor (0..1). */
    public static int dim(final int argb, final float factor) {
        // Alpha uses >>> and a mask so it is never scaled; only r, g and b are multiplied.
        // Example: 0xFF808080 at 0.5 gives 0xFF404040.
        final int a = (argb >>> 24) & 0xFF;
        final int r = (int) (((argb >> 16) & 0xFF) * factor);
        final int g = (int) (((argb >> 8) & 0xFF) * factor);
        final int b = (int) ((argb & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Same RGB as argb with the given 0..255 alpha. */
    public static int withAlpha(final int argb, final int alpha) {
        // Masking alpha with 0xFF keeps out-of-range values from spilling into the colour bits.
        return ((alpha & 0xFF) << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Draws the colour-framed locked slot: coloured ring, dark core, faint
     * accent wash, the centred item and a padlock in the corner.
     */
    public static void drawLockedSlot(final ItemStack stack, final int x, final int y, final int size, final boolean hovered) {
        final int accent = nameColor(stack);
        Gui.func_73734_a(x, y, x + size, y + size, accent);
        // The core is inset by one pixel on each side, leaving a 1px accent ring from the first
        // fill.
        Gui.func_73734_a(x + 1, y + 1, x + size - 1, y + size - 1, hovered ? 0xFF1B1614 : 0xFF0A0808);
        // This translucent wash must be drawn after the opaque core, or the core would cover it.
        Gui.func_73734_a(x + 1, y + 1, x + size - 1, y + size - 1, withAlpha(accent, 0x1A));
        drawItemCentered(stack, x + 1, y + 1, size - 2);
        // The padlock is 5x6, so x + size - 6 and y + size - 8 keep it inside the ring near the
        // bottom-right corner.
        drawPadlock(x + size - 6, y + size - 8, withAlpha(accent, 0xCC));
    }

    /** A small padlock silhouette drawn in the given colour at x,y. */
    private static void drawPadlock(final int x, final int y, final int color) {
        Gui.func_73734_a(x + 1, y, x + 4, y + 1, color);
        Gui.func_73734_a(x + 1, y + 1, x + 2, y + 2, color);
        Gui.func_73734_a(x + 3, y + 1, x + 4, y + 2, color);
        Gui.func_73734_a(x, y + 2, x + 5, y + 6, color);
    }

    /** Draws a real item (by stack) centred in a box at an integer scale. */
    public static void drawItemCentered(final ItemStack stack, final int x, final int y, final int box) {
        // Boxes under 16px would give scale 0, so nothing is drawn.
        if (stack == null || box < 16) return;
        // Only whole multiples of 16 are used so the icon stays pixel-sharp. Example: box 38 gives
        // mul 2, drawn 32, offset 3.
        final int mul = box / 16;
        final int drawn = mul * 16;
        final int offset = (box - drawn) / 2;
        // The overlay is shown only at scale 1, since count text and damage bar are sized for an
        // unscaled slot.
        renderItem(stack, x + offset, y + offset, mul, mul == 1);
    }

    /**
     * Renders an item by stack through the shared RenderItem, including its
     * overlay (stack size and damage bar). Does nothing for a null stack.
     */
    public static void renderItem(final ItemStack stack, final int x, final int y, final float scale) {
        renderItem(stack, x, y, scale, true);
    }

    /**
     * As {@link #renderItem(ItemStack, int, int, float)}; when showAmount is
     * false only the icon is drawn, without the overlay.
     */
    public static void renderItem(final ItemStack stack, final int x, final int y, final float scale, final boolean showAmount) {
        if (stack == null) return;
        final Minecraft mc = Minecraft.func_71410_x();
        // The item's own font renderer is preferred; the default font is used when the item gives
        // none.
        FontRenderer fr = stack.func_77973_b() != null ? stack.func_77973_b().getFontRenderer(stack) : null;
        if (fr == null) fr = mc.field_71466_p;
        GL11.glPushMatrix();
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        RenderHelper.func_74520_c();
        GL11.glTranslatef(x, y, 0);
        if (scale != 1.0F) {
            GL11.glScalef(scale, scale, scale);
        }
        // Raising zLevel draws the icon above flat GUI fills; it is reset to 0 afterwards because
        // ITEM_RENDER is shared.
        ITEM_RENDER.field_77023_b = 100.0F;
        ITEM_RENDER.func_82406_b(fr, mc.func_110434_K(), stack, 0, 0);
        if (showAmount) {
            ITEM_RENDER.func_94148_a(fr, mc.func_110434_K(), stack, 0, 0, null);
        }
        ITEM_RENDER.field_77023_b = 0.0F;
        // Lighting and rescale-normal are turned off again so later flat GUI drawing is not
        // shaded.
        RenderHelper.func_74518_a();
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        GL11.glPopMatrix();
    }

    /** A small currency item icon for in-line price text. */
    public static void drawCurrencyIcon(final int itemId, final int x, final int y) {
        final Item item = Item.func_150899_d(itemId);
        // Unknown currency ids draw no icon instead of failing.
        if (item == null) return;
        // 0.625 scales the 16px icon to 10px, which fits within the 12px text offset used by
        // drawPrice.
        renderItem(new ItemStack(item, 1, 0), x, y, 0.625F);
    }

    /** Draws "<icon> 1 250" at x,y and returns the total pixel width consumed. */
    public static int drawPrice(final FontRenderer fr, final String value, final int itemId, final int x, final int y, final int color) {
        drawCurrencyIcon(itemId, x, y - 1);
        fr.func_78261_a(value, x + 12, y, color);
        // Width is measured on stripped text so '§' codes do not add width; priceWidth must stay
        // in step with this.
        return 12 + fr.func_78256_a(SquadStyle.stripFmt(value));
    }

    /** Width that drawPrice would consume for this value (icon + gap + text). */
    public static int priceWidth(final FontRenderer fr, final String value) {
        return 12 + fr.func_78256_a(SquadStyle.stripFmt(value));
    }

    /**
     * Draws a bordered, dark text input with a vertically-centred value (plus a
     * blinking cursor when focused), the placeholder when empty, and - when
     * selectAll - a highlight behind the text.
     */
    public static void drawInput(final FontRenderer fr, final int x, final int y, final int w, final int h, final String value, final String placeholder, final boolean focused, final boolean selectAll) {
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF0A0808);
        SquadStyle.drawBorder(x, y, x + w, y + h, focused ? 0xFF8C3C16 : 0xFF2A2421);
        final int tx = x + 5;
        // 8 is the font glyph height, so this centres one text line within h.
        final int ty = y + (h - 8) / 2;
        if (value == null || value.isEmpty()) {
            fr.func_78276_b("\u00A78" + placeholder, tx, ty, 0xFF5A4F47);
            if (focused && blink()) {
                fr.func_78276_b("\u00A77_", tx, ty, 0xFFF5F0EB);
            }
        } else {
            final int tw = fr.func_78256_a(value);
            if (selectAll) {
                // Highlight spans the text plus one pixel of margin; ty + 9 covers the 8px glyph
                // and the margin below.
                Gui.func_73734_a(tx - 1, ty - 1, tx + tw + 1, ty + 9, 0xFF2A5DB0);
            }
            fr.func_78276_b("\u00A7f" + value, tx, ty, 0xFFF5F0EB);
            // The cursor is hidden during select-all so it does not sit on the highlight.
            if (focused && !selectAll && blink()) {
                fr.func_78276_b("\u00A77_", tx + tw, ty, 0xFFF5F0EB);
            }
        }
    }

    /** Blink phase for the focused-field cursor (on 500ms / off 500ms). */
    private static boolean blink() {
        // Example: ms 0-499 on, 500-999 off; all fields share the same phase.
        return (System.currentTimeMillis() / 500L) % 2L == 0L;
    }

    /** Draws a left-accented notice strip of the given kind at x,y w,h. */
    public static void drawNotice(final FontRenderer fr, final int x, final int y, final int w, final int h, final byte kind, final String text) {
        // Kind 2 is red, 1 is green, any other value yellow.
        final int accent = kind == 2 ? 0xFFE63946 : kind == 1 ? 0xFF4ADE80 : 0xFFFFC629;
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF0A0808);
        SquadStyle.drawBorder(x, y, x + w, y + h, 0xFF1F1B19);
        Gui.func_73734_a(x, y, x + 2, y + h, accent);
        final String shown = fitWidth(fr, text, w - 12);
        fr.func_78276_b(shown, x + 7, y + (h - 8) / 2, 0xFFF5F0EB);
    }

    /** Truncates text (ellipsis) so it fits maxWidth pixels. */
    public static String fitWidth(final FontRenderer fr, final String text, final int maxWidth) {
        if (text == null) return "";
        // Text that already fits is returned unchanged, keeping its formatting codes.
        if (fr.func_78256_a(SquadStyle.stripFmt(text)) <= maxWidth) return text;
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(text.charAt(i));
            // Six pixels are held back for the ellipsis; the char that crossed the limit is
            // dropped before appending it.
            if (fr.func_78256_a(SquadStyle.stripFmt(sb.toString())) > maxWidth - 6) {
                sb.setLength(Math.max(0, sb.length() - 1));
                sb.append("\u2026");
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Draws an item-stack tooltip at the cursor: the item's own tooltip lines,
     * durability, count, plus an optional trailing block. Falls back to just the
     * name if the item's tooltip cannot be queried.
     */
    public static void drawItemTooltip(final FontRenderer fr, final ItemStack stack, final int dmx, final int dmy, final int panelW, final int panelH, final List<String> extra) {
        if (stack == null) return;
        final List<String> lines = new ArrayList<String>();
        try {
            final List raw = stack.func_82840_a(Minecraft.func_71410_x().field_71439_g, false);
            for (int i = 0; i < raw.size(); i++) {
                // The first line is the name in white; the rest are grey.
                lines.add(i == 0 ? "\u00A7f" + raw.get(i) : "\u00A77" + raw.get(i));
            }
        } catch (Throwable t) {
            // Any failure while building the item's tooltip falls back to just the name.
            lines.add("\u00A7f" + stack.func_82833_r());
        }
        if (stack.func_77984_f()) {
            final int max = stack.func_77958_k();
            // Example: max 250 with damage 40 shows 210/250.
            final int left = max - stack.func_77960_j();
            lines.add("\u00A77\u041F\u0440\u043E\u0447\u043D\u043E\u0441\u0442\u044C: \u00A7f" + left + "\u00A77/\u00A7f" + max);
        }
        if (stack.field_77994_a > 1) {
            lines.add("\u00A77\u041A\u043E\u043B\u0438\u0447\u0435\u0441\u0442\u0432\u043E: \u00A7f" + stack.field_77994_a);
        }
        if (extra != null && !extra.isEmpty()) {
            // An empty line separates the item's own lines from the extra block.
            lines.add("");
            lines.addAll(extra);
        }
        drawTooltipBox(fr, lines, dmx, dmy, panelW, panelH, nameColor(stack));
    }

    /**
     * Draws a multi-line bordered tooltip box at the cursor position, clamped to
     * the panel bounds: dark translucent fill, accent border, then the lines,
     * with the depth test off. No-op when lines is null or empty.
     */
    public static void drawTooltipBox(final FontRenderer fr, final List<String> lines, final int dmx, final int dmy, final int panelW, final int panelH, final int accent) {
        if (lines == null || lines.isEmpty()) return;
        int w = 0;
        for (final String s : lines) w = Math.max(w, fr.func_78256_a(SquadStyle.stripFmt(s)));
        final int pad = 6;
        final int boxW = w + pad * 2;
        // Line pitch is 11; the last line drops its 3px trailing gap.
        final int boxH = pad * 2 + lines.size() * 11 - 3;
        int tx = dmx + 10;
        int ty = dmy + 10;
        // If the box would pass the right edge it flips to the left of the cursor.
        if (tx + boxW > panelW - 4) tx = dmx - boxW - 6;
        if (ty + boxH > panelH - 4) ty = panelH - 4 - boxH;
        // These lower clamps run last, so on a panel too small the box is pinned to the top-left
        // margin, even if it overflows to the right or bottom.
        if (tx < 4) tx = 4;
        if (ty < 4) ty = 4;
        // Depth test is off so the box draws over item icons rendered at raised z; it is switched
        // back on afterwards.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        Gui.func_73734_a(tx, ty, tx + boxW, ty + boxH, 0xF014100F);
        SquadStyle.drawBorder(tx, ty, tx + boxW, ty + boxH, accent);
        SquadStyle.drawBorder(tx + 1, ty + 1, tx + boxW - 1, ty + boxH - 1, 0xFF1F1B19);
        for (int i = 0; i < lines.size(); i++) {
            fr.func_78261_a(lines.get(i), tx + pad, ty + pad + i * 11, 0xFFF5F0EB);
        }
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }
}
