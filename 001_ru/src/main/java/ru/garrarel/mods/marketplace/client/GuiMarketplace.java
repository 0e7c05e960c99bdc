/*
 * Draws a marketplace screen inside a fixed 560 by 340 design panel that is scaled to fit the
 * window, and turns clicks and key presses into local state changes or PacketMarketAction packets.
 * Every render rebuilds a list of clickable rectangles between SquadHits.begin and SquadHits.end.
 * A later mouse click maps window coordinates back to design coordinates and hands the matching
 * hit's kind and payload strings to dispatch. Server data is read from MarketClient.state as a
 * PacketMarketSync; it is requested on init when nothing is cached, on every 60th update call, and
 * on the refresh button. One lot browser serves the market, own-lots and admin tabs, beside a sell
 * form and a storage list, and typed keys edit whichever text buffer currently has focus.
 */
package ru.garrarel.mods.marketplace.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import ru.garrarel.mods.marketplace.common.Currency;
import ru.garrarel.mods.marketplace.common.LotType;
import ru.garrarel.mods.marketplace.common.MarketFormat;
import ru.garrarel.mods.marketplace.common.MarketLot;
import ru.garrarel.mods.marketplace.common.MarketSort;
import ru.garrarel.mods.marketplace.common.MarketStorageItem;
import ru.garrarel.mods.marketplace.network.PacketMarketAction;
import ru.garrarel.mods.marketplace.network.PacketMarketSync;
import ru.garrarel.squads.client.gui.SquadHits;
import ru.garrarel.squads.client.gui.SquadStyle;

@SideOnly(Side.CLIENT)
public class GuiMarketplace extends GuiScreen {

    /**
     * Design-space size of the panel. All rectangles, hover tests and hit boxes below are in these
     * units, and SquadStyle converts between them and window pixels using the scale field.
     */
    private static final int PANEL_W = 560;
    private static final int PANEL_H = 340;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int SIDEBAR_W = 104;
    private static final int NAV_H = 24;
    private static final int NAV_GAP = 4;

    /**
     * Tab ids, also sent as the "tab" hit payload and parsed back by parseInt in dispatch. The
     * admin id is only offered in the sidebar when the synced state has admin set.
     */
    private static final int TAB_MARKET = 0;
    private static final int TAB_MINE = 1;
    private static final int TAB_SELL = 2;
    private static final int TAB_STORAGE = 3;
    private static final int TAB_ADMIN = 4;

    /**
     * Filter values must stay 0, 1 and 2, because the filter button advances them with (filter +
     * 1) % 3.
     */
    private static final int FILTER_ALL = 0;
    private static final int FILTER_BUYOUT = 1;
    private static final int FILTER_AUCTION = 2;

    /**
     * Identifies which text buffer receives typed keys; currentBuffer and setBuffer map each id to
     * its string, and every id except FOCUS_SEARCH accepts digits only.
     */
    private static final int FOCUS_NONE = 0;
    private static final int FOCUS_SEARCH = 1;
    private static final int FOCUS_BID = 2;
    private static final int FOCUS_PRICE = 3;
    private static final int FOCUS_ADMIN = 4;

    // ── state ───────────────────────────────────────────────────────────────

    private double scale = 1.0D;

    /**
     * Index of the first visible row in each list. scrollFor and setScroll choose the field by
     * activeTab, and the sell tab falls through to scrollMarket, so wheel events there move the
     * market list.
     */
    private int activeTab = TAB_MARKET;
    private int scrollMarket;
    private int scrollMine;
    private int scrollStorage;
    private int scrollAdmin;
    /**
     * Row count that fitted in the most recently drawn list. A "page" click steps the scroll by
     * this many rows, so paging follows the last drawn layout.
     */
    private int visibleRows = 1;

    private String searchQuery = "";
    private int filter = FILTER_ALL;
    private MarketSort sort = MarketSort.TIME_DESC;
    /**
     * Id of the lot shown in the detail panel; -1 means none, and findLot returns null for any
     * negative id.
     */
    private long selectedLotId = -1L;

    /**
     * Raw text of the bid, sell price and admin fields. Numeric buffers hold at most 9 digits, so
     * 999999999 is the largest value and always fits an int.
     */
    private String bidInput = "";
    private String priceInput = "";
    private String adminInput = "";

    private int focus = FOCUS_NONE;
    /**
     * Set by the select-all key chord only when the focused buffer is non-empty. The next typed
     * character replaces the buffer, backspace empties it and paste overwrites it.
     */
    private boolean selectAll;

    // sell wizard
    private int sellSlot = -1;
    /**
     * Stored as ordinals. The toggles write the parsed payloads "0" and "1" straight into these
     * fields and compare them with the enum ordinals, so the highlight and the packet depend on
     * those ordinals matching the payloads.
     */
    private int sellType = LotType.BUYOUT.ordinal();
    private int sellCurrency = Currency.MLK.ordinal();
    /**
     * Index into both s.durations and s.durationFees. It is checked against the array length
     * before it is used as a fee or duration, and defaults to the first entry.
     */
    private int sellDurationIndex;

    /**
     * Counts update calls; it wraps to zero at 60 and triggers a sync request each time.
     */
    private int refreshCounter;

    /** Keyed button registry filled during the most recent render. */
    private List<SquadHits.Hit> hits;

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // LWJGL repeat events let a held backspace or digit key fire repeatedly in the text
        // fields; func_146281_b switches this off again.
        Keyboard.enableRepeatEvents(true);
        // Scale comes from window size against panel size. It is only recomputed here, so a resize
        // is picked up only when this method runs again.
        this.scale = SquadStyle.computeScale(this.field_146294_l, this.field_146295_m, PANEL_W, PANEL_H);
        // A state cached from an earlier opening is drawn at once; a sync is requested only when
        // none exists yet.
        if (MarketClient.state == null) {
            MarketClient.requestSync();
        }
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Pre-increment then compare, so the sync request goes out on calls 60, 120 and so on,
        // keeping lot timers and balances fresh while the screen stays open.
        if (++this.refreshCounter >= 60) {
            this.refreshCounter = 0;
            MarketClient.requestSync();
        }
    }

    private PacketMarketSync state() {
        return MarketClient.state;
    }

    // ── render ──────────────────────────────────────────────────────────────

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The dim overlay covers the whole window in window pixels, before pushPanel switches
        // drawing to the scaled design space.
        SquadStyle.drawDim(this.field_146294_l, this.field_146295_m);

        // Mouse position converted into design units so every hover test below compares against
        // the same coordinates the rectangles are drawn in.
        int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l, this.scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, this.scale, PANEL_H);

        SquadStyle.pushPanel(this.field_146294_l, this.field_146295_m, this.scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = this.field_146289_q;
        PacketMarketSync s = state();

        // Opens a fresh hit list that every SquadHits.add, textButton and toggle below appends to.
        // The finally block closes it even if a draw call throws, and the list stays in this.hits
        // for the next mouse click.
        this.hits = SquadHits.begin();
        try {
            drawHeader(fr, s, dmx, dmy);

            // Sidebar starts below the header: 22 + 8 + 8 = 38, and runs 340 - 38 - 8 = 294 units
            // tall.
            int sideY = HEADER_H + PAD + 8;
            int sideH = PANEL_H - sideY - PAD;
            Gui.func_73734_a(PAD, sideY, PAD + SIDEBAR_W, sideY + sideH, -16119800);
            SquadStyle.drawBorder(PAD, sideY, PAD + SIDEBAR_W, sideY + sideH, -14738663);
            drawSidebar(fr, s, PAD + 8, sideY + 8, SIDEBAR_W - 16, dmx, dmy);

            // Content area sits right of the sidebar: x = 8 + 104 + 8 = 120 and width = 560 - 120
            // - 8 = 432, sharing the sidebar's top and height.
            int contX = PAD + SIDEBAR_W + PAD;
            int contY = sideY;
            int contW = PANEL_W - contX - PAD;
            int contH = sideH;
            Gui.func_73734_a(contX, contY, contX + contW, contY + contH, -16119800);
            SquadStyle.drawBorder(contX, contY, contX + contW, contY + contH, -14738663);

            int bodyH = contH;
            // While a notice is active it is drawn at the bottom of the content area, and the body
            // handed to the tab shrinks by 22 units (16 notice height plus a 6 gap) so lists do
            // not overlap it.
            if (MarketClient.hasNotice()) {
                int noticeH = 16;
                MarketStyle.drawNotice(fr, contX + 4, contY + contH - noticeH - 4, contW - 8, noticeH,
                        MarketClient.noticeKind, MarketClient.noticeText);
                bodyH -= noticeH + 6;
            }

            // Without synced state only a gray placeholder line is drawn and no tab content or tab
            // hits are registered; header and sidebar still register theirs.
            if (s == null) {
                fr.func_78276_b("\u00a77\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u043C \u0434\u0430\u043D\u043D\u044B\u0435 \u043C\u0430\u0440\u043A\u0435\u0442\u043F\u043B\u0435\u0439\u0441\u0430\u2026",
                        contX + 10, contY + 12, -6647929);
            } else {
                // Market, own lots and admin reuse drawBrowser; the two flags select own-lot
                // filtering and admin details.
                switch (this.activeTab) {
                    case TAB_MARKET:  drawBrowser(fr, s, contX, contY, contW, bodyH, dmx, dmy, false, false); break;
                    case TAB_MINE:    drawBrowser(fr, s, contX, contY, contW, bodyH, dmx, dmy, true, false); break;
                    case TAB_SELL:    drawSell(fr, s, contX, contY, contW, bodyH, dmx, dmy); break;
                    case TAB_STORAGE: drawStorage(fr, s, contX, contY, contW, bodyH, dmx, dmy); break;
                    case TAB_ADMIN:   drawBrowser(fr, s, contX, contY, contW, bodyH, dmx, dmy, false, true); break;
                    default: break;
                }
            }
        } finally {
            SquadHits.end();
        }

        SquadStyle.popPanel();
    }

    // ── header ──────────────────────────────────────────────────────────────

    private void drawHeader(FontRenderer fr, PacketMarketSync s, int dmx, int dmy) {
        // Header bar spans the panel width inside the padding; its title is drawn before the null
        // check, so it appears even while data is loading.
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, HEADER_H + PAD, -16119800);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, HEADER_H + PAD, -14738663);

        int textY = PAD + 7;
        fr.func_78261_a("\u00A76\u041C\u0430\u0440\u043A\u0435\u0442\u043F\u043B\u0435\u0439\u0441", PAD + 8, textY, -659221);

        if (s == null) {
            return;
        }

        // right-aligned status: zone + balances
        int cursor = PANEL_W - PAD - 8;
        String zone = s.canTrade ? "\u00A7a\u25CF \u0437\u043E\u043D\u0430 \u0442\u043E\u0440\u0433\u043E\u0432\u043B\u0438" : "\u00A7c\u25CF \u0432\u043D\u0435 \u0437\u043E\u043D\u044B \u0442\u043E\u0440\u0433\u043E\u0432\u043B\u0438";
        // Width is measured on SquadStyle.stripFmt of the text, while the drawn string keeps its
        // color prefix.
        int zw = fr.func_78256_a(SquadStyle.stripFmt(zone));
        fr.func_78276_b(zone, cursor - zw, textY, -6647929);
        cursor -= zw + 14;

        String dm = "\u00A7f" + MarketFormat.price(s.dmCount);
        int dw = MarketStyle.priceWidth(fr, dm);
        MarketStyle.drawPrice(fr, dm, s.dmItemId, cursor - dw, textY, -659221);
        cursor -= dw + 12;

        // A negative balance is shown as a red dash instead of a number.
        String mlk = s.mlkBalance < 0 ? "\u00A7c\u2014" : "\u00A7f" + MarketFormat.price(s.mlkBalance);
        int mw = MarketStyle.priceWidth(fr, mlk);
        MarketStyle.drawPrice(fr, mlk, s.mlkItemId, cursor - mw, textY, -659221);
    }

    // ── sidebar ─────────────────────────────────────────────────────────────

    private void drawSidebar(FontRenderer fr, PacketMarketSync s, int x, int y, int w,
                             int dmx, int dmy) {
        // Labels and ids are kept in parallel lists so the optional admin entry can be appended;
        // index i gives both the vertical position and the tab id of each entry.
        List<String> labels = new ArrayList<String>();
        List<Integer> ids = new ArrayList<Integer>();
        labels.add("\u0412\u0438\u0442\u0440\u0438\u043D\u0430");        ids.add(TAB_MARKET);
        labels.add("\u041C\u043E\u0438 \u043B\u043E\u0442\u044B");        ids.add(TAB_MINE);
        labels.add("\u0412\u044B\u0441\u0442\u0430\u0432\u0438\u0442\u044C"); ids.add(TAB_SELL);
        labels.add("\u0421\u043A\u043B\u0430\u0434");            ids.add(TAB_STORAGE);
        if (s != null && s.admin) {
            labels.add("\u00A7c\u0410\u0434\u043C\u0438\u043D\u043A\u0430"); ids.add(TAB_ADMIN);
        }

        for (int i = 0; i < labels.size(); i++) {
            // Entries are spaced NAV_H + NAV_GAP = 28 units apart, and the hover test uses the
            // same rectangle as the drawn entry.
            int ny = y + i * (NAV_H + NAV_GAP);
            int tab = ids.get(i);
            boolean active = tab == this.activeTab;
            boolean hover = dmx >= x && dmx < x + w && dmy >= ny && dmy < ny + NAV_H;
            SquadStyle.drawSidebarEntry(fr, x, ny, w, NAV_H, labels.get(i), active, hover, 0);
            // Each entry registers a "tab" hit whose payload is the tab id as text; dispatch
            // parses it back with parseInt.
            SquadHits.add(x, ny, w, NAV_H,
                    new SquadHits.TextBtn(labels.get(i), "tab", Integer.toString(tab), (byte) 0));
        }

        if (s == null) {
            return;
        }

        // The info block starts 6 units below the last entry, so it moves down by 28 when the
        // admin entry is shown.
        int infoY = y + labels.size() * (NAV_H + NAV_GAP) + 6;
        SquadStyle.drawHr(x, infoY, x + w, -14738663);
        infoY += 6;

        fr.func_78276_b("\u00A77\u0421\u043B\u043E\u0442\u044B \u043B\u043E\u0442\u043E\u0432", x, infoY, -6647929);
        // The slot counter takes its warning color under the same usedLots >= maxLots condition
        // that sellBlocker uses to refuse a new lot.
        int slotColor = s.usedLots >= s.maxLots ? -1689274 : -11870592;
        fr.func_78261_a("\u00A7f" + s.usedLots + " \u00A77/ \u00A7f" + s.maxLots, x, infoY + 11, slotColor);
        infoY += 26;

        fr.func_78276_b("\u00A77\u041A\u043E\u043C\u0438\u0441\u0441\u0438\u044F", x, infoY, -6647929);
        fr.func_78261_a("\u00A7f" + s.commissionPercent + "%", x, infoY + 11, -14807);
        infoY += 26;

        fr.func_78276_b("\u00A77\u0425\u0440\u0430\u043D\u0435\u043D\u0438\u0435", x, infoY, -6647929);
        fr.func_78261_a("\u00A7f" + s.storageHoldHours + " \u0447", x, infoY + 11, -659221);
        infoY += 26;

        SquadStyle.drawHr(x, infoY, x + w, -14738663);
        infoY += 6;
        fr.func_78276_b("\u00A77\u041F\u0440\u043E\u0434\u0430\u043D\u043E \u00A7f" + s.statSold, x, infoY, -6647929);
        fr.func_78276_b("\u00A77\u041A\u0443\u043F\u043B\u0435\u043D\u043E \u00A7f" + s.statBought, x, infoY + 10, -6647929);
        fr.func_78276_b("\u00A77\u0410\u0443\u043A\u0446\u0438\u043E\u043D\u043E\u0432 \u00A7f" + s.statAuctionsWon, x, infoY + 20, -6647929);
    }

    // ── browser (shared by market / my lots / admin) ────────────────────────

    private void drawBrowser(FontRenderer fr, PacketMarketSync s, int x, int y, int w, int h,
                             int dmx, int dmy, boolean onlyMine, boolean adminView) {
        // toolbar
        int toolY = y + 6;
        int toolH = 16;
        int innerX = x + 6;
        int innerW = w - 12;

        int refreshW = 66;
        int sortW = 96;
        int filterW = 76;
        int gap = 4;

        // Search field takes whatever the fixed buttons leave: with the default content width
        // innerW is 420, so 420 - 66 - 96 - 76 - 12 = 170. It never drops below 60, even if the
        // buttons then overflow.
        int searchW = innerW - refreshW - sortW - filterW - gap * 3;
        if (searchW < 60) {
            searchW = 60;
        }

        boolean searchHover = dmx >= innerX && dmx < innerX + searchW && dmy >= toolY && dmy < toolY + toolH;
        MarketStyle.drawInput(fr, innerX, toolY, searchW, toolH, this.searchQuery,
                "\u041F\u043E\u0438\u0441\u043A \u043F\u043E \u043D\u0430\u0437\u0432\u0430\u043D\u0438\u044E \u043F\u0440\u0435\u0434\u043C\u0435\u0442\u0430\u2026",
                this.focus == FOCUS_SEARCH, this.selectAll && this.focus == FOCUS_SEARCH);
        // The search hit only sets focus; the text itself is edited through the key handler.
        SquadHits.add(innerX, toolY, searchW, toolH, new SquadHits.TextBtn("", "focus", Integer.toString(FOCUS_SEARCH), (byte) 0));

        int bx = innerX + searchW + gap;
        String filterLabel = this.filter == FILTER_BUYOUT ? "\u00A7e\u0422\u043E\u043B\u044C\u043A\u043E \u0432\u044B\u043A\u0443\u043F"
                : this.filter == FILTER_AUCTION ? "\u00A7b\u0422\u043E\u043B\u044C\u043A\u043E \u0430\u0443\u043A\u0446\u0438\u043E\u043D" : "\u00A7f\u0412\u0441\u0435 \u043B\u043E\u0442\u044B";
        // The filter label is fitted to the button width minus 6; clicking cycles the filter, and
        // the sort button advances MarketSort via next(). Both reset the scroll in dispatch.
        SquadHits.textButton(fr, bx, toolY, filterW, toolH, MarketStyle.fitWidth(fr, filterLabel, filterW - 6),
                new SquadHits.TextBtn("", "filter", "", (byte) 0), dmx, dmy);
        bx += filterW + gap;
        SquadHits.textButton(fr, bx, toolY, sortW, toolH, "\u00A77\u0421\u043E\u0440\u0442: \u00A7f" + this.sort.displayName(),
                new SquadHits.TextBtn("", "sort", "", (byte) 0), dmx, dmy);
        bx += sortW + gap;
        SquadHits.accentTextButton(fr, bx, toolY, refreshW, toolH, "\u041E\u0431\u043D\u043E\u0432\u0438\u0442\u044C",
                new SquadHits.TextBtn("", "refresh", "", (byte) 0), dmx, dmy);

        // lot list area
        int listX = innerX;
        int listY = toolY + toolH + 16;
        // Leaves 182 units for the detail panel plus a 6 gap: an inner width of 420 gives a list
        // 232 wide.
        int listW = innerW - 182 - 6;
        int pagerH = 14;
        // With the full body (y 38, height 294) the list starts at 38 + 6 + 16 + 16 = 76 and is 38
        // + 294 - 76 - 6 - 14 = 236 tall, reserving room for the pager beneath.
        int listH = y + h - listY - 6 - pagerH;
        Gui.func_73734_a(listX, listY, listX + listW, listY + listH, -16119800);
        SquadStyle.drawBorder(listX, listY, listX + listW, listY + listH, -14738663);

        List<MarketLot> lots = collectLots(s, onlyMine);
        int rowH = 36;
        // Fits (236 - 8) / 36 = 6 rows in that example, and at least one row even in a tiny area.
        // The result is saved for page steps.
        int visible = Math.max(1, (listH - 8) / rowH);
        this.visibleRows = visible;

        // When filtering, searching or expiry shortens the list, the stored scroll is pulled back
        // to the last full page and written back, so the wheel and pager continue from a valid
        // offset. Negative values are handled by setScroll.
        int scroll = scrollFor();
        int maxScroll = Math.max(0, lots.size() - visible);
        if (scroll > maxScroll) {
            scroll = maxScroll;
            setScroll(scroll);
        }

        // The counter shows the filtered count; the grey suffix appears only when the server sent
        // fewer lots than totalLots, giving both numbers.
        String counter = "\u00A77\u0410\u043A\u0442\u0438\u0432\u043D\u044B\u0445 \u043B\u043E\u0442\u043E\u0432: \u00A7f" + lots.size()
                + (s.totalLots > s.lots.size() ? " \u00A78(\u043F\u043E\u043A\u0430\u0437\u0430\u043D\u043E " + s.lots.size() + " \u0438\u0437 " + s.totalLots + ")" : "");
        fr.func_78276_b(counter, listX + 2, toolY + toolH + 5, -6647929);

        // The empty message depends on whether a search query is set and on whether this is the
        // own-lots view.
        if (lots.isEmpty()) {
            String msg = this.searchQuery.isEmpty() ? (onlyMine ? "\u00A77\u0423 \u0432\u0430\u0441 \u043D\u0435\u0442 \u0430\u043A\u0442\u0438\u0432\u043D\u044B\u0445 \u043B\u043E\u0442\u043E\u0432"
                    : "\u00A77\u041B\u043E\u0442\u043E\u0432 \u043F\u043E\u043A\u0430 \u043D\u0435\u0442") : "\u00A77\u041F\u043E \u0437\u0430\u043F\u0440\u043E\u0441\u0443 \u043D\u0438\u0447\u0435\u0433\u043E \u043D\u0435 \u043D\u0430\u0439\u0434\u0435\u043D\u043E";
            fr.func_78276_b(msg, listX + 8, listY + 10, -6647929);
        }

        MarketLot hoveredSlotLot = null;
        long now = MarketClient.now();
        int idx = 0;
        // i walks the sorted list from the scroll offset while idx counts drawn rows, so at most
        // visible rows are drawn.
        for (int i = scroll; i < lots.size() && idx < visible; i++, idx++) {
            MarketLot lot = lots.get(i);
            int ry = listY + 4 + idx * rowH;
            int rowHi = rowH - 2;
            boolean selected = lot.id == this.selectedLotId;
            boolean hover = dmx >= listX + 3 && dmx < listX + listW - 3 && dmy >= ry && dmy < ry + rowHi;
            drawLotRow(fr, s, lot, listX + 3, ry, listW - 6, rowHi, selected, hover, now, adminView);
            // Each row registers a "lot" hit carrying its id; clicking toggles the selection in
            // dispatch.
            SquadHits.add(listX + 3, ry, listW - 6, rowHi, new SquadHits.TextBtn("", "lot", Long.toString(lot.id), (byte) 0));

            // remember slot hover for tooltip
            int slotX = listX + 7;
            int slotY = ry + (rowHi - 20) / 2;
            if (dmx >= slotX && dmx < slotX + 20 && dmy >= slotY && dmy < slotY + 20) {
                hoveredSlotLot = lot;
            }
        }
        // Scrollbar is given content height and offset in units (rows times 36), not row counts.
        SquadStyle.drawScrollbar(listX + listW - 4, listY + 4, listH - 8, lots.size() * rowH, scroll * rowH);

        SquadStyle.drawPager(fr, listX, listY + listH + 2, listW, scroll, lots.size(), visible, dmx, dmy);

        // detail panel
        int detX = listX + listW + 6;
        // The detail panel only finds the selected lot if it is still in the filtered list;
        // otherwise it shows its placeholder while selectedLotId keeps its value.
        drawDetail(fr, s, findLot(lots, this.selectedLotId), detX, listY, 182, listH + pagerH, dmx, dmy, adminView);

        if (hoveredSlotLot != null && hoveredSlotLot.getStack() != null) {
            MarketStyle.drawItemTooltip(fr, hoveredSlotLot.getStack(), dmx, dmy, PANEL_W, PANEL_H, null);
        }
    }

    private void drawLotRow(FontRenderer fr, PacketMarketSync s, MarketLot lot, int x, int y, int w, int h,
                            boolean selected, boolean hover, long now, boolean adminView) {
        // A selected row gets a solid fill and an accent border in place of the hover-aware card.
        if (selected) {
            Gui.func_73734_a(x, y, x + w, y + h, -15002092);
            SquadStyle.drawBorder(x, y, x + w, y + h, -7586794);
        } else {
            SquadStyle.drawCard(x, y, x + w, y + h, hover);
        }

        ItemStack stack = lot.getStack();
        MarketStyle.drawLockedSlot(stack, x + 4, y + (h - 20) / 2, 20, hover);

        int tx = x + 28;
        // Name width is the row width minus 94, leaving room on the right for price and time; a
        // lot without a stack shows a grey fallback label.
        String name = MarketStyle.fitWidth(fr, stack != null ? stack.func_82833_r() : "\u00A78\u043F\u0440\u0435\u0434\u043C\u0435\u0442 \u0443\u0442\u0435\u0440\u044F\u043D", w - 34 - 60);
        fr.func_78261_a(name, tx, y + 5, -659221);
        // The stack size is appended right after the fitted name, measured without formatting, and
        // only for stacks larger than one.
        if (stack != null && stack.field_77994_a > 1) {
            int nw = fr.func_78256_a(SquadStyle.stripFmt(name));
            fr.func_78276_b(" \u00A78x\u00A77" + stack.field_77994_a, tx + nw, y + 5, -6647929);
        }

        String type = lot.type == LotType.AUCTION ? "\u00A7b\u0410\u0443\u043A\u0446\u0438\u043E\u043D" : "\u00A7e\u0412\u044B\u043A\u0443\u043F";
        String seller = "\u00A77" + lot.seller;
        fr.func_78276_b(type + " \u00A78\u00B7 " + seller + (adminView ? " \u00A78\u00B7 \u00A7c#" + lot.id : ""), tx, y + 18, -6647929);

        // Lots priced in DM use the synced dmItemId icon; every other currency uses mlkItemId.
        int currencyIcon = lot.currency == Currency.DM ? s.dmItemId : s.mlkItemId;
        String priceText = "\u00A7f" + MarketFormat.price(lot.currentPrice());
        int pw = MarketStyle.priceWidth(fr, priceText);
        MarketStyle.drawPrice(fr, priceText, currencyIcon, x + w - 6 - pw, y + 5, -659221);

        // Remaining time is computed against MarketClient.now() and right-aligned on the second
        // text line, under the price.
        String time = MarketFormat.remainingColored(lot.remainingMs(now));
        int tw = fr.func_78256_a(SquadStyle.stripFmt(time));
        fr.func_78276_b(time, x + w - 6 - tw, y + 18, -6647929);
    }

    private void drawDetail(FontRenderer fr, PacketMarketSync s, MarketLot lot, int x, int y, int w, int h,
                            int dmx, int dmy, boolean adminView) {
        Gui.func_73734_a(x, y, x + w, y + h, -16119800);
        SquadStyle.drawBorder(x, y, x + w, y + h, -14738663);

        if (lot == null) {
            fr.func_78276_b("\u00A77\u0412\u044B\u0431\u0435\u0440\u0438\u0442\u0435 \u043B\u043E\u0442 \u0441\u043B\u0435\u0432\u0430", x + 8, y + 10, -6647929);
            return;
        }

        long now = MarketClient.now();
        ItemStack stack = lot.getStack();
        String me = MarketClient.myName();
        // Ownership decides which action button is offered: cancel for the seller, and buy or bid
        // for anyone else.
        boolean mine = lot.isMine(me);

        int slotSize = 44;
        // The 44-unit slot is centered horizontally in the panel, and the text rows flow below it
        // through the cursor cy.
        int slotX = x + (w - slotSize) / 2;
        int slotY = y + 8;
        boolean slotHover = dmx >= slotX && dmx < slotX + slotSize && dmy >= slotY && dmy < slotY + slotSize;
        MarketStyle.drawLockedSlot(stack, slotX, slotY, slotSize, slotHover);

        int cy = slotY + slotSize + 6;
        String name = stack != null ? stack.func_82833_r() : "\u00A78\u043F\u0440\u0435\u0434\u043C\u0435\u0442 \u0443\u0442\u0435\u0440\u044F\u043D";
        SquadStyle.drawCenteredHeader(fr, MarketStyle.fitWidth(fr, name, w - 10), x + w / 2, cy, -659221);
        cy += 12;
        if (stack != null && stack.field_77994_a > 1) {
            SquadStyle.drawCenteredHeader(fr, "\u00A77\u043A\u043E\u043B\u0438\u0447\u0435\u0441\u0442\u0432\u043E \u00A7f" + stack.field_77994_a, x + w / 2, cy, -6647929);
            cy += 11;
        }

        SquadStyle.drawHr(x + 6, cy + 2, x + w - 6, -14738663);
        cy += 8;

        cy = drawDetailRow(fr, x, cy, w, "\u041F\u0440\u043E\u0434\u0430\u0432\u0435\u0446", "\u00A7f" + lot.seller);
        cy = drawDetailRow(fr, x, cy, w, "\u0422\u0438\u043F", lot.type == LotType.AUCTION ? "\u00A7b\u0410\u0443\u043A\u0446\u0438\u043E\u043D" : "\u00A7e\u0412\u044B\u043A\u0443\u043F");
        cy = drawDetailRow(fr, x, cy, w, "\u041E\u0441\u0442\u0430\u043B\u043E\u0441\u044C", MarketFormat.remainingColored(lot.remainingMs(now)));
        // Durability is shown as remaining over maximum, with the percentage from integer
        // division: max 250 and damage 200 give 50 left and 50 * 100 / 250 = 20, which is 25 or
        // less and so red. A maximum of 0 gives 0 instead of dividing by zero.
        if (stack != null && stack.func_77984_f()) {
            int max = stack.func_77958_k();
            int left = max - stack.func_77960_j();
            int percent = max > 0 ? left * 100 / max : 0;
            String color = percent <= 25 ? "\u00A7c" : percent <= 60 ? "\u00A7e" : "\u00A7a";
            cy = drawDetailRow(fr, x, cy, w, "\u041F\u0440\u043E\u0447\u043D\u043E\u0441\u0442\u044C", color + left + "\u00A77/\u00A7f" + max);
        }
        // The lot id row appears in the admin view, and for any admin viewing the other tabs as
        // well.
        if (adminView || s.admin) {
            cy = drawDetailRow(fr, x, cy, w, "ID \u043B\u043E\u0442\u0430", "\u00A7c#" + lot.id);
        }

        int currencyIcon = lot.currency == Currency.DM ? s.dmItemId : s.mlkItemId;
        // Auctions show start price, the current bid and its leader (or a no-bids row), then
        // minimumBid(); buyouts show only the price.
        if (lot.type == LotType.AUCTION) {
            cy = drawDetailPrice(fr, x, cy, w, "\u0421\u0442\u0430\u0440\u0442", lot.price, currencyIcon);
            if (lot.currentBid > 0) {
                cy = drawDetailPrice(fr, x, cy, w, "\u0421\u0442\u0430\u0432\u043A\u0430", lot.currentBid, currencyIcon);
                cy = drawDetailRow(fr, x, cy, w, "\u041B\u0438\u0434\u0435\u0440", lot.isTopBidder(me) ? "\u00A7a\u0432\u044B" : "\u00A7f" + lot.topBidder);
            } else {
                cy = drawDetailRow(fr, x, cy, w, "\u0421\u0442\u0430\u0432\u043E\u043A", "\u00A78\u043D\u0435\u0442");
            }
            cy = drawDetailPrice(fr, x, cy, w, "\u041C\u0438\u043D\u0438\u043C\u0443\u043C", lot.minimumBid(), currencyIcon);
        } else {
            cy = drawDetailPrice(fr, x, cy, w, "\u0426\u0435\u043D\u0430", lot.price, currencyIcon);
        }
        // Commission comes from lot.commission(), and the total row adds it to currentPrice(), so
        // the label's percent comes from state while the amount comes from the lot.
        int commission = lot.commission();
        cy = drawDetailPrice(fr, x, cy, w, "\u041A\u043E\u043C\u0438\u0441\u0441\u0438\u044F " + s.commissionPercent + "%", commission, currencyIcon);
        cy = drawDetailPrice(fr, x, cy, w, "\u041A \u043E\u043F\u043B\u0430\u0442\u0435", lot.currentPrice() + commission, currencyIcon);

        cy += 4;
        int btnH = 16;
        int btnX = x + 6;
        int btnW = w - 12;

        if (mine) {
            // A seller may cancel any buyout, but an auction only while it has no bid. Otherwise a
            // greyed box is drawn with no hit registered, so nothing can be clicked.
            boolean canCancel = lot.type != LotType.AUCTION || lot.currentBid <= 0;
            if (canCancel) {
                SquadHits.textButton(fr, btnX, cy, btnW, btnH, "\u00A7c\u0421\u043D\u044F\u0442\u044C \u043B\u043E\u0442",
                        new SquadHits.TextBtn("", "cancel", Long.toString(lot.id), (byte) 0), dmx, dmy);
            } else {
                Gui.func_73734_a(btnX, cy, btnX + btnW, cy + btnH, -15462385);
                SquadStyle.drawBorder(btnX, cy, btnX + btnW, cy + btnH, -14015455);
                SquadStyle.drawCenteredHeader(fr, "\u00A78\u0415\u0441\u0442\u044C \u0441\u0442\u0430\u0432\u043A\u0438 \u2014 \u0441\u043D\u044F\u0442\u044C \u043D\u0435\u043B\u044C\u0437\u044F", btnX + btnW / 2, cy + (btnH - 8) / 2, -10858681);
            }
            cy += btnH + 4;
        } else if (lot.type == LotType.BUYOUT) {
            SquadHits.accentTextButton(fr, btnX, cy, btnW, btnH, "\u041A\u0443\u043F\u0438\u0442\u044C",
                    new SquadHits.TextBtn("", "buy", Long.toString(lot.id), (byte) 0), dmx, dmy);
            cy += btnH + 4;
        } else {
            // Bid field is 62 units narrower than the button row, and its placeholder shows
            // minimumBid(); an empty field later falls back to that minimum in dispatch.
            int inputW = btnW - 62;
            MarketStyle.drawInput(fr, btnX, cy, inputW, btnH, this.bidInput,
                    Integer.toString(lot.minimumBid()), this.focus == FOCUS_BID, this.selectAll && this.focus == FOCUS_BID);
            SquadHits.add(btnX, cy, inputW, btnH, new SquadHits.TextBtn("", "focus", Integer.toString(FOCUS_BID), (byte) 0));
            SquadHits.accentTextButton(fr, btnX + inputW + 4, cy, btnW - inputW - 4, btnH, "\u0421\u0442\u0430\u0432\u043A\u0430",
                    new SquadHits.TextBtn("", "bid", Long.toString(lot.id), (byte) 0), dmx, dmy);
            cy += btnH + 4;
        }

        // The admin delete button is drawn only if it still fits above the panel's bottom edge, so
        // on a short panel it disappears instead of overflowing.
        if (s.admin && cy + btnH < y + h) {
            SquadHits.textButton(fr, btnX, cy, btnW, btnH, "\u00A7c\u0423\u0434\u0430\u043B\u0438\u0442\u044C (\u0430\u0434\u043C\u0438\u043D)",
                    new SquadHits.TextBtn("", "admindel", Long.toString(lot.id), (byte) 0), dmx, dmy);
        }

        // Hovering the large slot shows the item tooltip plus one extra grey line.
        if (slotHover && stack != null) {
            List<String> extra = new ArrayList<String>();
            extra.add("\u00A78\u0412\u0438\u0442\u0440\u0438\u043D\u0430 \u2014 \u043F\u0440\u0435\u0434\u043C\u0435\u0442 \u043D\u0435\u043B\u044C\u0437\u044F \u0432\u0437\u044F\u0442\u044C");
            MarketStyle.drawItemTooltip(fr, stack, dmx, dmy, PANEL_W, PANEL_H, extra);
        }
    }

    /**
     * Label on the left, value right-aligned by its stripped width; returns the y of the next row,
     * 11 units lower.
     */
    private int drawDetailRow(FontRenderer fr, int x, int y, int w, String label, String value) {
        fr.func_78276_b("\u00A77" + label, x + 6, y, -6647929);
        int vw = fr.func_78256_a(SquadStyle.stripFmt(value));
        fr.func_78276_b(value, x + w - 6 - vw, y, -659221);
        return y + 11;
    }

    /**
     * Same layout as drawDetailRow, but the value is a formatted price with a currency icon,
     * measured by MarketStyle.priceWidth.
     */
    private int drawDetailPrice(FontRenderer fr, int x, int y, int w, String label, int value, int icon) {
        fr.func_78276_b("\u00A77" + label, x + 6, y, -6647929);
        String text = "\u00A7f" + MarketFormat.price(value);
        int vw = MarketStyle.priceWidth(fr, text);
        MarketStyle.drawPrice(fr, text, icon, x + w - 6 - vw, y, -659221);
        return y + 11;
    }

    // ── sell wizard ─────────────────────────────────────────────────────────

    private void drawSell(FontRenderer fr, PacketMarketSync s, int x, int y, int w, int h, int dmx, int dmy) {
        int innerX = x + 8;
        int cy = y + 8;
        fr.func_78261_a("\u00A76\u0412\u044B\u0441\u0442\u0430\u0432\u0438\u0442\u044C \u043B\u043E\u0442", innerX, cy, -659221);
        cy += 12;
        fr.func_78276_b("\u00A77\u0412\u044B\u0431\u0435\u0440\u0438\u0442\u0435 \u043F\u0440\u0435\u0434\u043C\u0435\u0442 \u0438\u0437 \u0438\u043D\u0432\u0435\u043D\u0442\u0430\u0440\u044F \u2014 \u043E\u043D \u0443\u0439\u0434\u0451\u0442 \u043D\u0430 \u0432\u0438\u0442\u0440\u0438\u043D\u0443 \u0446\u0435\u043B\u0438\u043A\u043E\u043C, \u0441\u043E \u0432\u0441\u0435\u043C NBT.",
                innerX, cy, -6647929);
        cy += 14;

        // ── inventory grid ──────────────────────────────────────────────────
        int slotSize = 18;
        int gridW = slotSize * 9;
        int gridX = innerX;
        int gridY = cy;
        ItemStack hoveredStack = null;
        // The grid mirrors the inventory layout: rows 0 to 2 map to 9 + row * 9 + col, for example
        // row 1 col 2 gives slot 20, and row 3 maps to 0 to 8, drawn 4 units lower as a separate
        // hotbar line.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                int slot = row < 3 ? 9 + row * 9 + col : col;
                int sx = gridX + col * slotSize;
                int sy = gridY + row * slotSize + (row == 3 ? 4 : 0);
                // Guards against a missing player, leaving the slot empty.
                ItemStack stack = this.field_146297_k.field_71439_g != null
                        ? this.field_146297_k.field_71439_g.field_71071_by.func_70301_a(slot) : null;
                boolean hover = dmx >= sx && dmx < sx + slotSize && dmy >= sy && dmy < sy + slotSize;
                boolean chosen = slot == this.sellSlot;
                Gui.func_73734_a(sx, sy, sx + slotSize, sy + slotSize, chosen ? -3648992 : -14738663);
                Gui.func_73734_a(sx + 1, sy + 1, sx + slotSize - 1, sy + slotSize - 1,
                        hover ? -15002092 : -16119800);
                if (stack != null) {
                    MarketStyle.renderItem(stack, sx + 1, sy + 1, 1.0F);
                    if (hover) {
                        hoveredStack = stack;
                    }
                }
                // Every slot registers a hit, even an empty one; picking an empty slot leaves
                // chosenStack null, so the submit area shows a blocker.
                SquadHits.add(sx, sy, slotSize, slotSize, new SquadHits.TextBtn("", "sellslot", Integer.toString(slot), (byte) 0));
            }
        }
        cy = gridY + slotSize * 4 + 10;

        // ── right column ────────────────────────────────────────────────────
        int rightX = gridX + gridW + 12;
        int rightW = x + w - rightX - 8;
        int ry = gridY;

        // The chosen stack is re-read from the inventory on every frame, so the preview and the
        // blocker follow inventory changes made after the selection.
        ItemStack chosenStack = this.sellSlot >= 0 && this.field_146297_k.field_71439_g != null
                ? this.field_146297_k.field_71439_g.field_71071_by.func_70301_a(this.sellSlot) : null;
        fr.func_78276_b("\u00A77\u0412\u044B\u0431\u0440\u0430\u043D\u043E:", rightX, ry, -6647929);
        ry += 11;
        if (chosenStack == null) {
            fr.func_78276_b("\u00A78\u043D\u0438\u0447\u0435\u0433\u043E \u043D\u0435 \u0432\u044B\u0431\u0440\u0430\u043D\u043E", rightX, ry, -10858681);
        } else {
            MarketStyle.drawLockedSlot(chosenStack, rightX, ry - 2, 20, false);
            fr.func_78261_a(MarketStyle.fitWidth(fr, chosenStack.func_82833_r(), rightW - 26), rightX + 24, ry + 1, -659221);
            fr.func_78276_b("\u00A77x\u00A7f" + chosenStack.field_77994_a, rightX + 24, ry + 11, -6647929);
        }
        ry += 26;

        // sale type
        int btnH = 15;
        // Two toggles side by side with a 4 gap: a right column 200 wide gives buttons 98 wide.
        int half = (rightW - 4) / 2;
        fr.func_78276_b("\u00A77\u0424\u043E\u0440\u043C\u0430\u0442 \u043F\u0440\u043E\u0434\u0430\u0436\u0438", rightX, ry, -6647929);
        ry += 11;
        drawToggle(fr, rightX, ry, half, btnH, "\u0412\u044B\u043A\u0443\u043F", this.sellType == LotType.BUYOUT.ordinal(),
                "selltype", "0", dmx, dmy);
        drawToggle(fr, rightX + half + 4, ry, half, btnH, "\u0410\u0443\u043A\u0446\u0438\u043E\u043D", this.sellType == LotType.AUCTION.ordinal(),
                "selltype", "1", dmx, dmy);
        ry += btnH + 8;

        // currency
        fr.func_78276_b("\u00A77\u0412\u0430\u043B\u044E\u0442\u0430", rightX, ry, -6647929);
        ry += 11;
        drawToggle(fr, rightX, ry, half, btnH, "\u041B\u041A", this.sellCurrency == Currency.MLK.ordinal(),
                "sellcur", "0", dmx, dmy);
        drawToggle(fr, rightX + half + 4, ry, half, btnH, "\u0414\u041C", this.sellCurrency == Currency.DM.ordinal(),
                "sellcur", "1", dmx, dmy);
        ry += btnH + 8;

        // duration
        fr.func_78276_b("\u00A77\u0421\u0440\u043E\u043A \u0440\u0430\u0437\u043C\u0435\u0449\u0435\u043D\u0438\u044F \u00A78(\u043F\u043B\u0430\u0442\u0430 \u0432 \u0414\u041C)", rightX, ry, -6647929);
        ry += 11;
        // durCount is kept at least 1 so the width division is safe when the server sends no
        // durations; the loop then draws nothing.
        int durCount = Math.max(1, s.durations.length);
        int durW = (rightW - (durCount - 1) * 4) / durCount;
        for (int i = 0; i < s.durations.length; i++) {
            int bx = rightX + i * (durW + 4);
            boolean active = i == this.sellDurationIndex;
            String label = s.durations[i] + "\u0447";
            drawToggle(fr, bx, ry, durW, btnH, label, active, "selldur", Integer.toString(i), dmx, dmy);
            // Fees are read by the same index as durations, so durationFees must be at least as
            // long as durations.
            String fee = "\u00A77" + s.durationFees[i];
            int fw = fr.func_78256_a(SquadStyle.stripFmt(fee));
            fr.func_78276_b(fee, bx + (durW - fw) / 2, ry + btnH + 2, -6647929);
        }
        ry += btnH + 16;

        // price input
        boolean auction = this.sellType == LotType.AUCTION.ordinal();
        fr.func_78276_b(auction ? "\u00A77\u0421\u0442\u0430\u0440\u0442\u043E\u0432\u0430\u044F \u0441\u0442\u0430\u0432\u043A\u0430" : "\u00A77\u0426\u0435\u043D\u0430 \u0432\u044B\u043A\u0443\u043F\u0430",
                rightX, ry, -6647929);
        ry += 11;
        int priceW = rightW - 84;
        MarketStyle.drawInput(fr, rightX, ry, priceW, btnH, this.priceInput, "\u043D\u0430\u043F\u0440\u0438\u043C\u0435\u0440 1000",
                this.focus == FOCUS_PRICE, this.selectAll && this.focus == FOCUS_PRICE);
        SquadHits.add(rightX, ry, priceW, btnH, new SquadHits.TextBtn("", "focus", Integer.toString(FOCUS_PRICE), (byte) 0));
        int curIcon = this.sellCurrency == Currency.DM.ordinal() ? s.dmItemId : s.mlkItemId;
        MarketStyle.drawCurrencyIcon(curIcon, rightX + priceW + 6, ry + 2);
        fr.func_78276_b(this.sellCurrency == Currency.DM.ordinal() ? "\u00A77\u0414\u041C" : "\u00A77\u041B\u041A", rightX + priceW + 20, ry + (btnH - 8) / 2, -6647929);
        ry += btnH + 8;

        // fees summary
        int price = parseInt(this.priceInput);
        int fee = this.sellDurationIndex < s.durationFees.length ? s.durationFees[this.sellDurationIndex] : 0;
        // Buyer commission rounds up to a whole unit: 1000 at 5% gives (5000 + 99) / 100 = 50, and
        // 1001 gives (5005 + 99) / 100 = 51. The long product keeps 9-digit prices from
        // overflowing int.
        int buyerCommission = price > 0 ? (int) (((long) price * s.commissionPercent + 99) / 100) : 0;
        fr.func_78276_b("\u00A77\u041F\u043B\u0430\u0442\u0430 \u0437\u0430 \u0440\u0430\u0437\u043C\u0435\u0449\u0435\u043D\u0438\u0435: \u00A7f" + fee + " \u0414\u041C \u00A78(\u043D\u0435 \u0432\u043E\u0437\u0432\u0440\u0430\u0449\u0430\u0435\u0442\u0441\u044F)",
                rightX, ry, -6647929);
        ry += 10;
        fr.func_78276_b("\u00A77\u041F\u043E\u043A\u0443\u043F\u0430\u0442\u0435\u043B\u044C \u0437\u0430\u043F\u043B\u0430\u0442\u0438\u0442: \u00A7f" + MarketFormat.price(price + buyerCommission)
                + " \u00A78(+" + MarketFormat.price(buyerCommission) + " \u043A\u043E\u043C\u0438\u0441\u0441\u0438\u0438)",
                rightX, ry, -6647929);
        ry += 10;
        fr.func_78276_b("\u00A77\u0412\u044B \u043F\u043E\u043B\u0443\u0447\u0438\u0442\u0435: \u00A7a" + MarketFormat.price(price),
                rightX, ry, -6647929);
        ry += 14;

        // submit
        String blocker = sellBlocker(s, chosenStack, price, fee);
        if (blocker != null) {
            Gui.func_73734_a(rightX, ry, rightX + rightW, ry + btnH + 2, -15462385);
            SquadStyle.drawBorder(rightX, ry, rightX + rightW, ry + btnH + 2, -14015455);
            SquadStyle.drawCenteredHeader(fr, "\u00A78" + MarketStyle.fitWidth(fr, blocker, rightW - 8),
                    rightX + rightW / 2, ry + (btnH + 2 - 8) / 2, -10858681);
        } else {
            SquadHits.accentTextButton(fr, rightX, ry, rightW, btnH + 2, "\u0412\u044B\u0441\u0442\u0430\u0432\u0438\u0442\u044C \u043B\u043E\u0442",
                    new SquadHits.TextBtn("", "sellgo", "", (byte) 0), dmx, dmy);
        }

        if (hoveredStack != null) {
            MarketStyle.drawItemTooltip(fr, hoveredStack, dmx, dmy, PANEL_W, PANEL_H, null);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: no item, no price, no free lot
     * slots, too few DM for the duration fee, then outside the trading zone. Null means the form
     * may be submitted.
     */
    private String sellBlocker(PacketMarketSync s, ItemStack chosen, int price, int fee) {
        if (chosen == null) {
            return "\u0412\u044B\u0431\u0435\u0440\u0438\u0442\u0435 \u043F\u0440\u0435\u0434\u043C\u0435\u0442";
        }
        if (price <= 0) {
            return "\u0423\u043A\u0430\u0436\u0438\u0442\u0435 \u0446\u0435\u043D\u0443";
        }
        if (s.usedLots >= s.maxLots) {
            return "\u0417\u0430\u043A\u043E\u043D\u0447\u0438\u043B\u0438\u0441\u044C \u0441\u043B\u043E\u0442\u044B (" + s.usedLots + "/" + s.maxLots + ")";
        }
        if (s.dmCount < fee) {
            return "\u041D\u0443\u0436\u043D\u043E " + fee + " Diamond Coin \u0437\u0430 \u0440\u0430\u0437\u043C\u0435\u0449\u0435\u043D\u0438\u0435";
        }
        if (!s.canTrade) {
            return "\u0422\u043E\u043B\u044C\u043A\u043E \u043D\u0430 \u0441\u0435\u0439\u0444\u0437\u043E\u043D\u0435 \u0438\u043B\u0438 \u0432 \u0434\u043E\u043C\u0438\u043A\u0435";
        }
        return null;
    }

    /**
     * Active toggles use the accent fill and bright text; each toggle registers a hit whose kind
     * and payload go straight to dispatch.
     */
    private void drawToggle(FontRenderer fr, int x, int y, int w, int h, String label, boolean active,
                            String kind, String payload, int dmx, int dmy) {
        boolean hover = dmx >= x && dmx < x + w && dmy >= y && dmy < y + h;
        if (active) {
            Gui.func_73734_a(x, y, x + w, y + h, -3648992);
            SquadStyle.drawBorder(x, y, x + w, y + h, -7586794);
        } else {
            Gui.func_73734_a(x, y, x + w, y + h, hover ? -14739178 : -15462385);
            SquadStyle.drawBorder(x, y, x + w, y + h, -14015455);
        }
        int tw = fr.func_78256_a(SquadStyle.stripFmt(label));
        fr.func_78261_a(label, x + (w - tw) / 2, y + (h - 8) / 2,
                active ? -659221 : -6647929);
        SquadHits.add(x, y, w, h, new SquadHits.TextBtn(label, kind, payload, (byte) 0));
    }

    // ── storage tab ─────────────────────────────────────────────────────────

    private void drawStorage(FontRenderer fr, PacketMarketSync s, int x, int y, int w, int h, int dmx, int dmy) {
        int innerX = x + 6;
        int innerW = w - 12;
        int cy = y + 6;
        fr.func_78261_a("\u00A76\u0421\u043A\u043B\u0430\u0434", innerX, cy, -659221);
        // The hint is right-aligned so it ends 76 units from the right edge, clear of the 72-wide
        // claim-all button and its 4 gap.
        String hint = "\u00A77\u041F\u0440\u0435\u0434\u043C\u0435\u0442\u044B \u0445\u0440\u0430\u043D\u044F\u0442\u0441\u044F \u00A7f" + s.storageHoldHours
                + " \u0447\u00A77, \u043F\u043E\u0442\u043E\u043C \u0441\u0433\u043E\u0440\u0430\u044E\u0442 \u043D\u0430\u0432\u0441\u0435\u0433\u0434\u0430";
        int hw = fr.func_78256_a(SquadStyle.stripFmt(hint));
        fr.func_78276_b(hint, innerX + innerW - hw - 76, cy, -6647929);
        SquadHits.accentTextButton(fr, innerX + innerW - 72, cy - 4, 72, 16, "\u0417\u0430\u0431\u0440\u0430\u0442\u044C \u0432\u0441\u0451",
                new SquadHits.TextBtn("", "claimall", "", (byte) 0), dmx, dmy);
        cy += 16;

        // Outside the trading zone only a red warning is added; the claim buttons are still drawn
        // and clickable.
        if (!s.canTrade) {
            fr.func_78276_b("\u00A7c\u0417\u0430\u0431\u0438\u0440\u0430\u0442\u044C \u043F\u0440\u0435\u0434\u043C\u0435\u0442\u044B \u043C\u043E\u0436\u043D\u043E \u0442\u043E\u043B\u044C\u043A\u043E \u043D\u0430 \u0441\u0435\u0439\u0444\u0437\u043E\u043D\u0435 \u0438\u043B\u0438 \u0432 \u0434\u043E\u043C\u0438\u043A\u0435.", innerX, cy, -1689274);
        }
        cy += 10;

        int listY = cy;
        int pagerH = 14;
        int listH = y + h - listY - 6 - pagerH;
        Gui.func_73734_a(innerX, listY, innerX + innerW, listY + listH, -16119800);
        SquadStyle.drawBorder(innerX, listY, innerX + innerW, listY + listH, -14738663);

        // An empty storage returns early, so no scrollbar, pager or claim rows are drawn.
        List<MarketStorageItem> items = s.storage;
        if (items.isEmpty()) {
            fr.func_78276_b("\u00A77\u0421\u043A\u043B\u0430\u0434 \u043F\u0443\u0441\u0442", innerX + 8, listY + 8, -6647929);
            return;
        }

        // Storage rows are 28 units tall; the scroll is clamped directly on scrollStorage, because
        // this tab has its own field.
        int rowH = 28;
        int visible = Math.max(1, (listH - 8) / rowH);
        this.visibleRows = visible;
        int maxScroll = Math.max(0, items.size() - visible);
        if (this.scrollStorage > maxScroll) {
            this.scrollStorage = maxScroll;
        }

        long now = MarketClient.now();
        ItemStack hoveredStack = null;
        int idx = 0;
        for (int i = this.scrollStorage; i < items.size() && idx < visible; i++, idx++) {
            MarketStorageItem item = items.get(i);
            int ry = listY + 4 + idx * rowH;
            int rw = innerW - 8;
            boolean hover = dmx >= innerX + 4 && dmx < innerX + 4 + rw && dmy >= ry && dmy < ry + rowH - 2;
            SquadStyle.drawCard(innerX + 4, ry, innerX + 4 + rw, ry + rowH - 2, hover);

            ItemStack stack = item.getStack();
            int slotX = innerX + 8;
            int slotY = ry + 3;
            MarketStyle.drawLockedSlot(stack, slotX, slotY, 20, hover);
            // The tooltip stack is taken only while the row is hovered and the pointer is inside
            // its 20-unit slot.
            if (hover && dmx >= slotX && dmx < slotX + 20 && dmy >= slotY && dmy < slotY + 20) {
                hoveredStack = stack;
            }

            int tx = slotX + 26;
            String name = stack != null ? stack.func_82833_r() : "\u00A78\u043F\u0440\u0435\u0434\u043C\u0435\u0442 \u0443\u0442\u0435\u0440\u044F\u043D";
            // Name and reason are both fitted to the row width minus 200, keeping the right side
            // free for the timer and the claim button.
            fr.func_78261_a(MarketStyle.fitWidth(fr, name, rw - 200), tx, ry + 4, -659221);
            if (stack != null && stack.field_77994_a > 1) {
                int nw = fr.func_78256_a(SquadStyle.stripFmt(MarketStyle.fitWidth(fr, name, rw - 200)));
                fr.func_78276_b(" \u00A78x\u00A77" + stack.field_77994_a, tx + nw, ry + 4, -6647929);
            }
            fr.func_78276_b("\u00A78" + MarketStyle.fitWidth(fr, item.reason, rw - 200), tx, ry + 15, -10858681);

            String time = MarketFormat.remainingColored(item.remainingMs(now));
            int tw = fr.func_78256_a(SquadStyle.stripFmt(time));
            // The timer is right-aligned 82 units in from the row's right edge, just left of the
            // 66-wide claim button.
            fr.func_78276_b(time, innerX + 4 + rw - 76 - tw - 6, ry + 9, -6647929);

            SquadHits.accentTextButton(fr, innerX + 4 + rw - 72, ry + 4, 66, 15, "\u0417\u0430\u0431\u0440\u0430\u0442\u044C",
                    new SquadHits.TextBtn("", "claim", Long.toString(item.id), (byte) 0), dmx, dmy);
        }
        SquadStyle.drawScrollbar(innerX + innerW - 4, listY + 4, listH - 8, items.size() * rowH, this.scrollStorage * rowH);

        SquadStyle.drawPager(fr, innerX, listY + listH + 2, innerW, this.scrollStorage, items.size(), visible, dmx, dmy);

        if (hoveredStack != null) {
            MarketStyle.drawItemTooltip(fr, hoveredStack, dmx, dmy, PANEL_W, PANEL_H, null);
        }
    }

    // ── helpers ─────────────────────────────────────────────────────────────

    private List<MarketLot> collectLots(PacketMarketSync s, boolean onlyMine) {
        String me = MarketClient.myName();
        // The query is trimmed and lowered once and checked with contains against searchName(), so
        // only a lower-case searchName matches regardless of typed case.
        String query = this.searchQuery.trim().toLowerCase();
        List<MarketLot> out = new ArrayList<MarketLot>();
        long now = MarketClient.now();

        for (MarketLot lot : s.lots) {
            // Lots whose time has run out by the client clock are hidden even if the last sync
            // still listed them.
            if (lot.remainingMs(now) <= 0) {
                continue;
            }
            if (onlyMine && !lot.isMine(me)) {
                continue;
            }
            if (this.filter == FILTER_BUYOUT && lot.type != LotType.BUYOUT) {
                continue;
            }
            if (this.filter == FILTER_AUCTION && lot.type != LotType.AUCTION) {
                continue;
            }
            if (!query.isEmpty() && !lot.searchName().contains(query)) {
                continue;
            }
            out.add(lot);
        }

        // The sort mode is copied into a final local for the anonymous comparator. Price modes
        // compare currentPrice(), TIME_ASC puts the earliest expiry first, and TIME_DESC or any
        // other mode puts the newest createdAt first.
        final MarketSort mode = this.sort;
        Collections.sort(out, new Comparator<MarketLot>() {
            @Override
            public int compare(MarketLot a, MarketLot b) {
                switch (mode) {
                    case PRICE_ASC:  return Integer.compare(a.currentPrice(), b.currentPrice());
                    case PRICE_DESC: return Integer.compare(b.currentPrice(), a.currentPrice());
                    case TIME_ASC:   return Long.compare(a.expiresAt, b.expiresAt);
                    case TIME_DESC:
                    default:         return Long.compare(b.createdAt, a.createdAt);
                }
            }
        });
        return out;
    }

    /**
     * Linear search by id; a negative id returns null straight away.
     */
    private MarketLot findLot(List<MarketLot> lots, long id) {
        if (id < 0) {
            return null;
        }
        for (MarketLot lot : lots) {
            if (lot.id == id) {
                return lot;
            }
        }
        return null;
    }

    /**
     * Tabs without their own field, including the sell tab, share scrollMarket.
     */
    private int scrollFor() {
        switch (this.activeTab) {
            case TAB_MINE:    return this.scrollMine;
            case TAB_STORAGE: return this.scrollStorage;
            case TAB_ADMIN:   return this.scrollAdmin;
            default:          return this.scrollMarket;
        }
    }

    /**
     * Only negatives are clamped here; the upper bound is enforced when the next list is drawn.
     */
    private void setScroll(int value) {
        if (value < 0) {
            value = 0;
        }
        switch (this.activeTab) {
            case TAB_MINE:    this.scrollMine = value; break;
            case TAB_STORAGE: this.scrollStorage = value; break;
            case TAB_ADMIN:   this.scrollAdmin = value; break;
            default:          this.scrollMarket = value; break;
        }
    }

    /**
     * Returns 0 for null, empty, negative or non-numeric text, and clamps values above int range:
     * "3000000000" becomes 2147483647. Whitespace-only text trims to empty, throws, and also
     * yields 0.
     */
    private int parseInt(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        try {
            long v = Long.parseLong(text.trim());
            if (v < 0) {
                return 0;
            }
            return (int) Math.min(Integer.MAX_VALUE, v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ── input ───────────────────────────────────────────────────────────────

    @Override
    public void func_146274_d() {
        // One wheel event moves one row, up decreasing the offset; setScroll keeps it at zero or
        // more.
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            setScroll(scrollFor() + (wheel > 0 ? -1 : 1));
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Only the first mouse button is handled.
        if (mouseButton != 0) {
            return;
        }
        int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l, this.scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, this.scale, PANEL_H);

        // Hits come from the last render, so a click targets what was last drawn. Before any
        // render the list is null, and the click simply clears focus.
        SquadHits.TextBtn btn = this.hits == null ? null : SquadHits.dispatch(this.hits, dmx, dmy);
        if (btn == null) {
            // A click on empty space drops focus and selection, so typing stops going into any
            // field.
            this.focus = FOCUS_NONE;
            this.selectAll = false;
            return;
        }
        dispatch(btn);
    }

    private void dispatch(SquadHits.TextBtn btn) {
        String kind = btn.kind;
        // Any click that lands on a hit clears the current notice before it is handled.
        MarketClient.clearNotice();

        if ("tab".equals(kind)) {
            // Switching tabs clears focus and the selected lot, but each tab's scroll offset is
            // kept.
            this.activeTab = parseInt(btn.payload);
            this.focus = FOCUS_NONE;
            this.selectedLotId = -1;
            return;
        }
        if ("focus".equals(kind)) {
            this.focus = parseInt(btn.payload);
            this.selectAll = false;
            return;
        }
        if ("filter".equals(kind)) {
            // Cycles all, buyout only, auction only, then back to all, and returns to the top
            // because the list changes.
            this.filter = (this.filter + 1) % 3;
            setScroll(0);
            return;
        }
        if ("sort".equals(kind)) {
            this.sort = this.sort.next();
            setScroll(0);
            return;
        }
        if ("refresh".equals(kind)) {
            MarketClient.requestSync();
            return;
        }
        if ("page".equals(kind)) {
            // A payload of "next" steps forward by one page of visibleRows; any other payload
            // steps back.
            int step = "next".equals(btn.payload) ? this.visibleRows : -this.visibleRows;
            setScroll(scrollFor() + step);
            return;
        }
        if ("lot".equals(kind)) {
            long id = parseLong(btn.payload);
            // Clicking the selected lot deselects it; the bid buffer is cleared either way so a
            // typed bid never carries over to another lot.
            this.selectedLotId = this.selectedLotId == id ? -1 : id;
            this.bidInput = "";
            return;
        }
        if ("buy".equals(kind)) {
            MarketClient.send(new PacketMarketAction((byte) 2, parseLong(btn.payload)));
            return;
        }
        if ("bid".equals(kind)) {
            long id = parseLong(btn.payload);
            // An empty or zero bid falls back to the lot's minimumBid(), looked up in the
            // unfiltered synced list. If the lot is missing nothing is sent, and the field is only
            // cleared after a send.
            int amount = parseInt(this.bidInput);
            if (amount <= 0) {
                MarketLot lot = findLot(state().lots, id);
                if (lot != null) {
                    amount = lot.minimumBid();
                }
            }
            if (amount > 0) {
                MarketClient.send(PacketMarketAction.bid(id, amount));
                this.bidInput = "";
            }
            return;
        }
        if ("cancel".equals(kind)) {
            MarketClient.send(new PacketMarketAction((byte) 4, parseLong(btn.payload)));
            // After a cancel or admin delete the selection is dropped, since the lot is expected
            // to leave the list.
            this.selectedLotId = -1;
            return;
        }
        if ("admindel".equals(kind)) {
            MarketClient.send(new PacketMarketAction((byte) 7, parseLong(btn.payload)));
            this.selectedLotId = -1;
            return;
        }
        if ("claim".equals(kind)) {
            MarketClient.send(new PacketMarketAction((byte) 5, parseLong(btn.payload)));
            return;
        }
        if ("claimall".equals(kind)) {
            MarketClient.send(new PacketMarketAction((byte) 6));
            return;
        }
        if ("sellslot".equals(kind)) {
            int slot = parseInt(btn.payload);
            // Clicking the chosen slot again clears the selection.
            this.sellSlot = this.sellSlot == slot ? -1 : slot;
            return;
        }
        if ("selltype".equals(kind)) {
            this.sellType = parseInt(btn.payload);
            return;
        }
        if ("sellcur".equals(kind)) {
            this.sellCurrency = parseInt(btn.payload);
            return;
        }
        if ("selldur".equals(kind)) {
            this.sellDurationIndex = parseInt(btn.payload);
            return;
        }
        if ("sellgo".equals(kind)) {
            submitSell();
        }
    }

    private void submitSell() {
        PacketMarketSync s = state();
        // No state, no slot or no positive price returns silently; the Enter key reaches this path
        // without the sellBlocker checks that gate the button.
        if (s == null || this.sellSlot < 0) {
            return;
        }
        int price = parseInt(this.priceInput);
        if (price <= 0) {
            return;
        }
        // An out-of-range duration index or a non-positive duration stops the submit.
        int hours = this.sellDurationIndex < s.durations.length ? s.durations[this.sellDurationIndex] : 0;
        if (hours <= 0) {
            return;
        }
        MarketClient.send(PacketMarketAction.create(this.sellSlot, this.sellType, this.sellCurrency, hours, price));
        // The slot and price fields are reset as soon as the packet is sent, without waiting for a
        // server answer.
        this.sellSlot = -1;
        this.priceInput = "";
    }

    private long parseLong(String text) {
        // Returns -1 for text that is not a number, which matches no lot id.
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Escape works in layers: first it drops focus, then it clears a non-empty search, and
        // only then does it leave the screen.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            if (this.focus != FOCUS_NONE) {
                this.focus = FOCUS_NONE;
                this.selectAll = false;
                return;
            }
            if (!this.searchQuery.isEmpty()) {
                this.searchQuery = "";
                setScroll(0);
                return;
            }
            this.field_146297_k.func_147108_a(null);
            this.field_146297_k.func_71381_h();
            return;
        }

        // With no field focused, E or the key read from the game settings leaves the screen; every
        // other key is ignored.
        if (this.focus == FOCUS_NONE) {
            if (keyCode == Keyboard.KEY_E || keyCode == this.field_146297_k.field_71474_y.field_151445_Q.func_151463_i()) {
                this.field_146297_k.func_147108_a(null);
                this.field_146297_k.func_71381_h();
            }
            return;
        }

        String value = currentBuffer();
        // Every focus except search takes digits only and is capped at 9 characters; search allows
        // 40.
        boolean numeric = this.focus != FOCUS_SEARCH;

        // When GuiScreen.func_146271_m() holds, A marks the whole buffer, but only if the buffer
        // has text.
        if (GuiScreen.func_146271_m() && keyCode == Keyboard.KEY_A) {
            this.selectAll = !value.isEmpty();
            return;
        }
        if (GuiScreen.func_146271_m() && keyCode == Keyboard.KEY_C) {
            // Copying works only on a fully selected buffer and places the whole text on the
            // clipboard.
            if (this.selectAll) {
                GuiScreen.func_146275_d(value);
            }
            return;
        }
        if (GuiScreen.func_146271_m() && keyCode == Keyboard.KEY_V) {
            String clip = GuiScreen.func_146277_j();
            if (clip != null) {
                // Paste replaces a selected buffer or appends to it, then sanitize filters the
                // result and cuts it to the length limit.
                String merged = this.selectAll ? clip : value + clip;
                setBuffer(sanitize(merged, numeric));
                this.selectAll = false;
            }
            return;
        }
        // Backspace empties a selected buffer or drops its last character. The active tab's scroll
        // resets because the search results may change.
        if (keyCode == Keyboard.KEY_BACK) {
            if (this.selectAll) {
                setBuffer("");
                this.selectAll = false;
            } else if (!value.isEmpty()) {
                setBuffer(value.substring(0, value.length() - 1));
            }
            setScroll(0);
            return;
        }
        // Enter submits a bid when the bid field is focused and a lot is selected, or submits the
        // sell form from the price field. Focus is cleared in every case.
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            if (this.focus == FOCUS_BID && this.selectedLotId >= 0) {
                dispatch(new SquadHits.TextBtn("", "bid", Long.toString(this.selectedLotId), (byte) 0));
            } else if (this.focus == FOCUS_PRICE) {
                submitSell();
            }
            this.focus = FOCUS_NONE;
            return;
        }

        // A character is kept only if it passes the field's rule and the buffer is under its
        // limit: a 9-digit price ignores a tenth digit. A selected buffer is replaced by the new
        // character.
        if (numeric ? Character.isDigit(typedChar) : isAllowed(typedChar)) {
            String base = this.selectAll ? "" : value;
            this.selectAll = false;
            if (base.length() < (numeric ? 9 : 40)) {
                setBuffer(base + typedChar);
                setScroll(0);
            }
        }
    }

    /**
     * Disallowed characters are skipped, not treated as an end; copying stops once the limit is
     * reached, so a pasted "12a34" becomes "1234".
     */
    private String sanitize(String text, boolean numeric) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length() && sb.length() < (numeric ? 9 : 40); i++) {
            char c = text.charAt(i);
            if (numeric ? Character.isDigit(c) : isAllowed(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * FOCUS_NONE falls to the search buffer, but the key handler returns before reaching this
     * method in that case.
     */
    private String currentBuffer() {
        switch (this.focus) {
            case FOCUS_BID:   return this.bidInput;
            case FOCUS_PRICE: return this.priceInput;
            case FOCUS_ADMIN: return this.adminInput;
            default:          return this.searchQuery;
        }
    }

    private void setBuffer(String value) {
        switch (this.focus) {
            case FOCUS_BID:   this.bidInput = value; break;
            case FOCUS_PRICE: this.priceInput = value; break;
            case FOCUS_ADMIN: this.adminInput = value; break;
            default:          this.searchQuery = value; break;
        }
    }

    /** Accepts printable characters except DEL and the formatting sign. */
    private static boolean isAllowed(char c) {
        // Control characters below space are rejected too, so the search text cannot bring
        // formatting codes into the drawn input.
        return c >= ' ' && c != '\u007f' && c != '\u00A7';
    }
}
