/*
 * Draws a scaled shop window in which the player picks a category tab, filters items with a search
 * box and buys an item by holding the left button on its cell for 1.5 seconds. Initialisation
 * reads ShopMod.CONFIG into tab and entry lists, lays out tabs, grid and buttons in fixed design
 * units, then filters the entries into the visible list that both drawing and hit testing index.
 * Every mouse position is first mapped back into design units, so layout, drawing and clicks share
 * one coordinate space. Purchases, case sync and category opening go to the server as packets. The
 * balance is read from the player's entity data, where a negative value marks a transaction in
 * progress.
 */
package ru.garrarel.mods.shop.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;

import org.lwjgl.Sys;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.config.ShopConfig;
import ru.garrarel.mods.shop.common.packets.PacketBuyItem;
import ru.garrarel.mods.shop.common.packets.PacketCaseSync;
import ru.garrarel.mods.shop.common.packets.PacketOpenShop;
import ru.garrarel.squads.client.gui.SquadStyle;

@SideOnly(Side.CLIENT)
public class GuiShopPreview extends GuiScreen
{
    /**
     * One item renderer shared by every instance; drawPanelTooltip raises its z level to 300 and
     * sets it back to 0, so it is left at 0 after each tooltip.
     */
    private static final RenderItem RENDER_ITEM = new RenderItem();

    /* ── Design size of the full panel, drawn in design units and scaled as one. */
    private static final int WINDOW_WIDTH     = 460;
    private static final int WINDOW_HEIGHT    = 300;

    private static final int TOP_BAR_HEIGHT    = 24;
    private static final int BOTTOM_BAR_HEIGHT = 24;
    private static final int GRID_COLS        = 2;
    private static final int CELL_SPACING     = 3;
    private static final int CELL_HEIGHT      = 44;
    private static final int SCROLLBAR_WIDTH  = 6;
    private static final int ICON_SIZE        = 32;
    private static final int ICON_PAD         = 6;
    private static final int TAB_HEIGHT       = 15;
    private static final int TAB_SPACING      = 3;
    private static final int TAB_PAD_X        = 8;
    /**
     * How long a press must be held on a cell before the tick handler sends the purchase; it is
     * also the divisor for the progress fill.
     */
    private static final long HOLD_DURATION_MS = 1500L;

    private static final int COLOR_CELL_BG      = 0xFF24201E;
    private static final int COLOR_CELL_HOVER   = 0xFF2E2826;
    private static final int COLOR_CELL_BORDER  = 0xFF36302D;
    private static final int COLOR_PROGRESS     = 0xFFC85220;
    private static final int COLOR_PROGRESS_HI  = 0xFFE86A28;

    /**
     * One buyable config item. index is its position in the config array rather than in visible,
     * and it is the value PacketBuyItem carries; name is the stack's display name, read once at
     * construction.
     */
    private static class Entry {
        final int index;
        final ShopConfig.Item item;
        final ItemStack stack;
        final String name;

        Entry(int index, ShopConfig.Item item, ItemStack stack) {
            this.index = index;
            this.item = item;
            this.stack = stack;
            this.name = stack.func_82833_r();
        }

        /**
         * A null or empty query matches everything; otherwise the lowercased query is looked for
         * in the name with formatting codes stripped, or in the price's decimal digits, so "25"
         * matches a price of 250.
         */
        boolean matches(String query) {
            if (query == null || query.isEmpty()) return true;
            String q = query.toLowerCase();
            return EnumChatFormatting.func_110646_a(name).toLowerCase().contains(q)
                    || String.valueOf(item.getPrice()).contains(q);
        }
    }

    /**
     * A category tab; x, y and w are filled in by layoutTabs in design units and reused for both
     * drawing and hit testing.
     */
    private static class Tab {
        final String category;
        final String label;
        int x, y, w;
        Tab(String category, String label) { this.category = category; this.label = label; }
    }

    private final List<Entry> allEntries = new ArrayList<>();
    /**
     * The subset of allEntries for the selected category and search text, in config order; cell
     * indices from getCellAt and holdingIndex are positions in this list.
     */
    private final List<Entry> visible = new ArrayList<>();
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Empty until buildTabs picks the first category, and kept across re-initialisation, so the
     * chosen tab survives a rebuild.
     */
    private String selectedCategory = "";

    /**
     * Set when the cases button sends PacketCaseSync; while true, the button is drawn disabled and
     * its clicks are ignored.
     */
    private boolean casesLoading = false;

    private GuiTextField searchField;
    private int searchFieldX, searchFieldY;

    private int guiWidth;
    private int guiHeight;

    /** Scale from design units to scaled screen pixels. */
    private double scalaJohnson = 1.0;

    private int cellWidth;
    private int gridStartX, gridStartY, gridEndY;
    private int visibleRows;
    /**
     * Scroll position as a fraction from 0 (top) to 1 (bottom); getScrollPx multiplies it by the
     * current maximum scroll, so it stays meaningful when the list length changes.
     */
    private float scrollOffset = 0F;
    private boolean scrollDragging = false;

    /**
     * Position in visible of the cell being held, or -1; holdStartTime is 0 whenever no hold is
     * active, and both are checked before a purchase fires.
     */
    private int holdingIndex = -1;
    private long holdStartTime = 0;

    /**
     * These widths are only defaults; initialisation recomputes both from their label text.
     */
    private int btnCasesX, btnCasesY, btnCasesW = 60, btnCasesH = 16;
    private int btnPayX, btnPayY, btnPayW = 110, btnPayH = 16;

    /**
     * Computes the scale and the full layout in design units. The scale is the smaller of 3
     * divided by the GUI scale factor and the factor that fits the panel into 96% of the screen:
     * at factor 2 on a 480×270 scaled screen, base is 1.5, width fit 1.0017 and height fit
     * 270*0.96/300 = 0.864, so 0.864 is used.
     */
    @Override
    public void func_73866_w_()
    {
        super.func_73866_w_();

        ScaledResolution res = new ScaledResolution(this.field_146297_k,
                this.field_146297_k.field_71443_c, this.field_146297_k.field_71440_d);
        double base = 3.0D / res.func_78325_e();
        guiWidth = WINDOW_WIDTH;
        guiHeight = WINDOW_HEIGHT;
        double maxFitW = this.field_146294_l * 0.96D / guiWidth;
        double maxFitH = this.field_146295_m * 0.96D / guiHeight;
        scalaJohnson = Math.min(base, Math.min(maxFitW, maxFitH));

        // The search field is recreated on every call, so its text is carried over from the
        // previous field when there was one.
        String prevSearch = this.searchField != null ? this.searchField.func_146179_b() : "";

        searchFieldX = 40;
        searchFieldY = 5;
        searchField = new GuiTextField(this.field_146297_k.field_71466_p,
                searchFieldX, searchFieldY, 120, 14);
        searchField.func_146203_f(50);
        searchField.func_146180_a(prevSearch);

        // Tabs must exist before layoutTabs runs, and the grid top depends on how many tab rows it
        // returns.
        buildTabs();
        buildEntries();
        int tabsBottom = layoutTabs();

        // Two columns share the width left after the scrollbar and three gaps: (460 - 6 - 9) / 2 =
        // 222 per cell.
        cellWidth = (guiWidth - SCROLLBAR_WIDTH - CELL_SPACING * 3) / GRID_COLS;
        gridStartX = CELL_SPACING;
        gridStartY = tabsBottom + 4;
        gridEndY = guiHeight - BOTTOM_BAR_HEIGHT;
        int areaH = gridEndY - gridStartY;
        int rowStep = CELL_HEIGHT + CELL_SPACING;
        // Counts the whole rows that fit, letting the last row drop its trailing gap: with one tab
        // row the grid runs from 47 to 276, so (229 + 3) / 47 = 4 rows; at least one row is always
        // kept.
        visibleRows = Math.max(1, (areaH + CELL_SPACING) / rowStep);

        // Buttons are right-aligned in the bottom bar, pay at the right edge and cases 4 units to
        // its left, each 16 units wider than its label.
        btnPayW = smallWidth(I18n.func_135052_a("gui.pay", new Object[0])) + 16;
        btnPayX = guiWidth - CELL_SPACING - btnPayW;
        btnPayY = guiHeight - BOTTOM_BAR_HEIGHT + 4;
        btnCasesW = smallWidth(I18n.func_135052_a("gui.case", new Object[0])) + 16;
        btnCasesX = btnPayX - btnCasesW - 4;
        btnCasesY = btnPayY;

        // Filtering runs after the grid metrics are set because it decides whether to reset the
        // scroll by comparing against visibleRows.
        applyFilter();

        // Requests the selected category's shop data from the server; skipped when no config is
        // loaded.
        if (ShopMod.CONFIG != null)
            ShopMod.packetSender.sendToServer(new PacketOpenShop(selectedCategory));
    }

    /**
     * Makes one tab per configured category, labelled from the localisation key
     * gui.category.<name>; with no config the list stays empty and no category is selected.
     */
    private void buildTabs() {
        tabs.clear();
        if (ShopMod.CONFIG == null || ShopMod.CONFIG.getCategories() == null) return;
        for (String category : ShopMod.CONFIG.getCategories())
            tabs.add(new Tab(category, I18n.func_135052_a("gui.category." + category, new Object[0])));
        if (selectedCategory.isEmpty() && !tabs.isEmpty())
            selectedCategory = tabs.get(0).category;
    }

    /**
     * Converts each config item to a stack and skips those that yield no stack or no item, but
     * keeps the array index i, so skipped items do not shift the indices of later ones.
     */
    private void buildEntries() {
        allEntries.clear();
        if (ShopMod.CONFIG == null || ShopMod.CONFIG.getItems() == null) return;
        ShopConfig.Item[] items = ShopMod.CONFIG.getItems();
        for (int i = 0; i < items.length; i++) {
            ItemStack stack = items[i].toItemStack();
            if (stack != null && stack.func_77973_b() != null)
                allEntries.add(new Entry(i, items[i], stack));
        }
    }

    /**
     * Places tabs left to right from y = 28 and wraps to a new row, one tab height plus spacing
     * lower, when a tab would pass the right edge; a tab that starts a row is placed even if it
     * alone is too wide. Returns the bottom of the last row, or 28 when there are no tabs.
     */
    private int layoutTabs() {
        int rowX = CELL_SPACING, rowY = 28;
        int maxX = guiWidth - CELL_SPACING;
        for (Tab tab : tabs) {
            tab.w = smallWidth(tab.label) + TAB_PAD_X * 2;
            if (rowX + tab.w > maxX && rowX > CELL_SPACING) {
                rowX = CELL_SPACING;
                rowY += TAB_HEIGHT + TAB_SPACING;
            }
            tab.x = rowX;
            tab.y = rowY;
            rowX += tab.w + TAB_SPACING;
        }
        return tabs.isEmpty() ? 28 : rowY + TAB_HEIGHT;
    }

    /**
     * Rebuilds visible from allEntries by exact category match and the search text. It then resets
     * the scroll when everything fits, and otherwise clamps it to 0..1.
     */
    private void applyFilter() {
        String query = searchField != null ? searchField.func_146179_b() : "";
        visible.clear();
        for (Entry entry : allEntries)
            if (entry.item.getCategory().equals(selectedCategory) && entry.matches(query))
                visible.add(entry);
        if (!canScroll()) scrollOffset = 0F;
        scrollOffset = MathHelper.func_76131_a(scrollOffset, 0F, 1F);
    }

    /**
     * The balance is stored under the key shopMoney in the client player's entity data; isBusy
     * reads a negative value as a pending transaction.
     */
    private int getMoney() { return this.field_146297_k.field_71439_g.getEntityData().func_74762_e("shopMoney"); }
    private boolean isBusy() { return getMoney() < 0; }

    /**
     * Ceiling division by the column count: 5 entries give 3 rows.
     */
    private int getTotalRows() { return ((visible.size() + GRID_COLS - 1) / GRID_COLS); }
    private boolean canScroll() { return getTotalRows() > visibleRows; }

    /**
     * Full content height minus the grid area height, never negative: 6 rows give 6 * 47 - 229 =
     * 53 pixels.
     */
    private int getMaxScrollPx() {
        int totalH = getTotalRows() * (CELL_HEIGHT + CELL_SPACING);
        int areaH = gridEndY - gridStartY;
        return Math.max(0, totalH - areaH);
    }

    private int getScrollPx() { return (int) (scrollOffset * getMaxScrollPx()); }

    /**
     * Maps a design-space point to a position in visible, or -1. Y is shifted by the scroll, then
     * the row and column come from the row and column steps; points in the gaps between cells,
     * past the columns or beyond the last entry give -1.
     */
    private int getCellAt(double mx, double my) {
        if (mx < gridStartX || my < gridStartY || my > gridEndY) return -1;
        int maxX = gridStartX + GRID_COLS * (cellWidth + CELL_SPACING);
        if (mx > maxX) return -1;
        int relY = (int) (my - gridStartY) + getScrollPx();
        int rowStep = CELL_HEIGHT + CELL_SPACING;
        int row = relY / rowStep;
        int col = (int) (mx - gridStartX) / (cellWidth + CELL_SPACING);
        if (col < 0 || col >= GRID_COLS) return -1;
        int localY = relY - row * rowStep;
        int localX = (int) (mx - gridStartX) - col * (cellWidth + CELL_SPACING);
        // Gap check: with a 47-unit row step, a local y of 45 or 46 lies in the spacing below a
        // 44-high cell.
        if (localY > CELL_HEIGHT || localX > cellWidth) return -1;
        int idx = row * GRID_COLS + col;
        return idx >= 0 && idx < visible.size() ? idx : -1;
    }

    private int getTabAt(double mx, double my) {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (isInside(mx, my, tab.x, tab.y, tab.w, TAB_HEIGHT)) return i;
        }
        return -1;
    }

    private boolean isInside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Inverts a transform that centres the panel on screen and scales it by scalaJohnson: at scale
     * 0.864, a point 86.4 pixels right of the screen centre gives 100 + 230 = 330.
     */
    private double designMouseX(int mx) {
        return (mx - field_146294_l / 2.0) / scalaJohnson + guiWidth / 2.0;
    }

    private double designMouseY(int my) {
        return (my - field_146295_m / 2.0) / scalaJohnson + guiHeight / 2.0;
    }

    /** Normal-size MC text in design units. */
    private void drawSmallString(String s, int x, int y, int color) {
        field_146297_k.field_71466_p.func_78261_a(s, x, y, color);
    }

    /**
     * Measures the string after passing it through SquadStyle.stripFmt; every label-based width in
     * this screen comes from here.
     */
    private int smallWidth(String s) {
        return field_146297_k.field_71466_p.func_78256_a(SquadStyle.stripFmt(s));
    }

    /**
     * Draws the dimmed background, then everything inside the panel transform in a fixed order:
     * frame, search, balance, tabs, clipped cells, scrollbar, bottom bar, and the hovered item's
     * tooltip last so it sits on top. Mouse coordinates are converted to design units once and
     * passed to each part.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        double dmx = designMouseX(mouseX);
        double dmy = designMouseY(mouseY);

        SquadStyle.pushPanel(field_146294_l, field_146295_m, scalaJohnson, guiWidth, guiHeight);

        SquadStyle.drawPanel(guiWidth, guiHeight);
        SquadStyle.drawHr(0, TOP_BAR_HEIGHT, guiWidth, 0xFF1F1B19);
        SquadStyle.drawHr(0, guiHeight - BOTTOM_BAR_HEIGHT, guiWidth, 0xFF1F1B19);

        drawSmallString("Поиск:", searchFieldX - 28, searchFieldY + 4, 0xFF9A8F87);
        searchField.func_146194_f();

        drawBalance();
        drawTabs(dmx, dmy);
        drawCells(dmx, dmy);
        if (canScroll()) drawScrollbar(dmx, dmy);
        drawBottomBar(dmx, dmy);

        int hover = getCellAt(dmx, dmy);
        if (hover >= 0) drawItemTooltip(visible.get(hover), (int) dmx, (int) dmy);

        // Closes the panel transform opened above, then resets the lighting helper as the cell
        // loop does after each icon.
        SquadStyle.popPanel();
        RenderHelper.func_74518_a();
    }

    /**
     * Shows the transaction text in yellow while the balance is negative and the formatted balance
     * otherwise, right-aligned just inside the panel edge.
     */
    private void drawBalance() {
        String line = isBusy()
                ? "Транзакция..."
                : I18n.func_135052_a("gui.money.display", new Object[]{getMoney()}) + " монет";
        int color = isBusy() ? 0xFFFFC629 : 0xFFF5F0EB;
        drawSmallString(line, guiWidth - smallWidth(line) - CELL_SPACING - 3, 9, color);
    }

    private void drawTabs(double dmx, double dmy) {
        int hover = getTabAt(dmx, dmy);
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            boolean active = tab.category.equals(selectedCategory);
            SquadStyle.drawSidebarEntry(field_146297_k.field_71466_p, tab.x, tab.y, tab.w, TAB_HEIGHT,
                    tab.label, active, i == hover, 0);
        }
    }

    /**
     * Draws each visible cell clipped to the grid area, or a centred placeholder when nothing
     * matches. Cells wholly above or below the area are skipped, and partly shown cells are cut by
     * the scissor box.
     */
    private void drawCells(double dmx, double dmy) {
        if (visible.isEmpty()) {
            String empty = "Здесь пока пусто";
            drawSmallString(empty, (guiWidth - smallWidth(empty)) / 2,
                    gridStartY + (gridEndY - gridStartY) / 2 - 4, 0xFF5A4F47);
            return;
        }
        int spx = getScrollPx();

        // glScissor takes real framebuffer pixels with the origin at the bottom left. The grid
        // rectangle is therefore placed through the panel's centred position and scale, then
        // multiplied by sf, the ratio of display width to scaled width; y is measured up from the
        // screen bottom to the grid's lower edge.
        double sf = (double) field_146297_k.field_71443_c / field_146294_l;
        double effective = sf * scalaJohnson;
        double winLeft = field_146294_l / 2.0 - guiWidth * scalaJohnson / 2.0;
        double winTop = field_146295_m / 2.0 - guiHeight * scalaJohnson / 2.0;
        int scX = (int) Math.floor((winLeft + gridStartX * scalaJohnson) * sf);
        int scY = (int) Math.floor((field_146295_m - (winTop + gridEndY * scalaJohnson)) * sf);
        // The clip width stops before the scrollbar column, so cells never paint over it.
        int scW = (int) Math.ceil((guiWidth - SCROLLBAR_WIDTH - CELL_SPACING) * effective);
        int scH = (int) Math.ceil((gridEndY - gridStartY) * effective);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(scX, scY, scW, scH);

        int hover = getCellAt(dmx, dmy);
        int money = getMoney();

        int rowStep = CELL_HEIGHT + CELL_SPACING;
        for (int i = 0; i < visible.size(); i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int cx = gridStartX + col * (cellWidth + CELL_SPACING);
            int cy = gridStartY + row * rowStep - spx;
            if (cy + CELL_HEIGHT < gridStartY || cy > gridEndY) continue;

            Entry entry = visible.get(i);
            boolean hov = i == hover;
            boolean holding = i == holdingIndex;
            // The price colour compares against the current balance; while the balance is
            // negative, every price is shown as unaffordable.
            boolean affordable = !isBusy() && money >= entry.item.getPrice();

            func_73734_a(cx, cy, cx + cellWidth, cy + CELL_HEIGHT,
                    (hov || holding) ? COLOR_CELL_HOVER : COLOR_CELL_BG);

            // The progress fill grows left to right with the elapsed hold time, capped at full
            // width: 750 ms into a 1500 ms hold fills half the cell, with a one-unit brighter edge
            // at its front.
            if (holding && holdStartTime > 0) {
                float p = Math.min(1F, (System.currentTimeMillis() - holdStartTime)
                        / (float) HOLD_DURATION_MS);
                int pw = (int) (cellWidth * p);
                func_73734_a(cx, cy, cx + pw, cy + CELL_HEIGHT, COLOR_PROGRESS);
                func_73734_a(cx + pw - 1, cy, cx + pw, cy + CELL_HEIGHT, COLOR_PROGRESS_HI);
            }
            SquadStyle.drawBorder(cx, cy, cx + cellWidth, cy + CELL_HEIGHT, COLOR_CELL_BORDER);

            int iconX = cx + ICON_PAD;
            int iconY = cy + ICON_PAD;
            RenderHelper.func_74520_c();
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            // Icons render at 16 pixels, so the matrix scales them by 32 / 16 = 2 and lifts them
            // to z 100; item lighting is enabled only around the icon.
            GL11.glPushMatrix();
            GL11.glTranslatef(iconX, iconY, 100F);
            float iconScale = ICON_SIZE / 16F;
            GL11.glScalef(iconScale, iconScale, iconScale);
            RENDER_ITEM.func_77015_a(field_146297_k.field_71466_p,
                    field_146297_k.field_71446_o, entry.stack, 0, 0);
            GL11.glPopMatrix();
            RenderHelper.func_74518_a();

            int textLeft = iconX + ICON_SIZE + ICON_PAD;
            int textW = cx + cellWidth - textLeft - ICON_PAD;

            // Text is centred vertically as a block of two lines, or three when the stack holds
            // more than one item, counting 10 units per line minus the last line's spacing: three
            // lines take 28 units, giving a top margin of (44 - 28) / 2 = 8.
            final int lineH = 10;
            boolean multiple = entry.stack.field_77994_a > 1;
            int totalH = multiple ? lineH * 3 - 2 : lineH * 2 - 2;
            int textY = cy + (CELL_HEIGHT - totalH) / 2;
            // The name is trimmed to the width left beside the icon.
            String name = field_146297_k.field_71466_p.func_78269_a(entry.name, textW);
            drawSmallString(name, textLeft, textY, 0xFFF5F0EB);
            textY += lineH;
            if (multiple) {
                drawSmallString("×" + entry.stack.field_77994_a, textLeft, textY, 0xFF9A8F87);
                textY += lineH;
            }
            String price = entry.item.getPrice() + " монет";
            drawSmallString(price, textLeft, textY, affordable ? 0xFFFF6E28 : 0xFFE63946);
        }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    /**
     * The scrollbar sits 2 units from the panel's right edge, inside the column that the clip box
     * leaves free.
     */
    private int scrollbarX() { return guiWidth - SCROLLBAR_WIDTH - 2; }

    /**
     * Thumb height is the visible share of rows, at least 15 units: 4 of 6 rows over a 229-unit
     * track gives 152. Its top moves through the remaining track in proportion to scrollOffset.
     */
    private void drawScrollbar(double dmx, double dmy) {
        int sx = scrollbarX();
        int sh = gridEndY - gridStartY;
        func_73734_a(sx, gridStartY, sx + SCROLLBAR_WIDTH, gridEndY, 0x20FFFFFF);
        float ratio = Math.min(1F, (float) visibleRows / getTotalRows());
        int thumbH = Math.max(15, (int) (sh * ratio));
        int thumbY = gridStartY + (int) ((sh - thumbH) * scrollOffset);
        boolean hov = dmx >= sx && dmx <= sx + SCROLLBAR_WIDTH
                && dmy >= thumbY && dmy <= thumbY + thumbH;
        func_73734_a(sx, thumbY, sx + SCROLLBAR_WIDTH, thumbY + thumbH,
                (hov || scrollDragging) ? 0xFFFFFFFF : 0xFFFF6E28);
    }

    /**
     * Draws the hint text on the left and both buttons at the positions computed during
     * initialisation; the cases button is drawn disabled while casesLoading is set.
     */
    private void drawBottomBar(double dmx, double dmy) {
        int y = guiHeight - BOTTOM_BAR_HEIGHT + 8;
        drawSmallString("Удерживай ЛКМ на предмете, чтобы купить", CELL_SPACING * 2, y, 0xFF5A4F47);
        drawFlatButton(I18n.func_135052_a("gui.case", new Object[0]), btnCasesX, btnCasesY,
                btnCasesW, btnCasesH, dmx, dmy, !casesLoading);
        drawAccentButton(I18n.func_135052_a("gui.pay", new Object[0]), btnPayX, btnPayY,
                btnPayW, btnPayH, dmx, dmy);
    }

    /**
     * The hover highlight applies only when the button is enabled; labels are centred assuming an
     * 8-unit text height.
     */
    private void drawFlatButton(String label, int x, int y, int w, int h, double dmx, double dmy, boolean enabled) {
        boolean hov = enabled && isInside(dmx, dmy, x, y, w, h);
        func_73734_a(x, y, x + w, y + h, hov ? 0xFF1F1916 : 0xFF14100F);
        SquadStyle.drawBorder(x, y, x + w, y + h, 0xFF2A2421);
        drawSmallString(label, x + (w - smallWidth(label)) / 2, y + (h - 8) / 2,
                enabled ? 0xFFF5F0EB : 0xFF5A4F47);
    }

    private void drawAccentButton(String label, int x, int y, int w, int h, double dmx, double dmy) {
        boolean hov = isInside(dmx, dmy, x, y, w, h);
        func_73734_a(x, y, x + w, y + h, hov ? 0xFFE86A28 : 0xFFC85220);
        SquadStyle.drawBorder(x, y, x + w, y + h, 0xFF8C3C16);
        drawSmallString(label, x + (w - smallWidth(label)) / 2, y + (h - 8) / 2, 0xFFF5F0EB);
    }

    /**
     * Builds the item's standard tooltip, colours the first line by the stack's rarity and the
     * rest grey, then inserts the price as the second line. The item may supply its own font
     * renderer, and the default one is used when it gives none.
     */
    private void drawItemTooltip(Entry entry, int dmx, int dmy) {
        List<String> tooltip = entry.stack.func_82840_a(field_146297_k.field_71439_g,
                field_146297_k.field_71474_y.field_82882_x);
        for (int i = 0; i < tooltip.size(); i++)
            if (i == 0) tooltip.set(i, entry.stack.func_77953_t().field_77937_e + tooltip.get(i));
            else tooltip.set(i, EnumChatFormatting.GRAY + tooltip.get(i));
        tooltip.add(1, I18n.func_135052_a("gui.itemPrice", new Object[]{entry.item.getPrice()}));

        FontRenderer font = entry.stack.func_77973_b().getFontRenderer(entry.stack);
        drawPanelTooltip(tooltip, dmx, dmy, font == null ? field_146297_k.field_71466_p : font);
    }

    /**
     * Opaque, square tooltip in the squad palette — a sharp-cornered box
     * drawn from a fill + a 1-px frame (no translucency anywhere).
     */
    private void drawPanelTooltip(List<String> lines, int x, int y, FontRenderer font) {
        if (lines.isEmpty()) return;

        // Normal rescaling, lighting and depth test are turned off for flat drawing and turned
        // back on at the end in reverse order.
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        RenderHelper.func_74518_a();
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);

        int maxW = 0;
        for (String line : lines) {
            int w = font.func_78256_a(line);
            if (w > maxW) maxW = w;
        }
        int tx = x + 12, ty = y - 12;
        // Height counts 8 for the first line, 2 extra after it, and 10 for each further line:
        // three lines give 8 + 2 + 20 = 30.
        int bh = lines.size() > 1 ? 8 + 2 + (lines.size() - 1) * 10 : 8;
        // Moves the box to the left of the cursor when it would pass the panel's right edge, and
        // shifts it vertically to stay within the panel.
        if (tx + maxW > guiWidth) tx -= maxW + 28;
        if (ty + bh + 6 > guiHeight) ty = guiHeight - bh - 6;
        if (ty < 4) ty = 4;

        // A z level of 300 puts the box above the item icons drawn at 100; both levels return to 0
        // afterwards.
        this.field_73735_i = 300F;
        RENDER_ITEM.field_77023_b = 300F;

        func_73734_a(tx - 4, ty - 4, tx + maxW + 4, ty + bh + 4, 0xFF0A0808);
        SquadStyle.drawBorder(tx - 4, ty - 4, tx + maxW + 4, ty + bh + 4, 0xFF8C3C16);

        for (int i = 0; i < lines.size(); i++) {
            font.func_78261_a(lines.get(i), tx, ty, 0xFFFFFFFF);
            // The first line gets 2 extra units below it, matching the height formula above.
            if (i == 0) ty += 2;
            ty += 10;
        }

        this.field_73735_i = 0F;
        RENDER_ITEM.field_77023_b = 0F;
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        RenderHelper.func_74520_c();
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
    }

    /**
     * Wheel scrolling moves by one row's worth of pixels, converted to a fraction of the maximum
     * scroll; with 53 pixels to scroll, one notch moves 47 / 53 ≈ 0.89, so two notches reach an
     * end. A positive wheel delta scrolls toward the top.
     */
    @Override
    public void func_146274_d()
    {
        super.func_146274_d();
        int dw = Mouse.getEventDWheel();
        if (dw != 0 && canScroll()) {
            int maxPx = getMaxScrollPx();
            if (maxPx > 0) {
                float step = (float) (CELL_HEIGHT + CELL_SPACING) / maxPx;
                scrollOffset += dw > 0 ? -step : step;
                scrollOffset = MathHelper.func_76131_a(scrollOffset, 0F, 1F);
            }
        }
    }

    /**
     * Handles left clicks in priority order: pay button, cases button, tabs, scrollbar, then
     * cells, returning after the first hit. The search field sees every press first, in design
     * coordinates.
     */
    @Override
    protected void func_73864_a(int mx, int my, int btn) {
        double dmx = designMouseX(mx);
        double dmy = designMouseY(my);
        searchField.func_146192_a((int) dmx, (int) dmy, btn);

        if (btn != 0) return;
        if (isInside(dmx, dmy, btnPayX, btnPayY, btnPayW, btnPayH)) {
            // Opens the configured payment address in the system browser through LWJGL.
            if (ShopMod.CONFIG != null) Sys.openURL(ShopMod.CONFIG.getPaymentUrl());
            return;
        }
        if (!casesLoading && isInside(dmx, dmy, btnCasesX, btnCasesY, btnCasesW, btnCasesH)) {
            casesLoading = true;
            ShopMod.packetSender.sendToServer(new PacketCaseSync());
            return;
        }
        int tab = getTabAt(dmx, dmy);
        if (tab >= 0) {
            Tab selected = tabs.get(tab);
            // Clicking the active tab does nothing; a different tab resets scrolling, refilters
            // and requests that category from the server.
            if (!selected.category.equals(selectedCategory)) {
                selectedCategory = selected.category;
                scrollOffset = 0F;
                applyFilter();
                ShopMod.packetSender.sendToServer(new PacketOpenShop(selectedCategory));
            }
            return;
        }
        // A press anywhere on the scrollbar track starts a drag and jumps the view to that point.
        if (canScroll()) {
            int sx = scrollbarX();
            if (dmx >= sx && dmx <= sx + SCROLLBAR_WIDTH && dmy >= gridStartY && dmy <= gridEndY) {
                scrollDragging = true;
                adjustScroll((int) dmy);
                return;
            }
        }

        // No hold starts while a transaction is pending, or on an item whose price is above the
        // current balance.
        if (isBusy()) return;

        int cell = getCellAt(dmx, dmy);
        if (cell >= 0 && getMoney() >= visible.get(cell).item.getPrice()) {
            holdingIndex = cell;
            holdStartTime = System.currentTimeMillis();
        }
    }

    /**
     * While a drag is active, each move maps the pointer's design y back onto the track.
     */
    @Override
    protected void func_146273_a(int mx, int my, int btn, long lastClickTime) {
        if (scrollDragging)
            adjustScroll((int) designMouseY(my));
    }

    /**
     * Releasing the left button ends any drag and cancels a hold that has not reached its
     * duration, so letting go early buys nothing.
     */
    @Override
    protected void func_146286_b(int mx, int my, int btn) {
        if (btn == 0) {
            scrollDragging = false;
            holdingIndex = -1;
            holdStartTime = 0;
        }
    }

    /**
     * Maps y linearly across the grid area: the grid top gives 0, its bottom gives 1, and points
     * outside are clamped.
     */
    private void adjustScroll(int my) {
        scrollOffset = (float) (my - gridStartY) / (gridEndY - gridStartY);
        scrollOffset = MathHelper.func_76131_a(scrollOffset, 0F, 1F);
    }

    /**
     * Returning false keeps the game from pausing while the shop is open.
     */
    @Override
    public boolean func_73868_f()
    {
        return false;
    }

    /**
     * Each tick updates the search field and checks the hold timer. Once 1500 ms have passed, it
     * sends the entry's config index to the server, plays a sound and clears the hold, so one hold
     * buys once. If the list has shrunk below the held position, nothing is sent.
     */
    @Override
    public void func_73876_c()
    {
        super.func_73876_c();
        if (searchField != null) searchField.func_146178_a();

        if (holdingIndex >= 0 && holdStartTime > 0) {
            if (System.currentTimeMillis() - holdStartTime >= HOLD_DURATION_MS) {
                if (holdingIndex < visible.size()) {
                    Entry entry = visible.get(holdingIndex);
                    ShopMod.packetSender.sendToServer(new PacketBuyItem(entry.index));
                    this.field_146297_k.field_71439_g.func_85030_a("random.orb", 1F, 1F);
                }
                holdingIndex = -1;
                holdStartTime = 0;
            }
        }
    }

    /**
     * Escape (key code 1) closes the screen; any other key goes to the search field, and only an
     * actual change of text resets scrolling and refilters.
     */
    @Override
    protected void func_73869_a(char c, int key) {
        if (key == 1) {
            this.field_146297_k.func_147108_a(null);
            return;
        }
        String prev = searchField.func_146179_b();
        searchField.func_146201_a(c, key);
        if (!searchField.func_146179_b().equals(prev)) {
            scrollOffset = 0F;
            applyFilter();
        }
    }
}
