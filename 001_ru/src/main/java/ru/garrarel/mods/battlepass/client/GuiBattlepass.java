/*
 * Draws a four-tab battle pass screen in a fixed 440 by 270 design space that is scaled to the
 * window, reading its values from the ClientBattlepassData snapshot on every frame. Each frame
 * opens a SquadHits list, and the draw helpers add clickable rectangles to it (tabs, claim slots,
 * PRIME, reroll, shop and pager buttons), each tagged with a kind and a payload string. The mouse
 * handler maps a click into design coordinates and dispatches it against that list. handleHit then
 * turns the kind into a tab switch, a scroll step or a packet to the server. Hovered elements
 * leave their lines in hoverLines, which is drawn last so it sits above all content, and the exp
 * multipliers in the footer, quest rows and PRIME tooltip all come from combineMult.
 */
package ru.garrarel.mods.battlepass.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.battlepass.BattlepassMod;
import ru.garrarel.mods.battlepass.common.RewardView;
import ru.garrarel.mods.battlepass.network.PacketBattlepassData;
import ru.garrarel.mods.battlepass.network.PacketBuyExp;
import ru.garrarel.mods.battlepass.network.PacketBuyPrime;
import ru.garrarel.mods.battlepass.network.PacketClaim;
import ru.garrarel.mods.battlepass.network.PacketRequestData;
import ru.garrarel.mods.battlepass.network.PacketRerollQuests;
import ru.garrarel.squads.client.gui.SquadHits;

/**
 * Client UI: 4 tabs — Pass / Top-10 / Quests / Shop. Redraws from the
 * {@link ClientBattlepassData} snapshot (the refresh button requests a new one).
 */
@SideOnly(Side.CLIENT)
public class GuiBattlepass extends GuiScreen {

    /**
     * Layout coordinates in this class are design units inside a PANEL_W by PANEL_H panel. Only
     * computeScale, drawDim, pushPanel and the mouse conversions see the real screen size.
     */
    private static final int PANEL_W = 440;
    private static final int PANEL_H = 270;
    private static final int PAD = 8;       // outer margin / content inset
    private static final int HEADER_H = 24; // title bar height
    private static final int TAB_H = 15;    // tab button height
    private static final int FOOTER_H = 46; // pass-tab footer band height
    private static final int COL_W = 46;    // horizontal level column pitch
    private static final int SLOT = 26;     // reward slot edge
    private static final int GUTTER = 60;   // left column with the branch chips

    /**
     * Static, so every instance of this screen shares one renderer. drawItem sets one of its
     * fields to 100 and back to 0 around each item draw.
     */
    private static final RenderItem ITEM_RENDER = new RenderItem();
    /**
     * Created lazily the first time the shop tab reaches its card grid, then reused by all later
     * frames and instances.
     */
    private static ItemStack EXP_ICON;

    /**
     * Recomputed in the init method from the screen size. The render and mouse code pass it to
     * BattlepassStyle to map between window and design coordinates.
     */
    private double scale = 1.0;  // panel scale for the current screen size
    /**
     * 0 is the pass, 1 the rating, 2 the quests; any other value draws the shop. It changes only
     * through a "tab" hit.
     */
    private int tab = 0;
    /**
     * The wheel and the next arrow raise it with no upper bound. drawPassTab pulls it back to
     * levelCount minus the visible columns on the following frame.
     */
    private int scrollCol = 0; // horizontal pass scroll (columns), clamped while rendering
    private int listScroll = 0; // list scroll offset, reset on tab change
    /**
     * Hit list from the latest frame. The click handler dispatches against it, so a click acts on
     * what was drawn last. It stays null until the first frame has been drawn.
     */
    private List<SquadHits.Hit> hits;
    /**
     * Tooltip requested by whatever was hovered this frame. When several elements set it in one
     * frame, the one drawn last wins, because each assignment replaces the list.
     */
    private List<String> hoverLines;
    /**
     * Design-space mouse position that the tooltip box is anchored to.
     */
    private int hoverX, hoverY;

    @Override
    public boolean func_73868_f() {
        return false; // the game keeps running while the pass is open
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Recomputed each time this method runs. The button list is cleared first, so repeated
        // calls do not stack duplicate buttons.
        scale = BattlepassStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
        field_146292_n.clear();
        int btnW = 64;
        int btnH = 14;
        // btnY = 8 + (24 - 14) / 2 = 13 centres the 14-high buttons in the header bar. closeX =
        // 440 - 8 - 64 = 368 puts the first button against the right inset, and the second sits 4
        // units to its left at 300. Both are placed in design coordinates, which is why mouse
        // events are converted before reaching super.
        int btnY = PAD + (HEADER_H - btnH) / 2;
        int closeX = PANEL_W - PAD - btnW;
        // Id 0 is the button the button handler uses to dismiss the screen; id 1 is the one that
        // asks the server for a fresh snapshot.
        field_146292_n.add(new BattlepassStyle.FlatButton(0, closeX, btnY, btnW, btnH, "\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
        field_146292_n.add(new BattlepassStyle.FlatButton(1, closeX - btnW - 4, btnY, btnW, btnH, "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c"));
    }

    public void onDataUpdated() {
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) {
            field_146297_k.func_147108_a(null);
        } else if (button.field_146127_k == 1) {
            // Only a request is sent from here. The screen keeps drawing the old snapshot until
            // ClientBattlepassData holds new data.
            BattlepassMod.NETWORK.sendToServer(new PacketRequestData());
        }
    }

    /**
     * Per-frame draw: dims the background, then draws the header, tabs and the selected tab inside
     * the scaled panel. The vanilla buttons and the tooltip follow, and the panel transform is
     * popped last.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Reset first, so a tooltip appears only on frames where something is still under the
        // cursor.
        hoverLines = null;
        BattlepassStyle.drawDim(field_146294_l, field_146295_m);
        // The mouse is converted into design coordinates once. The same values drive every hover
        // test here and the vanilla button hover passed to super.
        int dmx = BattlepassStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = BattlepassStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        // Everything up to popPanel is drawn inside the scaled panel transform, including the
        // tooltip. That is why drawTooltip clamps against PANEL_W and PANEL_H.
        BattlepassStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);
        BattlepassStyle.drawPanel(PANEL_W, PANEL_H);
        FontRenderer fr = field_146289_q;
        // A fresh hit list for this frame; the draw helpers below add rectangles to it. The
        // finally block closes the session even if a draw call throws.
        hits = SquadHits.begin();
        try {
            drawHeader(fr);
            drawTabs(fr, dmx, dmy);
            int contentX = PAD;
            // 8 + 24 + 5 + 15 + 5 = 57: the tab row starts 5 below the header and the content 5
            // below the tabs. contentW is 440 - 16 = 424.
            int contentY = PAD + HEADER_H + 5 + TAB_H + 5; // below the header and the tab row
            int contentW = PANEL_W - PAD * 2;
            // 270 - 57 - 8 - 46 = 159 high on the pass tab. fullH is 205 for the other tabs, which
            // have no footer band.
            int contentH = PANEL_H - contentY - PAD - FOOTER_H; // pass tab height, above the footer
            int fullH = PANEL_H - contentY - PAD;              // quests/rating/shop use the full body

            // Until the first snapshot arrives, no tab body is drawn. The tabs above and the
            // header buttons still respond.
            if (!ClientBattlepassData.isLoaded()) {
                drawCenteredHint(fr, contentX, contentY, contentW, contentH,
                        "\u00a77\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0434\u0430\u043d\u043d\u044b\u0445...", "");
            } else if (tab == 0) {
                drawPassTab(fr, contentX, contentY, contentW, contentH, dmx, dmy);
                drawFooter(fr, dmx, dmy);
            } else if (tab == 1) {
                drawRatingTab(fr, contentX, contentY, contentW, fullH, dmx, dmy);
            } else if (tab == 2) {
                drawQuestsTab(fr, contentX, contentY, contentW, fullH, dmx, dmy);
            } else {
                drawShopTab(fr, contentX, contentY, contentW, fullH, dmx, dmy);
            }

            // Drawn after the tab content so the vanilla buttons sit on top. They receive design
            // coordinates to match their design-space positions.
            super.func_73863_a(dmx, dmy, partialTicks);
        } finally {
            SquadHits.end();
        }
        // Drawn after the hit session closes and last inside the panel, so the box covers every
        // other element.
        if (hoverLines != null && !hoverLines.isEmpty()) {
            drawTooltip(fr, hoverLines, hoverX, hoverY);
        }
        BattlepassStyle.popPanel();
    }

    private void drawHeader(FontRenderer fr) {
        // The header spans the panel width minus PAD on each side, from y 8 to y 32.
        int hx = PAD, hy = PAD, hx2 = PANEL_W - PAD, hy2 = PAD + HEADER_H;
        BattlepassStyle.gradientV(hx, hy, hx2, hy2, -14542573, -15462901);
        BattlepassStyle.drawBorder(hx, hy, hx2, hy2, -13884900);
        BattlepassStyle.drawHrGlow(hx + 2, hy2 - 1, hx2 - 2, -26051);

        // Star chip, left.
        int chipW = 14;
        BattlepassStyle.drawAccentBar(hx + 4, hy + 4, hx + 4 + chipW, hy2 - 4);
        fr.func_78261_a("\u00a7l\u2726", hx + 4 + (chipW - 6) / 2, hy + 8, -2322);

        // Title next to the chip; the season status is centred separately.
        fr.func_78261_a("\u00a7l\u00a7f\u0411\u043e\u0435\u0432\u043e\u0439 \u043f\u0440\u043e\u043f\u0443\u0441\u043a \u00a76\u00a7lSCS",
                hx + 4 + chipW + 8, hy + 8, -2322);

        // Blank while loading and the ended text when the season is inactive. Otherwise it shows a
        // countdown to seasonEndDate; a negative daysLeft selects a label with no date or
        // countdown.
        String season;
        if (!ClientBattlepassData.isLoaded()) {
            season = "";
        } else if (!ClientBattlepassData.seasonActive()) {
            season = "\u00a7c\u0421\u0415\u0417\u041e\u041d \u0417\u0410\u0412\u0415\u0420\u0428\u0401\u041d";
        } else {
            int days = ClientBattlepassData.daysLeft();
            int hours = ClientBattlepassData.hoursLeft();
            if (days < 0) {
                season = "\u00a77\u0421\u0435\u0437\u043e\u043d: \u00a7a\u0431\u0435\u0441\u0441\u0440\u043e\u0447\u043d\u043e";
            } else {
                season = "\u00a77\u0434\u043e \u00a7f" + ClientBattlepassData.seasonEndDate()
                        + " \u00a78\u00b7 \u00a76" + days + "\u00a77\u0434 \u00a76" + hours + "\u00a77\u0447";
            }
        }
        if (!season.isEmpty()) {
            int sw = fr.func_78256_a(BattlepassStyle.stripFmt(season));
            // Centred on the panel and then shifted 28 units right. For example, a 100-wide status
            // text starts at (440 - 100) / 2 + 28 = 198.
            fr.func_78261_a(season, (PANEL_W - sw) / 2 + 28, hy + 8, -5004392);
        }
    }

    private void drawTabs(FontRenderer fr, int dmx, int dmy) {
        // The tab row sits at y = 8 + 24 + 5 = 37, directly under the header.
        int y = PAD + HEADER_H + 5;
        int x = PAD;
        String[] labels = {"\u041f\u0440\u043e\u043f\u0443\u0441\u043a", "\u0420\u0435\u0439\u0442\u0438\u043d\u0433", "\u0417\u0430\u0434\u0430\u043d\u0438\u044f", "\u041c\u0430\u0433\u0430\u0437\u0438\u043d"};
        String[] glyphs = {"\u00a76\u2726", "\u00a7e\u2605", "\u00a7a\u2738", "\u00a7b\u2756"};
        int w = 79;
        int gap = 4;
        for (int i = 0; i < labels.length; i++) {
            // Each tab is 79 wide with a 4 gap, a pitch of 83. Tab 0 starts at 8 and tab 3 at 257,
            // ending at 336, well short of the panel's right edge.
            int bx = x + i * (w + gap);
            boolean active = i == tab;
            boolean hover = dmx >= bx && dmx < bx + w && dmy >= y && dmy < y + TAB_H;
            if (active) {
                // Active tab = gradient fill + accent border + bright underline + soft glow.
                BattlepassStyle.drawGlow(bx, y, bx + w, y + TAB_H, 788491812, 2);
                BattlepassStyle.gradientV(bx, y, bx + w, y + TAB_H, -34258, -4703216);
                // light highlight on the top half
                BattlepassStyle.gradientV(bx, y, bx + w, y + TAB_H / 2, 956301311, 0);
                BattlepassStyle.drawBorder(bx, y, bx + w, y + TAB_H, -30147);
                Gui.func_73734_a(bx + 6, y + TAB_H, bx + w - 6, y + TAB_H + 1, -26051);
            } else {
                BattlepassStyle.gradientV(bx, y, bx + w, y + TAB_H,
                        hover ? -14542315 : -15331056, -15594229);
                BattlepassStyle.drawBorder(bx, y, bx + w, y + TAB_H, -13884900);
            }
            String lab = (active ? "\u00a7f" : (hover ? "\u00a7f" : "\u00a77")) + labels[i];
            String full = glyphs[i] + " " + lab;
            int tw = fr.func_78256_a(BattlepassStyle.stripFmt(full));
            fr.func_78261_a(full, bx + (w - tw) / 2, y + 3,
                    active ? -2322 : (hover ? -2322 : -5004392));
            // Every tab registers a hit, the active one included. Its payload is the tab index as
            // text, which handleHit parses back into tab.
            SquadHits.add(bx, y, w, TAB_H, new SquadHits.TextBtn(labels[i], "tab", String.valueOf(i), (byte) 0));
        }
    }

    /**
     * Draws up to visibleCols level columns, each with a PRIME slot on top, a level marker with
     * its exp threshold, and a free slot below. The pager follows, and once the season has ended a
     * covering overlay is drawn last.
     */
    private void drawPassTab(FontRenderer fr, int cx, int cy, int cw, int ch, int dmx, int dmy) {
        BattlepassStyle.drawInset(cx, cy, cx + cw, cy + ch);

        int levelCount = ClientBattlepassData.levelCount();
        int railX = cx + GUTTER;                       // first level column
        int railRight = cx + cw - 6;
        // With contentX 8 and width 424, railX is 68 and railRight 426, so (426 - 68) / 46 = 7
        // columns are shown. The max with 1 keeps at least one column in a narrower body.
        int visibleCols = Math.max(1, (railRight - railX) / COL_W);
        // With 50 levels and 7 visible columns, scrollCol can reach 43. If the level count is no
        // more than the visible columns, the limit is 0. The clamp also catches overshoot from the
        // wheel and the pager, which only increment.
        int maxScroll = Math.max(0, levelCount - visibleCols);
        if (scrollCol > maxScroll) scrollCol = maxScroll;
        if (scrollCol < 0) scrollCol = 0;

        // Vertical bands: donate row on top, level rail, free row
        // below — everything vertically centred in the pass area.
        int baseY = cy + Math.max(6, (ch - 116) / 2);
        int donateSlotY = baseY + 14;  // top reward slot edge
        int railY = baseY + 50;        // level number line
        int freeSlotY = baseY + 80;    // bottom reward slot edge

        // Channel chips in the left gutter, vertically centred on their row.
        drawBranchChip(fr, cx + 5, donateSlotY - 1, GUTTER - 12, 28,
                "\u00a7e\u2726 PRIME", -11702, -19907);
        fr.func_78261_a("\u00a77\u00a7l\u0423\u0420\u041e\u0412\u0415\u041d\u042c", cx + 8, railY + 2, -5004392);
        drawBranchChip(fr, cx + 5, freeSlotY - 1, GUTTER - 12, 28,
                "\u00a7a\u2726 \u0424\u0410\u0420\u041c", -11870592, -13853094);

        // Vertical tier strip: one continuous band behind each 5/10 level column so
        // the milestone reads top-to-bottom.
        int curLevel = ClientBattlepassData.currentLevel();
        int stripTop = donateSlotY - 5;
        int stripBot = freeSlotY + SLOT + 5;
        // Column vis shows level scrollCol + vis + 1, so levels are 1-based and scrollCol 0 starts
        // at level 1. The break ends the row when the levels run out before the columns do.
        for (int vis = 0; vis < visibleCols; vis++) {
            int level = scrollCol + vis + 1;
            if (level > levelCount) break;
            int colX = railX + vis * COL_W;
            // The slot is centred in its column with (46 - 26) / 2 = 10 units of margin on each
            // side.
            int slotX = colX + (COL_W - SLOT) / 2;
            boolean reached = level <= curLevel;
            // Multiples of 10 are tested first, so level 20 gets tier 10 rather than 5. Level 15
            // gets 5 and level 7 gets 0.
            int tier = level % 10 == 0 ? 10 : (level % 5 == 0 ? 5 : 0);

            if (tier == 10) {
                int sx0 = colX + 2, sx1 = colX + COL_W - 2;
                int gold = 16765514;
                // The alpha byte is ORed over one RGB value, so the strip fades from 0x30 to 0x0C
                // alpha top to bottom. It spans from 5 above the donate slot to 5 below the free
                // slot.
                BattlepassStyle.gradientV(sx0, stripTop, sx1, stripBot, 0x30000000 | gold, 0x0C000000 | gold);
                BattlepassStyle.drawBorder(sx0, stripTop, sx1, stripBot, 0x80000000 | gold);
                Gui.func_73734_a(sx0, stripTop, sx1, stripTop + 1, -11702);
                Gui.func_73734_a(sx0, stripBot - 1, sx1, stripBot, -11702);
            } else if (tier == 5) {
                int sx0 = colX + 3, sx1 = colX + COL_W - 3;
                int amber = 16757309;
                BattlepassStyle.gradientV(sx0, stripTop, sx1, stripBot, 0x22000000 | amber, 0x00000000);
            }

            // Tier badge above the donate row.
            if (tier == 10) {
                String tag = "\u00a76\u00a7l\u2605 " + level;
                int tgw = fr.func_78256_a(BattlepassStyle.stripFmt(tag));
                fr.func_78261_a(tag, colX + (COL_W - tgw) / 2, donateSlotY - 13, -11702);
            } else if (tier == 5) {
                String tag = "\u00a7e\u2726";
                int tgw = fr.func_78256_a(BattlepassStyle.stripFmt(tag));
                fr.func_78261_a(tag, colX + (COL_W - tgw) / 2, donateSlotY - 12, -14807);
            }

            // The top slot is the PRIME branch (donate true) from donateView. The bottom slot
            // drawn later is the free branch from mainView.
            drawRewardSlot(fr, ClientBattlepassData.donateView(level), slotX, donateSlotY,
                    level, true, reached, tier, dmx, dmy);

            String lvlStr = (tier == 10 ? "\u00a76\u00a7l" : (tier == 5 ? "\u00a7e" : "\u00a7f")) + level;
            int lw = fr.func_78256_a(BattlepassStyle.stripFmt(lvlStr));
            int nx = colX + COL_W / 2;
            int numY = railY;
            int lineY = railY + 11;
            // Second line under the marker: the EXP threshold of the level, so
            // the farm goal reads without hovering.
            int thrY = railY + 18;
            boolean gold = tier != 0;
            // Pass line to the previous marker: bright where reached, dim ahead.
            if (vis > 0) {
                if (reached) {
                    // The connector runs from 5 right of the previous column's centre to 5 left of
                    // this one, 36 units for the 46-unit pitch.
                    BattlepassStyle.gradientH(nx - COL_W + 5, lineY, nx - 5, lineY + 1,
                            -4703216, -26051);
                } else {
                    BattlepassStyle.drawHr(nx - COL_W + 5, lineY, nx - 5, -13884900);
                }
            }
            // Marker plate: 10 > 5 > regular by size/colour.
            int half = tier == 10 ? 6 : (tier == 5 ? 5 : 4);
            // Milestone columns glow even before they are reached; ordinary columns glow only once
            // reached.
            if (reached || gold) {
                BattlepassStyle.drawGlow(nx - half, lineY - half, nx + half, lineY + half,
                        gold ? 1442803236 : 788491812, tier == 10 ? 2 : 1);
            }
            if (gold) {
                if (reached) {
                    BattlepassStyle.gradientV(nx - half, lineY - half, nx + half, lineY + half, -11702, -4703216);
                } else {
                    Gui.func_73734_a(nx - half, lineY - half, nx + half, lineY + half, -15331056);
                }
                BattlepassStyle.drawBorder(nx - half, lineY - half, nx + half, lineY + half, -11702);
            } else if (reached) {
                BattlepassStyle.gradientV(nx - half, lineY - half, nx + half, lineY + half, -34258, -4703216);
                BattlepassStyle.drawBorder(nx - half, lineY - half, nx + half, lineY + half, -30147);
            } else {
                Gui.func_73734_a(nx - half, lineY - half, nx + half, lineY + half, -15331056);
                BattlepassStyle.drawBorder(nx - half, lineY - half, nx + half, lineY + half, -13884900);
            }
            fr.func_78261_a(lvlStr, nx - lw / 2, numY,
                    reached ? -2322 : (gold ? -19907 : -5004392));

            // The number comes from ClientBattlepassData.threshold for this level. Its colour is
            // gold on milestones, otherwise brighter once the level is reached.
            String thr = (gold ? "\u00a76" : "\u00a78") + ClientBattlepassData.threshold(level);
            int tw = fr.func_78256_a(BattlepassStyle.stripFmt(thr));
            fr.func_78276_b(thr, nx - tw / 2, thrY,
                    gold ? -19907 : (reached ? -26051 : -9741746));

            drawRewardSlot(fr, ClientBattlepassData.mainView(level), slotX, freeSlotY,
                    level, false, reached, tier, dmx, dmy);
        }

        // The pager sits 12 units above the bottom of the pass area, at y 204 with the default
        // layout.
        drawHPager(fr, cx, cy + ch - 12, cw, scrollCol, levelCount, visibleCols, dmx, dmy);

        // The overlay is drawn after the slots, which have already added any claim hits for this
        // frame.
        if (!ClientBattlepassData.seasonActive()) {
            // Overlay over the reward rows (header/tabs above stay interactive).
            Gui.func_73734_a(cx + 1, cy + 1, cx + cw - 1, cy + ch - 1, -871757816);
            String t = "\u00a7c\u00a7l\u0411\u043e\u0435\u0432\u043e\u0439 \u043f\u0440\u043e\u043f\u0443\u0441\u043a \u0437\u0430\u0432\u0435\u0440\u0448\u0451\u043d";
            int tw = fr.func_78256_a(BattlepassStyle.stripFmt(t));
            fr.func_78261_a(t, cx + (cw - tw) / 2, cy + ch / 2 - 8, -42422);
            String s = "\u00a77\u041d\u0430\u0433\u0440\u0430\u0434\u044b \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b. \u0421\u043f\u0430\u0441\u0438\u0431\u043e \u0437\u0430 \u0438\u0433\u0440\u0443!";
            int sw = fr.func_78256_a(BattlepassStyle.stripFmt(s));
            fr.func_78276_b(s, cx + (cw - sw) / 2, cy + ch / 2 + 4, -5004392);
        }
    }

    /** Channel chip in the gutter: accent bar + label. */
    private void drawBranchChip(FontRenderer fr, int x, int y, int w, int h, String label, int accent, int accent2) {
        BattlepassStyle.gradientV(x, y, x + w, y + h, -15331056, -15594229);
        BattlepassStyle.drawBorder(x, y, x + w, y + h, -13884900);
        // A 2-wide strip on the chip's left edge fades from accent to accent2; accent also colours
        // the label.
        BattlepassStyle.gradientV(x, y, x + 2, y + h, accent, accent2);
        fr.func_78261_a(label, x + 6, y + (h - 8) / 2, accent);
    }

    private void drawRewardSlot(FontRenderer fr, RewardView view, int x, int y,
                                int level, boolean donate, boolean reached, int tier, int dmx, int dmy) {
        // The hover test uses half-open bounds, so a 26-wide slot at x covers x through x + 25.
        boolean hover = dmx >= x && dmx < x + SLOT && dmy >= y && dmy < y + SLOT;
        // Both flags are read from the snapshot for this branch and level, not worked out here.
        boolean claimed = ClientBattlepassData.isClaimed(donate, level);
        boolean claimable = ClientBattlepassData.isClaimable(donate, level);

        // Ready-to-claim rewards pulse with a soft amber glow.
        if (claimable) {
            float p2 = BattlepassStyle.pulse(1400L);
            // If pulse returns values from 0 to 1, alpha moves between 48 and 112. The shift
            // places it in the top byte over a fixed RGB.
            int a = (int) (48.0F + 64.0F * p2);
            int glow = (a << 24) | 0x00FF6E24;
            BattlepassStyle.drawGlow(x, y, x + SLOT, y + SLOT, glow, 3);
        }
        BattlepassStyle.gradientV(x, y, x + SLOT, y + SLOT,
                hover ? -14542315 : -15331056, -15725814);
        // Thin branch-coloured strip along the top edge.
        int tint = donate ? -11702 : -11870592;
        // Keeps the tint's RGB and replaces its alpha with 0x66.
        Gui.func_73734_a(x + 1, y + 1, x + SLOT - 1, y + 2, 0x66000000 | (tint & 0x00FFFFFF));

        // Border: amber "claim me" > green claimed > gold for unlocked donate > dim.
        int border;
        if (claimable) border = -26051;
        else if (claimed) border = -11870592;
        else if (reached) border = donate ? -19907 : -13884900;
        else border = -13884900;
        BattlepassStyle.drawBorder(x, y, x + SLOT, y + SLOT, border);

        // Level-tier frame: 10 = gold ring, 5 = lighter gold ring.
        if (tier == 10) {
            BattlepassStyle.drawBorder(x - 1, y - 1, x + SLOT + 1, y + SLOT + 1, -11702);
        } else if (tier == 5) {
            BattlepassStyle.drawBorder(x - 1, y - 1, x + SLOT + 1, y + SLOT + 1, -19907);
        }

        // A null view draws a pulsing placeholder with its own tooltip. It returns before the
        // claim hit is added, so such a slot is not clickable even when claimable.
        if (view == null) {
            float p = BattlepassStyle.pulse(2000L);
            int qa = (int) (24.0F + 40.0F * p);
            BattlepassStyle.drawGlow(x, y, x + SLOT, y + SLOT, (qa << 24) | 0x00FF6E24, 2);
            String q = "\u00a76\u00a7l?";
            int qw = fr.func_78256_a(BattlepassStyle.stripFmt(q));
            // The glyph colour switches at the midpoint of the pulse value.
            int qColor = p > 0.5f ? -11702 : -19907;
            fr.func_78261_a(q, x + (SLOT - qw) / 2, y + 9, qColor);
            if (hover) {
                List<String> lines = new ArrayList<String>();
                lines.add("\u00a76\u00a7l??? \u0421\u0435\u043a\u0440\u0435\u0442\u043d\u0430\u044f \u043d\u0430\u0433\u0440\u0430\u0434\u0430");
                lines.add((donate ? "\u00a76\u2726 \u0412\u0435\u0442\u043a\u0430 PRIME" : "\u00a7a\u2726 \u0411\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u0430\u044f \u0432\u0435\u0442\u043a\u0430")
                        + " \u00a78\u00b7 \u00a77\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u00a7f" + level);
                lines.add("");
                lines.add("\u00a77\u0421\u043e\u0434\u0435\u0440\u0436\u0438\u043c\u043e\u0435 \u043f\u043e\u043a\u0430 \u0434\u0435\u0440\u0436\u0438\u0442\u0441\u044f \u0432 \u0442\u0430\u0439\u043d\u0435...");
                lines.add("\u00a7e\u0421\u043b\u0435\u0434\u0438\u0442\u0435 \u0437\u0430 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f\u043c\u0438 \u0441\u0435\u0437\u043e\u043d\u0430!");
                hoverLines = lines;
                hoverX = dmx;
                hoverY = dmy;
            }
            return;
        }

        ItemStack icon = view.icon();
        // The colour is reset to white before and after the item draw. This stops an earlier tint
        // from colouring the icon and stops icon state from leaking into later fills.
        GL11.glColor4f(1F, 1F, 1F, 1F);
        drawItem(icon, x + 5, y + 5);
        GL11.glColor4f(1F, 1F, 1F, 1F);

        // Only one corner mark is drawn: claimed first, then locked, then claimable, then a PRIME
        // slot without PRIME. A reached free slot that is neither claimed nor claimable gets no
        // mark.
        if (claimed) {
            Gui.func_73734_a(x, y, x + SLOT, y + SLOT, -1728053248);
            fr.func_78261_a("\u00a7a\u2714", x + SLOT - 8, y + 1, -11870592); // ✔
        } else if (!reached) {
            Gui.func_73734_a(x, y, x + SLOT, y + SLOT, -1442840576);
            fr.func_78261_a("\u00a77\u25ca", x + SLOT - 7, y + 1, -9741746); // ◊ lock
        } else if (claimable) {
            fr.func_78261_a("\u00a7e!", x + SLOT - 6, y + 1, -14807);
        } else if (donate && !ClientBattlepassData.prime()) {
            Gui.func_73734_a(x, y, x + SLOT, y + SLOT, -2013265920);
            fr.func_78261_a("\u00a76$", x + SLOT - 7, y + 1, -14807); // $ needs a premium pass
        }

        if (hover) {
            hoverLines = buildTooltip(view, donate, level, claimed, claimable, reached);
            hoverX = dmx;
            hoverY = dmy;
        }
        if (claimable) {
            // The payload joins level and branch with a bar; level 12 on the PRIME branch gives
            // "12|1", which handleHit splits back apart.
            SquadHits.add(x, y, SLOT, SLOT, new SquadHits.TextBtn("", "claim", level + "|" + (donate ? 1 : 0), (byte) 0));
        }
    }

    /**
     * Builds the title, the branch and level line, then either the item list or the description
     * lines, a blank spacer, and a status line. The status follows the same precedence as the
     * slot's corner mark.
     */
    private List<String> buildTooltip(RewardView view, boolean donate, int level, boolean claimed, boolean claimable, boolean reached) {
        List<String> lines = new ArrayList<String>();
        lines.add(view.title);
        lines.add((donate ? "\u00a76\u2726 \u0412\u0435\u0442\u043a\u0430 PRIME" : "\u00a7a\u2726 \u0411\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u0430\u044f \u0432\u0435\u0442\u043a\u0430")
                + " \u00a78\u00b7 \u00a77\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u00a7f" + level);
        // Items take priority: the description is used only when the item list is empty. It is
        // split on newlines into separate tooltip lines.
        if (!view.items.isEmpty()) {
            for (ItemStack is : view.items) {
                // Each item line shows the stack's display name followed by its stack size.
                lines.add("\u00a77" + is.func_82833_r() + " \u00a78x" + is.field_77994_a);
            }
        } else if (view.description != null && !view.description.isEmpty()) {
            for (String l : view.description.split("\n")) {
                lines.add(l);
            }
        }
        lines.add("");
        if (claimed) {
            lines.add("\u00a78\u0423\u0436\u0435 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u043e");
        } else if (claimable) {
            lines.add("\u00a7e\u25b6 \u041d\u0430\u0436\u043c\u0438\u0442\u0435, \u0447\u0442\u043e\u0431\u044b \u0437\u0430\u0431\u0440\u0430\u0442\u044c");
        } else if (!reached) {
            lines.add("\u00a7c\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0435\u0449\u0451 \u043d\u0435 \u0434\u043e\u0441\u0442\u0438\u0433\u043d\u0443\u0442");
        } else if (donate && !ClientBattlepassData.prime()) {
            lines.add("\u00a7c\u0422\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044f \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 PRIME");
        }
        return lines;
    }

    private void drawFooter(FontRenderer fr, int dmx, int dmy) {
        // Without a snapshot the footer is skipped entirely.
        PacketBattlepassData d = ClientBattlepassData.get();
        if (d == null) return;
        // fy = 270 - 8 - 46 = 216, so the footer fills the last 46 units above the bottom inset.
        int fy = PANEL_H - PAD - FOOTER_H;
        BattlepassStyle.drawInset(PAD, fy, PANEL_W - PAD, PANEL_H - PAD);
        // Crisp top divider (inside the inset) separating footer from the pass area.
        BattlepassStyle.drawHrGlow(PAD + 4, fy + 1, PANEL_W - PAD - 4, -26051);

        int curLevel = ClientBattlepassData.currentLevel();
        int maxLevel = ClientBattlepassData.levelCount();
        int exp = d.exp;

        // Row 1: level + overall exp, progress right-aligned.
        fr.func_78261_a("\u00a76\u2726 \u00a77\u0423\u0440\u043e\u0432\u0435\u043d\u044c: \u00a7f\u00a7l" + curLevel + "\u00a77/\u00a7f" + maxLevel
                + "   \u00a77\u041e\u043f\u044b\u0442: \u00a76" + exp, PAD + 8, fy + 6, -2322);
        // Progress is measured inside the current level. With threshold(3) 300, threshold(4) 500
        // and exp 420, segTotal is 200 and segHave 120, so 80 exp remain and the bar is at 0.6. At
        // level 0 the base is 0.
        int cur = curLevel >= 1 ? ClientBattlepassData.threshold(curLevel) : 0;
        int next = curLevel < maxLevel ? ClientBattlepassData.threshold(curLevel + 1) : cur;
        // At max level next equals cur. The max with 1 keeps the bar fraction from dividing by
        // zero.
        int segTotal = Math.max(1, next - cur);
        // Clamped to 0 through segTotal, so exp below the base or past the next threshold still
        // gives a fraction between 0 and 1.
        int segHave = Math.min(segTotal, Math.max(0, exp - cur));
        String prog = curLevel < maxLevel
                ? "\u00a77\u0414\u043e \u00a7f" + (curLevel + 1) + " \u00a77\u0443\u0440.: \u00a76" + (segTotal - segHave) + " \u00a77\u043e\u043f\u044b\u0442\u0430"
                : "\u00a7a\u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u044b\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c!";
        int pw = fr.func_78256_a(BattlepassStyle.stripFmt(prog));
        fr.func_78261_a(prog, PANEL_W - PAD - 8 - pw, fy + 6, -5004392);

        // Progress bar, full inner width.
        int barX = PAD + 8;
        int barY = fy + 17;
        int barW = PANEL_W - PAD * 2 - 16;
        int barH = 5;
        BattlepassStyle.drawProgressBar(barX, barY, barW, barH, (float) segHave / segTotal);

        // Row 2: today's online bonus state.
        int h = d.onlineSeconds / 3600;
        int m = (d.onlineSeconds % 3600) / 60;
        // The online reward uses the combined online multiplier. Above 1, the label shows the base
        // struck through, then the boosted value.
        double om = clientOnlineMult();
        String expPart = boostedExpLabel(d.onlineExpReward, om) + " \u00a77\u043e\u043f\u044b\u0442\u0430";
        String online = "\u00a77\u041e\u043d\u043b\u0430\u0439\u043d \u0441\u0435\u0433\u043e\u0434\u043d\u044f: \u00a7f"
                + h + "\u0447 " + m + "\u043c \u00a78/ \u00a77\u043d\u043e\u0440\u043c\u0430 \u00a7f" + d.onlineHoursForBonus
                + "\u0447 \u00a78\u2014 "
                + (d.onlineRewarded ? "\u00a7a\u0431\u043e\u043d\u0443\u0441 \u043f\u043e\u043b\u0443\u0447\u0435\u043d"
                : "\u00a7e\u0432 \u043f\u0440\u043e\u0446\u0435\u0441\u0441\u0435 \u00a78(" + expPart + "\u00a78)");
        fr.func_78276_b(online, PAD + 8, fy + 27, -5004392);

        // PRIME button / active indicator (bottom-right), inside the footer band.
        int pbW = 150, pbH = 13, pbX = PANEL_W - PAD - pbW, pbY = fy + FOOTER_H - pbH - 5;
        // With PRIME this area is a badge with a tooltip and no hit. Without PRIME, the buy button
        // is drawn and registered only while the season is active; after the season this area
        // stays empty.
        if (d.prime) {
            // Active = badge; hovering it lists the perks.
            BattlepassStyle.drawGlow(pbX, pbY, pbX + pbW, pbY + pbH, 675930342, 2);
            BattlepassStyle.gradientV(pbX, pbY, pbX + pbW, pbY + pbH, -15585222, -15982810);
            BattlepassStyle.drawBorder(pbX, pbY, pbX + pbW, pbY + pbH, -11935514);
            String t = "\u00a7b\u2726 PRIME \u0430\u043a\u0442\u0438\u0432\u0435\u043d";
            int tw = fr.func_78256_a(BattlepassStyle.stripFmt(t));
            fr.func_78261_a(t, pbX + (pbW - tw) / 2, pbY + (pbH - 8) / 2, -11935514);
            if (dmx >= pbX && dmx < pbX + pbW && dmy >= pbY && dmy < pbY + pbH) {
                hoverLines = buildPrimeTooltip();
                hoverX = dmx;
                hoverY = dmy;
            }
        } else if (ClientBattlepassData.seasonActive()) {
            boolean hover = dmx >= pbX && dmx < pbX + pbW && dmy >= pbY && dmy < pbY + pbH;
            float p2 = BattlepassStyle.pulse(1800L);
            int ga = (int) (34.0F + 36.0F * p2);         // breathing halo alpha
            BattlepassStyle.drawGlow(pbX, pbY, pbX + pbW, pbY + pbH, (ga << 24) | 0x00FF6E24, 2);
            BattlepassStyle.gradientH(pbX, pbY, pbX + pbW, pbY + pbH, hover ? -26051 : -1549796, hover ? -19907 : -4703216);
            BattlepassStyle.gradientV(pbX, pbY, pbX + pbW, pbY + pbH / 2, 872415231, 0);
            BattlepassStyle.drawBorder(pbX, pbY, pbX + pbW, pbY + pbH, -30147);
            String t = "\u00a7f\u00a7l\u2726 \u041a\u0443\u043f\u0438\u0442\u044c PRIME \u00a7e" + d.primeCost + " \u041c\u041b\u041a";
            int tw = fr.func_78256_a(BattlepassStyle.stripFmt(t));
            fr.func_78261_a(t, pbX + (pbW - tw) / 2, pbY + (pbH - 8) / 2, -2322);
            // Empty payload: handleHit sends a PRIME purchase packet for any "prime" hit.
            SquadHits.add(pbX, pbY, pbW, pbH, new SquadHits.TextBtn("", "prime", "", (byte) 0));
            if (hover) {
                hoverLines = buildPrimeTooltip();
                hoverX = dmx;
                hoverY = dmy;
            }
        }
    }

    /**
     * Lists the top players from the snapshot's parallel lists topNames, topPrime and topExp,
     * where index i is rank i + 1.
     */
    private void drawRatingTab(FontRenderer fr, int cx, int cy, int cw, int ch, int dmx, int dmy) {
        BattlepassStyle.drawInset(cx, cy, cx + cw, cy + ch);
        PacketBattlepassData d = ClientBattlepassData.get();
        fr.func_78261_a("\u00a76\u2726 \u00a7f\u00a7l\u0422\u043e\u043f-10 \u043f\u043e \u0431\u043e\u0435\u0432\u043e\u043c\u0443 \u043f\u0440\u043e\u043f\u0443\u0441\u043a\u0443", cx + 10, cy + 8, -2322);
        BattlepassStyle.drawHrGlow(cx + 10, cy + 20, cx + cw - 10, -26051);
        // No snapshot or an empty list shows a centred hint below the divider instead.
        if (d == null || d.topNames.isEmpty()) {
            drawCenteredHint(fr, cx, cy + 20, cw, ch - 20, "\u00a77\u0420\u0435\u0439\u0442\u0438\u043d\u0433 \u043f\u0443\u0441\u0442", "");
            return;
        }
        int rowH = 14;
        int y = cy + 26;
        for (int i = 0; i < d.topNames.size(); i++) {
            int rowY = y + i * rowH;
            // Rows are 14 apart from cy + 26, and the limit is cy + ch - 4, 258 with fullH 205.
            // Twelve rows fit, so a ten-entry list is shown in full.
            if (rowY + rowH > cy + ch - 4) break;
            boolean hover = dmx >= cx + 8 && dmx < cx + cw - 8 && dmy >= rowY && dmy < rowY + rowH - 2;
            // A PRIME row has the value 1 at the same index. A topPrime list shorter than topNames
            // counts the missing entries as not PRIME.
            boolean isPrime = i < d.topPrime.size() && d.topPrime.get(i) == 1;
            // The first three ranks get their own colour for the stripe, rank text and row wash.
            // Other ranks get 0, which is not drawn.
            int medal = i == 0 ? -11702 : i == 1 ? -3551788 : i == 2 ? -3309774 : 0;
            // Top-3 rows glow in their medal tint; PRIME rows keep a gold wash.
            if (i < 3) {
                // The top three rows use only the medal wash and skip both the zebra fill and the
                // PRIME wash.
                BattlepassStyle.gradientH(cx + 8, rowY, cx + cw - 8, rowY + rowH - 2,
                        0x33000000 | (medal & 0x00FFFFFF), 0x00000000);
            } else {
                Gui.func_73734_a(cx + 8, rowY, cx + cw - 8, rowY + rowH - 2,
                        hover ? -14542315 : (i % 2 == 0 ? -15331056 : -15594228));
                if (isPrime) BattlepassStyle.gradientH(cx + 8, rowY, cx + cw - 8, rowY + rowH - 2, 620745290, 0x00000000);
            }
            if (i < 3) {
                Gui.func_73734_a(cx + 8, rowY, cx + 10, rowY + rowH - 2, medal); // medal stripe
            } else if (isPrime) {
                Gui.func_73734_a(cx + 8, rowY, cx + 10, rowY + rowH - 2, -11702); // PRIME stripe
            }
            String rank = "#" + (i + 1);
            int rankColor = i < 3 ? medal : -5004392;
            fr.func_78261_a(rank, cx + 15, rowY + 3, rankColor);
            String name = d.topNames.get(i);
            fr.func_78261_a((isPrime ? "\u00a76" : "\u00a7f") + name, cx + 42, rowY + 3, isPrime ? -11702 : -2322);
            if (isPrime) {
                // Measured on the raw name, because the colour prefix was added only to the drawn
                // string.
                int nameW = fr.func_78256_a(name);
                fr.func_78261_a("\u00a7e\u2726", cx + 42 + nameW + 4, rowY + 3, -11702);
            }
            int exp = d.topExp.get(i);
            // The level is derived on the client from the snapshot's threshold array, using the
            // same exp value shown in brackets.
            int lvl = levelForExp(exp, d.thresholds);
            String right = "\u00a77\u0443\u0440. \u00a76" + lvl + " \u00a78(" + exp + ")";
            int rw = fr.func_78256_a(BattlepassStyle.stripFmt(right));
            fr.func_78276_b(right, cx + cw - 14 - rw, rowY + 3, -5004392);
        }
    }

    /**
     * Lists daily quests from the parallel lists questDisplay, questTarget, questProgress and
     * questExp, with one row per index, plus the reroll control in the heading row.
     */
    private void drawQuestsTab(FontRenderer fr, int cx, int cy, int cw, int ch, int dmx, int dmy) {
        BattlepassStyle.drawInset(cx, cy, cx + cw, cy + ch);
        PacketBattlepassData d = ClientBattlepassData.get();
        fr.func_78261_a("\u00a7a\u2726 \u00a7f\u00a7l\u0415\u0436\u0435\u0434\u043d\u0435\u0432\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u043d\u0438\u044f", cx + 10, cy + 8, -2322);
        if (d == null || d.questDisplay.isEmpty()) {
            String hint = "\u00a78\u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u0432 00:00 \u043f\u043e \u041c\u0421\u041a";
            int hw = fr.func_78256_a(BattlepassStyle.stripFmt(hint));
            fr.func_78276_b(hint, cx + cw - 10 - hw, cy + 8, -9741746);
            BattlepassStyle.drawHrGlow(cx + 10, cy + 20, cx + cw - 10, -11870592);
            drawCenteredHint(fr, cx, cy + 20, cw, ch - 20, "\u00a77\u0417\u0430\u0434\u0430\u043d\u0438\u0439 \u043d\u0430 \u0441\u0435\u0433\u043e\u0434\u043d\u044f \u043d\u0435\u0442", "\u00a78\u0417\u0430\u0433\u043b\u044f\u043d\u0438\u0442\u0435 \u043f\u043e\u0437\u0436\u0435");
            return;
        }

        // Count completed quests so the reroll button can refuse
        // when there is nothing left to swap.
        int doneCount = 0;
        for (int i = 0; i < d.questDisplay.size(); i++) {
            // The target is at least 1 and missing progress counts as 0, the same rule the row
            // loop uses. This keeps the done count in line with the ticks drawn.
            int t = Math.max(1, d.questTarget.get(i));
            int pr = i < d.questProgress.size() ? d.questProgress.get(i) : 0;
            if (pr >= t) doneCount++;
        }
        int rbW = 70, rbH = 13, rbX = cx + cw - 10 - rbW, rbY = cy + 5;
        // The button sits at the right of the heading row, at x = cx + cw - 80 and y = cy + 5.
        drawRerollButton(fr, rbX, rbY, rbW, rbH, doneCount, d.questDisplay.size(), dmx, dmy);

        String hint = "\u00a77\u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u043e \u00a7a" + doneCount + "\u00a77/\u00a7f" + d.questDisplay.size()
                + " \u00a78\u00b7 \u0441\u0431\u0440\u043e\u0441 \u0432 00:00 \u041c\u0421\u041a";
        int hw = fr.func_78256_a(BattlepassStyle.stripFmt(hint));
        // The summary is right-aligned to end 8 units left of the reroll button.
        fr.func_78276_b(hint, rbX - 8 - hw, cy + 8, -5004392);
        BattlepassStyle.drawHrGlow(cx + 10, cy + 20, cx + cw - 10, -11870592);

        // 17px rows; rows that don't fit the body are not drawn.
        int rowH = 17;
        int y = cy + 26;
        for (int i = 0; i < d.questDisplay.size(); i++) {
            int rowY = y + i * rowH;
            // Rows are 17 apart from cy + 26 and stop once a row bottom would pass cy + ch - 4.
            // With fullH 205, ten rows fit (the tenth ends at 251); further quests are not drawn,
            // and there is no scrolling.
            if (rowY + rowH - 2 > cy + ch - 4) break;
            int rowBottom = rowY + rowH - 2;
            int target = Math.max(1, d.questTarget.get(i));
            // Progress is capped at the target, so overshoot shows as target/target and the bar
            // stays at 1.
            int prog = Math.min(i < d.questProgress.size() ? d.questProgress.get(i) : 0, target);
            boolean done = prog >= target;
            boolean hover = dmx >= cx + 8 && dmx < cx + cw - 8 && dmy >= rowY && dmy < rowBottom;

            // Done rows get a soft green wash; active rows are plain.
            if (done) {
                BattlepassStyle.gradientH(cx + 8, rowY, cx + cw - 8, rowBottom, 709549696, 0x00000000);
            } else {
                Gui.func_73734_a(cx + 8, rowY, cx + cw - 8, rowBottom,
                        hover ? -14542315 : (i % 2 == 0 ? -15331056 : -15594228));
            }
            Gui.func_73734_a(cx + 8, rowY, cx + 10, rowBottom, done ? -11870592 : -13884900);

            String title = done ? "\u00a7a\u2714 \u00a77" + d.questDisplay.get(i) : "\u00a7f" + d.questDisplay.get(i);
            fr.func_78261_a(title, cx + 15, rowY + 4, done ? -5004392 : -2322);

            // The multiplier is the same for every row; it is recomputed from the snapshot on each
            // row.
            double tm = clientTaskMult();
            boolean boost = tm > 1.0;
            // A boosted reward label is wider, so the bar and the progress text both move 44 units
            // left together.
            int shift = boost ? 44 : 0; // leave room for the crossed-out base value
            String reward = boostedExpLabel(d.questExp.get(i), tm);
            int rw = fr.func_78256_a(BattlepassStyle.stripFmt(reward));
            fr.func_78261_a(reward, cx + cw - 14 - rw, rowY + 4, -11870592);
            int barW = 56;
            // Unboosted, the bar starts at cx + cw - 174, which is 258 in the default layout, and
            // runs 56 wide. The progress text is right-aligned to cx + cw - 64.
            int barX = cx + cw - 174 - shift;
            BattlepassStyle.drawProgressBar(barX, rowY + 5, barW, 5, (float) prog / target);
            String pr = (done ? "\u00a7a" : "\u00a77") + prog + "\u00a78/\u00a77" + target;
            int prw = fr.func_78256_a(BattlepassStyle.stripFmt(pr));
            fr.func_78276_b(pr, cx + cw - 64 - shift - prw, rowY + 4, done ? -11870592 : -5004392);
        }
    }

    /** Daily reroll control — disabled when used, when the season is over, or when every
     *  quest is already complete (nothing worth swapping). */
    private void drawRerollButton(FontRenderer fr, int x, int y, int w, int h,
                                  int doneCount, int total, int dmx, int dmy) {
        // Season state and the used flag come from ClientBattlepassData; the done count is passed
        // in by the caller.
        boolean used = ClientBattlepassData.questRerollUsed();
        boolean allDone = doneCount >= total;
        boolean seasonOk = ClientBattlepassData.seasonActive();
        // Enabled only when the season is active, today's reroll is unused and at least one quest
        // is unfinished. Only then is the "reroll" hit registered.
        boolean available = seasonOk && !used && !allDone;
        boolean hover = dmx >= x && dmx < x + w && dmy >= y && dmy < y + h;

        if (available) {
            float p = BattlepassStyle.pulse(1800L);
            int ga = (int) (32.0F + 34.0F * p);
            BattlepassStyle.drawGlow(x, y, x + w, y + h, (ga << 24) | 0x00FF6E24, 2);
            BattlepassStyle.gradientH(x, y, x + w, y + h, hover ? -26051 : -1549796, hover ? -19907 : -4703216);
            BattlepassStyle.gradientV(x, y, x + w, y + h / 2, 872415231, 0x00000000);
            BattlepassStyle.drawBorder(x, y, x + w, y + h, -30147);
            String t = "\u00a7f\u00a7l\u27f3 \u0420\u0435\u0440\u043e\u043b\u043b";
            int tw = fr.func_78256_a(BattlepassStyle.stripFmt(t));
            fr.func_78261_a(t, x + (w - tw) / 2, y + (h - 8) / 2, -2322);
            SquadHits.add(x, y, w, h, new SquadHits.TextBtn("", "reroll", "", (byte) 0));
        } else {
            BattlepassStyle.gradientV(x, y, x + w, y + h, -15199728, -15594229);
            BattlepassStyle.drawBorder(x, y, x + w, y + h, -13227745);
            // The disabled label changes only when the reroll is already used; other disabled
            // causes keep the normal label.
            String t = used ? "\u00a78\u27f3 \u0417\u0430\u0432\u0442\u0440\u0430" : "\u00a78\u27f3 \u0420\u0435\u0440\u043e\u043b\u043b";
            int tw = fr.func_78256_a(BattlepassStyle.stripFmt(t));
            fr.func_78276_b(t, x + (w - tw) / 2, y + (h - 8) / 2, -9741746);
        }
        // The tooltip appears whether or not the button is enabled. Its last line explains the
        // state, checking the season first, then the used flag, then whether everything is done.
        if (hover) {
            List<String> lines = new ArrayList<String>();
            lines.add("\u00a76\u00a7l\u27f3 \u0420\u0435\u0440\u043e\u043b\u043b \u0437\u0430\u0434\u0430\u043d\u0438\u0439");
            lines.add("\u00a77\u0417\u0430\u043c\u0435\u043d\u044f\u0435\u0442 \u00a7f\u043d\u0435\u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u043d\u044b\u0435 \u00a77\u0437\u0430\u0434\u0430\u043d\u0438\u044f \u043d\u0430");
            lines.add("\u00a77\u0441\u043b\u0443\u0447\u0430\u0439\u043d\u044b\u0435 \u043d\u043e\u0432\u044b\u0435 \u0442\u043e\u0439 \u0436\u0435 \u0446\u0435\u043d\u043d\u043e\u0441\u0442\u0438.");
            lines.add("");
            lines.add("\u00a78\u2022 \u00a77\u0414\u043e\u0441\u0442\u0443\u043f\u0435\u043d \u00a7f1 \u0440\u0430\u0437 \u00a77\u0432 \u0434\u0435\u043d\u044c \u00a78(\u0441\u0431\u0440\u043e\u0441 \u0432 00:00 \u041c\u0421\u041a)");
            lines.add("\u00a78\u2022 \u00a77\u0412\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u043d\u0438\u044f \u043d\u0435 \u0437\u0430\u0442\u0440\u0430\u0433\u0438\u0432\u0430\u044e\u0442\u0441\u044f");
            lines.add("\u00a78\u2022 \u00a77\u041f\u0440\u043e\u0433\u0440\u0435\u0441\u0441 \u0437\u0430\u043c\u0435\u043d\u0451\u043d\u043d\u044b\u0445 \u0437\u0430\u0434\u0430\u043d\u0438\u0439 \u043e\u0431\u043d\u0443\u043b\u044f\u0435\u0442\u0441\u044f");
            lines.add("");
            if (!seasonOk) lines.add("\u00a7c\u0421\u0435\u0437\u043e\u043d \u0437\u0430\u0432\u0435\u0440\u0448\u0451\u043d \u2014 \u0440\u0435\u0440\u043e\u043b\u043b \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d");
            else if (used) lines.add("\u00a7c\u0421\u0435\u0433\u043e\u0434\u043d\u044f \u0443\u0436\u0435 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d \u00a78\u2014 \u043d\u043e\u0432\u044b\u0439 \u043f\u043e\u0441\u043b\u0435 00:00 \u041c\u0421\u041a");
            else if (allDone) lines.add("\u00a78\u0412\u0441\u0435 \u0437\u0430\u0434\u0430\u043d\u0438\u044f \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u044b \u2014 \u0440\u0435\u0440\u043e\u043b\u043b \u043d\u0435 \u043d\u0443\u0436\u0435\u043d");
            else lines.add("\u00a7e\u25b6 \u041d\u0430\u0436\u043c\u0438\u0442\u0435, \u0447\u0442\u043e\u0431\u044b \u0437\u0430\u043c\u0435\u043d\u0438\u0442\u044c \u0437\u0430\u0434\u0430\u043d\u0438\u044f");
            hoverLines = lines;
            hoverX = dmx;
            hoverY = dmy;
        }
    }

    /**
     * Shop tab: shows the balance in the heading, then a grid of exp packs, each with a buy button
     * that sends the pack index. It falls back to a hint when the shop is disabled or has no
     * packs.
     */
    private void drawShopTab(FontRenderer fr, int cx, int cy, int cw, int ch, int dmx, int dmy) {
        BattlepassStyle.drawInset(cx, cy, cx + cw, cy + ch);
        fr.func_78261_a("\u00a76\u2756 \u00a7f\u00a7l\u041f\u043e\u043a\u0443\u043f\u043a\u0430 \u043e\u043f\u044b\u0442\u0430", cx + 10, cy + 8, -2322);
        // A negative balance is shown as a dash. It also counts every pack as affordable while the
        // season runs.
        int bal = ClientBattlepassData.mlkBalance();
        String balStr = bal >= 0 ? ("\u00a77\u0411\u0430\u043b\u0430\u043d\u0441: \u00a76\u00a7l" + bal + " \u00a77\u041c\u041b\u041a") : "\u00a77\u0411\u0430\u043b\u0430\u043d\u0441: \u00a78\u2014";
        int bw = fr.func_78256_a(BattlepassStyle.stripFmt(balStr));
        fr.func_78261_a(balStr, cx + cw - 10 - bw, cy + 8, -2322);
        BattlepassStyle.drawHrGlow(cx + 10, cy + 20, cx + cw - 10, -26051);

        int count = ClientBattlepassData.expPackCount();
        // Returning here when count is 0 also keeps the card-height division below from running
        // with 0 rows.
        if (!ClientBattlepassData.expShopEnabled() || count == 0) {
            drawCenteredHint(fr, cx, cy + 20, cw, ch - 20,
                    "\u00a77\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u043e\u043f\u044b\u0442\u0430 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d", "\u00a78\u041e\u0431\u0440\u0430\u0442\u0438\u0442\u0435\u0441\u044c \u043a \u0430\u0434\u043c\u0438\u043d\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u0438");
            return;
        }
        if (EXP_ICON == null) EXP_ICON = new ItemStack(Items.field_151062_by);

        boolean seasonOk = ClientBattlepassData.seasonActive();
        // Grid of purchase cards, three per row; card height capped at 92.
        int pad = 10, gap = 8, cols = 3;
        // Ceiling division: 5 packs give (5 + 2) / 3 = 2 rows.
        int rows = (count + cols - 1) / cols;
        int gridX = cx + pad;
        int gridY = cy + 28;
        int gridW = cw - pad * 2;
        int gridH = ch - 28 - 8;
        // With cw 424 the grid is 404 wide, so cardW = (404 - 16) / 3 = 129. With fullH 205, gridH
        // is 169, so two rows give (169 - 8) / 2 = 80 each. A single row would be 169 high before
        // the cap brings it down to 92.
        int cardW = (gridW - gap * (cols - 1)) / cols;
        int cardH = (gridH - gap * (rows - 1)) / rows;
        if (cardH > 92) cardH = 92;

        for (int i = 0; i < count; i++) {
            int col = i % cols, row = i / cols;
            int cardX = gridX + col * (cardW + gap);
            int cardY = gridY + row * (cardH + gap);
            int cost = ClientBattlepassData.expPackMlk(i);
            int gain = ClientBattlepassData.expPackExp(i);
            String label = ClientBattlepassData.expPackLabel(i);
            // Buying is offered only while the season is active. A known balance must also cover
            // the cost.
            boolean affordable = seasonOk && (bal < 0 || bal >= cost);
            boolean hover = dmx >= cardX && dmx < cardX + cardW && dmy >= cardY && dmy < cardY + cardH;

            // Card body + top highlight bar.
            if (affordable && hover) BattlepassStyle.drawGlow(cardX, cardY, cardX + cardW, cardY + cardH, 788491812, 2);
            BattlepassStyle.gradientV(cardX, cardY, cardX + cardW, cardY + cardH,
                    hover && affordable ? -14542315 : -15331056, -15725814);
            int cardBorder = !affordable ? -13884900 : (hover ? -26051 : -30147);
            BattlepassStyle.drawBorder(cardX, cardY, cardX + cardW, cardY + cardH, cardBorder);
            // Slim accent header band at the card top.
            BattlepassStyle.gradientH(cardX + 1, cardY + 1, cardX + cardW - 1, cardY + 13,
                    -4703216, -1549796);
            BattlepassStyle.gradientV(cardX + 1, cardY + 1, cardX + cardW - 1, cardY + 7, 872415231, 0x00000000);

            // Pack name in the header band.
            String name = "\u00a7f\u00a7l" + label;
            int nw = fr.func_78256_a(BattlepassStyle.stripFmt(name));
            fr.func_78261_a(name, cardX + (cardW - nw) / 2, cardY + 3, -2322);

            // Icon + "+N" on one line.
            int midY = cardY + 20;
            String amount = "\u00a7a+" + gain;
            int aw = fr.func_78256_a(BattlepassStyle.stripFmt(amount));
            // 20 units for the icon and its spacing, then the amount text. The whole group is
            // centred in the card.
            int groupW = 20 + aw;           // the unit is in the description line
            int gx = cardX + (cardW - groupW) / 2;
            GL11.glColor4f(1F, 1F, 1F, 1F);
            drawItem(EXP_ICON, gx, midY);
            GL11.glColor4f(1F, 1F, 1F, 1F);
            fr.func_78261_a(amount, gx + 20, midY + 4, -11870592);

            // Grey description line under the amount.
            String unit = "\u00a77\u043e\u043f\u044b\u0442\u0430 \u0431\u043e\u0435\u0432\u043e\u0433\u043e \u043f\u0440\u043e\u043f\u0443\u0441\u043a\u0430";
            int uw = fr.func_78256_a(BattlepassStyle.stripFmt(unit));
            fr.func_78276_b(unit, cardX + (cardW - uw) / 2, midY + 20, -5004392);

            // Buy button at the card bottom.
            int byH = 16;
            // The buy button sits 5 units above the card bottom and 8 in from each side.
            int byY = cardY + cardH - byH - 5;
            int bxX = cardX + 8, bxX2 = cardX + cardW - 8;
            if (affordable) {
                BattlepassStyle.gradientH(bxX, byY, bxX2, byY + byH,
                        hover ? -26051 : -1549796, hover ? -19907 : -4703216);
                BattlepassStyle.gradientV(bxX, byY, bxX2, byY + byH / 2, 788529151, 0x00000000);
                BattlepassStyle.drawBorder(bxX, byY, bxX2, byY + byH, -30147);
                String t = "\u00a7f\u00a7l" + cost + " \u00a7f\u041c\u041b\u041a";
                int tw = fr.func_78256_a(BattlepassStyle.stripFmt(t));
                fr.func_78261_a(t, bxX + (bxX2 - bxX - tw) / 2, byY + (byH - 8) / 2, -2322);
                // The payload is the pack index. handleHit parses it into the buy packet, so the
                // server receives the same index the client used to read cost and gain.
                SquadHits.add(bxX, byY, bxX2 - bxX, byH, new SquadHits.TextBtn("", "buyexp", String.valueOf(i), (byte) 0));
            } else {
                BattlepassStyle.gradientV(bxX, byY, bxX2, byY + byH, -15199728, -15594229);
                BattlepassStyle.drawBorder(bxX, byY, bxX2, byY + byH, -13227745);
                // A disabled button reports the ended season first; otherwise it shows the cost
                // that cannot be covered.
                String t = seasonOk ? ("\u00a7c\u041d\u0435 \u0445\u0432\u0430\u0442\u0430\u0435\u0442 \u00a7f" + cost + " \u00a7c\u041c\u041b\u041a")
                        : "\u00a78\u0421\u0435\u0437\u043e\u043d \u0437\u0430\u0432\u0435\u0440\u0448\u0451\u043d";
                int tw = fr.func_78256_a(BattlepassStyle.stripFmt(t));
                fr.func_78276_b(t, bxX + (bxX2 - bxX - tw) / 2, byY + (byH - 8) / 2, -42422);
            }
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Same conversion as the render method, so the click lands on rectangles registered in
        // design coordinates.
        int dmx = BattlepassStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = BattlepassStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        // Only button 0 dispatches hits; other mouse buttons go straight to the superclass.
        if (mouseButton == 0 && hits != null) {
            // Dispatches against the list from the previous frame. With no hit the click falls
            // through to super, so the vanilla buttons still get it.
            SquadHits.TextBtn b = SquadHits.dispatch(hits, dmx, dmy);
            if (b != null) {
                handleHit(b);
                // Super still runs after a handled hit, so a hit that overlaps a vanilla button
                // would trigger both.
                super.func_73864_a(dmx, dmy, mouseButton);
                return;
            }
        }
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    private void handleHit(SquadHits.TextBtn b) {
        // The kinds handled here match those registered by the draw helpers: tab, page, claim,
        // prime, buyexp and reroll. An unknown kind does nothing.
        if ("tab".equals(b.kind)) {
            try {
                // A bad payload keeps the current tab, but both scroll values below are still
                // reset.
                tab = Integer.parseInt(b.payload);
            } catch (NumberFormatException ignored) {
            }
            scrollCol = 0;
            listScroll = 0;
        } else if ("page".equals(b.kind)) {
            // Horizontal pass scroll via the end arrows (clamped while rendering).
            if ("prev".equals(b.payload)) scrollCol = Math.max(0, scrollCol - 1);
            else scrollCol++;
        } else if ("claim".equals(b.kind)) {
            // split takes a regular expression, so the bar is escaped. "12|1" gives level 12 on
            // the PRIME branch.
            String[] p = b.payload.split("\\|");
            int level = Integer.parseInt(p[0]);
            boolean donate = "1".equals(p[1]);
            BattlepassMod.NETWORK.sendToServer(new PacketClaim(level, donate));
        } else if ("prime".equals(b.kind)) {
            BattlepassMod.NETWORK.sendToServer(new PacketBuyPrime());
        } else if ("buyexp".equals(b.kind)) {
            try {
                // A payload that does not parse sends nothing.
                int index = Integer.parseInt(b.payload);
                BattlepassMod.NETWORK.sendToServer(new PacketBuyExp(index));
            } catch (NumberFormatException ignored) {
            }
        } else if ("reroll".equals(b.kind)) {
            BattlepassMod.NETWORK.sendToServer(new PacketRerollQuests());
        }
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        // LWJGL reports 0 when the event carried no wheel movement.
        if (wheel == 0) return;
        // The wheel only scrolls the pass tab's level columns.
        if (tab == 0) {
            // Wheel up scrolls towards level 1 and stops at 0. Wheel down only increments, and
            // drawPassTab clamps it on the next frame.
            if (wheel > 0) scrollCol = Math.max(0, scrollCol - 1);
            else scrollCol++;
        }
    }

    /**
     * Draws "<", the range label and ">" as one centred group. Only enabled arrows register "page"
     * hits with payload "prev" or "next".
     */
    private void drawHPager(FontRenderer fr, int x, int y, int w, int scroll, int total, int visible, int dmx, int dmy) {
        // Ceiling division: 50 levels with 7 visible give 8 pages. 0 levels still give 1.
        int pages = Math.max(1, (total + visible - 1) / visible);
        // Hidden when everything fits and nothing is scrolled. A non-zero scroll keeps it visible
        // so the row can be scrolled back.
        if (pages <= 1 && scroll == 0) return;
        boolean canPrev = scroll > 0;
        // With 50 levels, 7 visible and scroll 43, the label reads 44 to 50 of 50, and next is
        // disabled because 43 + 7 is not below 50.
        boolean canNext = scroll + visible < total;
        int bw = 16, bh = 10;
        String label = "\u00a77\u0423\u0440\u043e\u0432\u043d\u0438 \u00a76" + (scroll + 1) + "\u2013"
                + Math.min(total, scroll + visible) + " \u00a77\u0438\u0437 \u00a7f" + total;
        int lw = fr.func_78256_a(BattlepassStyle.stripFmt(label));
        // The arrows, two 6-unit gaps and the label are laid out as one group centred in w.
        int totalW = bw + 6 + lw + 6 + bw;
        int startX = x + (w - totalW) / 2;
        int prevX = startX;
        int nextX = startX + bw + 6 + lw + 6;
        drawPagerBtn(fr, prevX, y, bw, bh, "<", canPrev, dmx, dmy, "prev");
        fr.func_78276_b(label, startX + bw + 6, y + 1, -5004392);
        drawPagerBtn(fr, nextX, y, bw, bh, ">", canNext, dmx, dmy, "next");
    }

    private void drawPagerBtn(FontRenderer fr, int x, int y, int w, int h, String glyph, boolean enabled, int dmx, int dmy, String payload) {
        // A disabled arrow never shows hover and adds no hit, so a click on it falls through.
        boolean hover = enabled && dmx >= x && dmx < x + w && dmy >= y && dmy < y + h;
        if (hover) {
            BattlepassStyle.gradientV(x, y, x + w, y + h, -34258, -4703216);
            BattlepassStyle.drawBorder(x, y, x + w, y + h, -30147);
        } else {
            BattlepassStyle.gradientV(x, y, x + w, y + h, -15199728, -15594229);
            BattlepassStyle.drawBorder(x, y, x + w, y + h, -13227745);
        }
        int gw = fr.func_78256_a(glyph);
        fr.func_78261_a(glyph, x + (w - gw) / 2, y + (h - 8) / 2, enabled ? -2322 : -9741746);
        if (enabled) SquadHits.add(x, y, w, h, new SquadHits.TextBtn(glyph, "page", payload, (byte) 0));
    }

    private void drawItem(ItemStack stack, int x, int y) {
        // A null stack draws nothing.
        if (stack == null) return;
        RenderHelper.func_74520_c();
        // Raised to 100 for the two item calls and reset to 0 afterwards, so the shared renderer
        // is left at 0 for other callers.
        ITEM_RENDER.field_77023_b = 100.0F;
        // The item may supply its own font renderer; when it returns null, the screen's font is
        // used.
        FontRenderer font = stack.func_77973_b().getFontRenderer(stack);
        if (font == null) font = field_146289_q;
        ITEM_RENDER.func_82406_b(font, field_146297_k.func_110434_K(), stack, x, y);
        ITEM_RENDER.func_94148_a(font, field_146297_k.func_110434_K(), stack, x, y, null);
        ITEM_RENDER.field_77023_b = 0.0F;
        RenderHelper.func_74518_a();
    }

    /** Lines for the PRIME-button tooltip — what the PRIME subscription grants,
     *  the secret bonus, the multipliers in effect right now, and each flat
     *  bonus with its announced date list. */
    private List<String> buildPrimeTooltip() {
        // Without a snapshot the list is empty, and drawTooltip skips an empty list.
        PacketBattlepassData d = ClientBattlepassData.get();
        List<String> t = new ArrayList<String>();
        if (d == null) return t;
        t.add("\u00a76\u00a7l\u2726 PRIME-\u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0430");
        t.add("\u00a77\u041f\u043e\u043b\u043d\u044b\u0439 \u043d\u0430\u0431\u043e\u0440 \u043f\u0440\u0435\u0438\u043c\u0443\u0449\u0435\u0441\u0442\u0432:");
        // The PRIME multiplier lines appear only when its coefficient is above 1. The two access
        // lines after them are always added.
        if (d.coefPrimeExp > 1.0) {
            String pc = fmtMult(d.coefPrimeExp);
            t.add("\u00a7e\u2022 x" + pc + " \u043e\u043f\u044b\u0442\u0430 \u0437\u0430 \u00a7f\u0432\u0441\u0435 \u0437\u0430\u0434\u0430\u043d\u0438\u044f");
            t.add("\u00a7e\u2022 x" + pc + " \u043e\u043f\u044b\u0442\u0430 \u0437\u0430 \u00a7f\u0434\u043d\u0435\u0432\u043d\u043e\u0439 \u043e\u043d\u043b\u0430\u0439\u043d");
        }
        t.add("\u00a7b\u2022 \u0414\u043e\u0441\u0442\u0443\u043f \u043a \u0432\u0435\u0440\u0445\u043d\u0435\u0439 \u00a7lPRIME\u00a7r\u00a7b-\u0432\u0435\u0442\u043a\u0435 \u043d\u0430\u0433\u0440\u0430\u0434");
        t.add("\u00a7b\u2022 \u042d\u043a\u0441\u043a\u043b\u044e\u0437\u0438\u0432\u043d\u0430\u044f \u043d\u0430\u0433\u0440\u0430\u0434\u0430 \u043d\u0430 \u043a\u0430\u0436\u0434\u043e\u043c \u0443\u0440\u043e\u0432\u043d\u0435");

        // Secret bonus — shown only when it actually stacks, purple, below the PRIME list.
        if (d.secret && d.coefSecretExp > 1.0) {
            t.add("\u00a78\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
            t.add("\u00a75\u2726 SECRET: \u00a7dx" + fmtMult(d.coefSecretExp)
                    + " \u00a77\u043a \u043e\u043f\u044b\u0442\u0443 (\u0434\u043e\u043f., \u0441\u043a\u043b\u0430\u0434\u044b\u0432\u0430\u0435\u0442\u0441\u044f)");
        }

        // Multipliers in effect right now (day bonus + PRIME + SECRET).
        double tm = clientTaskMult();
        double om = clientOnlineMult();
        if (tm > 1.0 || om > 1.0) {
            t.add("\u00a78\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
            t.add("\u00a7c\u00a7l\u26a1 \u041f\u041e\u0412\u042b\u0428\u0415\u041d\u041d\u042b\u0419 \u041e\u041f\u042b\u0422 \u0421\u0415\u0419\u0427\u0410\u0421:");
            if (tm > 1.0) t.add("\u00a77\u0417\u0430\u0434\u0430\u043d\u0438\u044f: \u00a76\u00a7lx" + fmtMult(tm) + " \u00a77\u0440\u0430\u0437");
            if (om > 1.0) t.add("\u00a77\u041e\u043d\u043b\u0430\u0439\u043d: \u00a76\u00a7lx" + fmtMult(om) + " \u00a77\u0440\u0430\u0437");
        }

        // Flat bonuses with their announced dates (only when configured).
        if (d.coefTaskRate > 1.0 && !d.taskRateDates.isEmpty()) {
            t.add("\u00a78\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
            String head = d.taskRateActiveToday
                    ? "\u00a7a\u25cf \u0434\u0435\u0439\u0441\u0442\u0432\u0443\u0435\u0442 \u0421\u0415\u0413\u041e\u0414\u041d\u042f"
                    : "\u00a77\u0434\u0430\u0442\u044b:";
            t.add("\u00a7f\u00a7l\u0411\u043e\u043d\u0443\u0441 \u0437\u0430\u0434\u0430\u043d\u0438\u0439 x" + fmtMult(d.coefTaskRate) + " \u00a7r" + head);
            t.add("\u00a77" + joinDates(d.taskRateDates));
        }
        if (d.coefOnlineRate > 1.0 && !d.onlineRateDates.isEmpty()) {
            // The online block adds its own divider only when the task block printed none, so the
            // two blocks share one divider.
            if (!(d.coefTaskRate > 1.0) || d.taskRateDates.isEmpty()) {
                t.add("\u00a78\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
            }
            String head = d.onlineRateActiveToday
                    ? "\u00a7a\u25cf \u0434\u0435\u0439\u0441\u0442\u0432\u0443\u0435\u0442 \u0421\u0415\u0413\u041e\u0414\u041d\u042f"
                    : "\u00a77\u0434\u0430\u0442\u044b:";
            t.add("\u00a7f\u00a7l\u0411\u043e\u043d\u0443\u0441 \u043e\u043d\u043b\u0430\u0439\u043d\u0430 x" + fmtMult(d.coefOnlineRate) + " \u00a7r" + head);
            t.add("\u00a77" + joinDates(d.onlineRateDates));
        }
        t.add("\u00a78\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        // The closing line reads prime through ClientBattlepassData rather than from d.
        if (ClientBattlepassData.prime()) {
            t.add("\u00a7a\u2713 \u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 \u0443\u0436\u0435 \u0430\u043a\u0442\u0438\u0432\u043d\u0430");
        } else {
            t.add("\u00a77\u0426\u0435\u043d\u0430: \u00a7e" + d.primeCost + " \u041c\u041b\u041a \u00a78(\u041b\u041a\u041c \u2014 \u043a\u0443\u043f\u0438\u0442\u044c)");
        }
        return t;
    }

    /** "01.08, 02.08, …" — caps the list so the tooltip stays readable. */
    private static String joinDates(List<String> dates) {
        StringBuilder sb = new StringBuilder();
        // At most 8 dates: a list of 10 prints the first 8 followed by an ellipsis.
        int max = Math.min(dates.size(), 8);
        for (int i = 0; i < max; i++) {
            if (i > 0) sb.append(", ");
            sb.append(dates.get(i));
        }
        if (dates.size() > max) sb.append(" \u2026");
        return sb.toString();
    }

    /** Whole multiplier without trailing ".0": {@code 2.0 -> "2"}, {@code 1.5 -> "1.5"}. */
    private static String fmtMult(double v) {
        // Integral values print without a decimal part, so 2.0 gives "2". Infinity is excluded
        // because floor(Infinity) equals itself, and it would otherwise take the long cast.
        if (!Double.isInfinite(v) && v == Math.floor(v)) return String.valueOf((long) v);
        // Other values are rounded to two decimals: 1.333 gives 1.33.
        return String.valueOf(Math.round(v * 100.0) / 100.0);
    }

    /** Sums every active rate above 1; returns 1 when none applies. */
    private static double combineMult(boolean dayActive, double dayRate,
                                      boolean prime, double primeRate,
                                      boolean secret, double secretRate) {
        // Rates are added, not multiplied: a day rate of 2.0 with PRIME 1.5 gives 3.5, and PRIME
        // 1.5 alone gives 1.5. An inactive source or a rate of 1 or below is ignored.
        double sum = 0D;
        int n = 0;
        if (dayActive && dayRate > 1D) {
            sum += dayRate;
            n++;
        }
        if (prime && primeRate > 1D) {
            sum += primeRate;
            n++;
        }
        if (secret && secretRate > 1D) {
            sum += secretRate;
            n++;
        }
        return n == 0 ? 1D : sum;
    }

    /** Combined task-exp multiplier (daily flat bonus + PRIME + SECRET) — one
     *  shared code path for the row rewards, the crossed-out boosted value and
     *  the tooltip. */
    private static double clientTaskMult() {
        PacketBattlepassData d = ClientBattlepassData.get();
        if (d == null) return 1D;
        // PRIME and SECRET use the same coefficients here as for online exp; only the daily flag
        // and rate differ between the two.
        return combineMult(d.taskRateActiveToday, d.coefTaskRate,
                d.prime, d.coefPrimeExp, d.secret, d.coefSecretExp);
    }

    /** Combined online exp multiplier, same combine. */
    private static double clientOnlineMult() {
        PacketBattlepassData d = ClientBattlepassData.get();
        if (d == null) return 1D;
        return combineMult(d.onlineRateActiveToday, d.coefOnlineRate,
                d.prime, d.coefPrimeExp, d.secret, d.coefSecretExp);
    }

    /** Reward display with the active multiplier: at x1 just green {@code +base};
     *  when a boost stacks, base struck through is followed by green {@code +boosted}. */
    private static String boostedExpLabel(int base, double mult) {
        if (mult > 1.0) {
            // Rounded to the nearest whole number: base 50 at 1.5 gives 75, shown after the
            // struck-through 50.
            int boosted = (int) Math.round(base * mult);
            return "\u00a78\u00a7m+" + base + "\u00a7r \u00a7a+" + boosted;
        }
        return "\u00a7a+" + base;
    }

    private void drawTooltip(FontRenderer fr, List<String> lines, int x, int y) {
        if (lines == null || lines.isEmpty()) return;
        int w = 0;
        for (String l : lines) {
            // Width is measured on the stripFmt form of each line, the same way every centred
            // label in this class is measured.
            int lw = fr.func_78256_a(BattlepassStyle.stripFmt(l));
            if (lw > w) w = lw;
        }
        // The box starts 10 right of and 8 above the cursor. Its height is 10 units per line plus
        // 4.
        int bx = x + 10, by = y - 8, h = lines.size() * 10 + 4;
        // Flips to the left of the cursor when it would pass the right edge. At x 400 with w 100,
        // 410 + 108 > 440, so bx becomes 288.
        if (bx + w + 8 > PANEL_W) bx = x - w - 12;
        // Then clamped vertically into the panel. If the box is taller than the panel, the top
        // limit of 2 is applied last and wins.
        if (by + h > PANEL_H) by = PANEL_H - h - 2;
        if (by < 2) by = 2;
        // Depth testing is off while the box and text are drawn, so earlier draws at other depths
        // cannot cover it. It is switched back on at the end.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        RenderHelper.func_74518_a();
        GL11.glColor4f(1F, 1F, 1F, 1F);
        // Soft glow halo + dark body + accent rim + top highlight line.
        BattlepassStyle.drawGlow(bx - 4, by - 4, bx + w + 4, by + h, 788491812, 2);
        BattlepassStyle.gradientV(bx - 4, by - 4, bx + w + 4, by + h, -15331319, -16054267);
        BattlepassStyle.drawBorder(bx - 4, by - 4, bx + w + 4, by + h, -30147);
        BattlepassStyle.gradientH(bx - 3, by - 3, bx + w + 3, by - 2, -4703216, -26051);
        int ty = by;
        for (String l : lines) {
            fr.func_78261_a(l, bx, ty, -2322);
            ty += 10;
        }
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    private void drawCenteredHint(FontRenderer fr, int x, int y, int w, int h, String main, String sub) {
        int cy = y + h / 2;
        int mw = fr.func_78256_a(BattlepassStyle.stripFmt(main));
        fr.func_78261_a(main, x + (w - mw) / 2, cy - 8, -5004392);
        if (sub != null && !sub.isEmpty()) {
            int sw = fr.func_78256_a(BattlepassStyle.stripFmt(sub));
            fr.func_78276_b(sub, x + (w - sw) / 2, cy + 4, -9741746);
        }
    }

    /**
     * Counts thresholds met in order and stops at the first one not met, so the array must be
     * ascending. For [0, 100, 250] and exp 180 the result is 2. Index i stands for level i + 1,
     * and an empty array gives 0.
     */
    private static int levelForExp(int exp, int[] thresholds) {
        int lvl = 0;
        for (int i = 0; i < thresholds.length && exp >= thresholds[i]; i++) lvl = i + 1;
        return lvl;
    }
}
