/*
 * Draws a pause-menu panel in design coordinates and routes left clicks to its rows. On each
 * frame, the draw method opens a new SquadHits list and registers every enabled row under a kind
 * string. It keeps that list in hits, and the click handler maps the mouse into design space the
 * same way and dispatches against the list from the last frame. The kd deadline, set when the
 * screen is initialised, and a combat counter read from the player's data watcher decide whether
 * the quit row is enabled.
 */
package ru.garrarel.client.gui.menu;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiShareToLan;

import ru.garrarel.house.EntityHouse;
import ru.garrarel.mods.battlepass.BattlepassMod;
import ru.garrarel.mods.battlepass.network.PacketRequestData;
import ru.garrarel.squads.client.gui.SquadHits;
import ru.garrarel.squads.client.gui.SquadStyle;
import ru.garrarel.utils.Utils;

/** In-game pause menu. Laid out at a design size of 264x210 and scaled to the screen; the quit
 *  button stays locked while the player is in combat or during a short countdown, unless the
 *  player is in a safezone, in creative mode or riding a house. */
public class GuiIngameMenuNew extends GuiScreen {

    /**
     * Every coordinate drawn between pushPanel and popPanel, and every hit rectangle, is in this
     * design space, so changing these moves the layout and the click areas together.
     */
    private static final int PANEL_W = 264;
    private static final int PANEL_H = 210;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int ROW_H = 22;
    private static final int ROW_GAP = 5;
    /**
     * Row styles used by button(); any value other than ACCENT or DANGER falls through to the flat
     * look.
     */
    private static final int STYLE_FLAT = 0;
    private static final int STYLE_ACCENT = 1;
    private static final int STYLE_DANGER = 2;

    /**
     * Set once at initialisation and used by both drawing and click mapping, so both see the same
     * transform.
     */
    private double scale = 1.0;
    /**
     * Hit list from the most recent frame; it is null until the first draw, so clicks before then
     * do nothing.
     */
    private List<SquadHits.Hit> hits;
    /**
     * Wall-clock deadline in milliseconds before which the quit row stays locked; 0 means no wait.
     */
    private long kd;

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Scale the design-size panel to the current screen.
        this.scale = SquadStyle.computeScale(this.field_146294_l, this.field_146295_m, PANEL_W, PANEL_H);
        // Ten-second wait from initialisation; for example, opening at 1,000,000 ms locks quit
        // until 1,010,000 ms.
        this.kd = System.currentTimeMillis() + 10000L;
        // The player null check comes first so the other tests never dereference a missing player;
        // any one of the three conditions clears the wait.
        if ((this.field_146297_k.field_71439_g != null)
                && ((Utils.inSafezone(this.field_146297_k.field_71439_g))
                || (this.field_146297_k.field_71439_g.field_71075_bZ.field_75098_d)
                || (this.field_146297_k.field_71439_g.field_70154_o instanceof EntityHouse))) {
            this.kd = 0L;
        }
    }

    @Override
    public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
        // Dim the world behind the panel.
        SquadStyle.drawDim(this.field_146294_l, this.field_146295_m);
        // The mouse is converted with the same scale and design size as the panel, so the hover
        // tests in button() compare values in the same space.
        final int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l, this.scale, PANEL_W);
        final int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, this.scale, PANEL_H);
        SquadStyle.pushPanel(this.field_146294_l, this.field_146295_m, this.scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);
        final FontRenderer fr = this.field_146289_q;
        // The hit list is opened before any row is drawn and closed in the finally block even if
        // drawing throws.
        this.hits = SquadHits.begin();
        try {
            drawHeader(fr);
            final int x = PAD;
            final int w = PANEL_W - PAD * 2;
            // Rows start below the header with a double pad: 22 + 16 = 38. They then step by 22 +
            // 5 = 27, giving y = 38, 65, 92, 119 and, when shown, 146 for the network row.
            int y = HEADER_H + PAD * 2;
            button(fr, x, y, w, "\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f \u0432 \u0438\u0433\u0440\u0443",
                    GuiIngameMenuNew.STYLE_ACCENT, true, 0, "resume", dmx, dmy);
            y += ROW_H + ROW_GAP;
            button(fr, x, y, w, "\u041a\u0430\u0441\u0442\u043e\u043c\u0438\u0437\u0430\u0446\u0438\u044f",
                    GuiIngameMenuNew.STYLE_FLAT, true, 0, "custom", dmx, dmy);
            y += ROW_H + ROW_GAP;
            // The third row depends on field_75098_d: with it set, the admin entry gets one stripe
            // colour; otherwise the battlepass entry gets another.
            if ((this.field_146297_k.field_71439_g != null) && (this.field_146297_k.field_71439_g.field_71075_bZ.field_75098_d)) {
                button(fr, x, y, w, "\u0410\u0434\u043c\u0438\u043d \u043c\u0435\u043d\u044e", GuiIngameMenuNew.STYLE_FLAT,
                        true, -12877066, "admin", dmx, dmy);
            } else {
                button(fr, x, y, w, "\u0411\u043e\u0435\u0432\u043e\u0439 \u043f\u0440\u043e\u043f\u0443\u0441\u043a",
                        GuiIngameMenuNew.STYLE_FLAT, true, -14807, "battlepass", dmx, dmy);
            }
            y += ROW_H + ROW_GAP;
            button(fr, x, y, w, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 Minecraft", GuiIngameMenuNew.STYLE_FLAT,
                    true, 0, "options", dmx, dmy);
            y += ROW_H + ROW_GAP;
            // The network row appears only when func_71356_B() is true. It stays visible but
            // disabled once the server reports func_71344_c(), so it cannot be clicked again.
            if (this.field_146297_k.func_71356_B()) {
                final boolean open = (this.field_146297_k.func_71401_C() != null)
                        && (this.field_146297_k.func_71401_C().func_71344_c());
                button(fr, x, y, w, open
                        ? "\u041c\u0438\u0440 \u0443\u0436\u0435 \u043e\u0442\u043a\u0440\u044b\u0442 \u0434\u043b\u044f \u0441\u0435\u0442\u0438"
                        : "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0434\u043b\u044f \u0441\u0435\u0442\u0438",
                        GuiIngameMenuNew.STYLE_FLAT, !open, 0, "lan", dmx, dmy);
            }
            // The quit row is pinned to the panel bottom instead of following y: 210 - 8 - 22 =
            // 180, with the divider 8 pixels above at 172.
            final int dy = PANEL_H - PAD - ROW_H;
            SquadStyle.drawHr(x, dy - 8, x + w, -14738663);
            drawQuitButton(fr, x, dy, w, dmx, dmy);
        } finally {
            SquadHits.end();
        }
        // The panel transform is popped before the superclass draw call, so that call runs outside
        // it.
        SquadStyle.popPanel();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawHeader(final FontRenderer fr) {
        // The header bar spans 8 to 256 horizontally and 8 to 30 vertically, with a 2-pixel
        // coloured strip at its left edge.
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + 22, -15462385);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + 22, -14738663);
        Gui.func_73734_a(PAD, PAD, PAD + 2, PAD + 22, -37336);
        final String title = "\u041c\u0415\u041d\u042e";
        fr.func_78261_a(title, PAD + 10, PAD + 7, -659221);
        if (this.field_146297_k.field_71439_g != null) {
            // The name is right-aligned by subtracting its measured width from 264 - 8 - 10 = 246,
            // so it ends 10 pixels inside the header.
            final String name = this.field_146297_k.field_71439_g.func_70005_c_();
            final int nw = fr.func_78256_a(name);
            fr.func_78276_b(name, PANEL_W - PAD - 10 - nw, PAD + 7, -6647929);
        }
    }

    private void drawQuitButton(final FontRenderer fr, final int x, final int y, final int w, final int dmx,
                                final int dmy) {
        // Combat seconds come from watcher slot dataWatcherComb; with no player this counts as 0,
        // leaving only the kd deadline.
        final int combat = (this.field_146297_k.field_71439_g == null) ? 0
                : this.field_146297_k.field_71439_g.func_70096_w().func_75679_c(dataWatcherComb);
        String label;
        boolean enabled = false;
        // Combat takes priority over the countdown, and the row is enabled only when both have run
        // out.
        if (combat > 0) {
            label = "\u0412 \u0431\u043e\u044e, \u0432\u044b\u0445\u043e\u0434 \u0447\u0435\u0440\u0435\u0437 " + combat
                    + " \u0441";
        } else if (System.currentTimeMillis() < kd) {
            // Remaining seconds round up by integer division plus one: 9,500 ms left gives 9 + 1 =
            // 10 and 200 ms gives 0 + 1 = 1, so the label never shows 0 while locked.
            label = "\u041e\u0436\u0438\u0434\u0430\u0439\u0442\u0435 "
                    + ((kd - System.currentTimeMillis()) / 1000L + 1L) + " \u0441";
        } else {
            label = "\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f";
            enabled = true;
        }
        button(fr, x, y, w, label, STYLE_DANGER, enabled, 0, "quit", dmx, dmy);
    }

    private void button(final FontRenderer fr, final int x, final int y, final int w, final String label,
                        final int style, final boolean on, final int stripe, final String kind, final int dmx,
                        final int dmy) {
        // Hover requires the row to be enabled, so disabled rows never highlight; the bounds are
        // half-open, covering x to x + w - 1.
        final boolean hover = on && (dmx >= x) && (dmx < x + w) && (dmy >= y) && (dmy < y + ROW_H);
        // Fill / border / text colours by state and style.
        int bg;
        int border;
        int text;
        if (!on) {
            bg = -15462385;
            border = -14015455;
            text = -10858681;
        } else if (style == STYLE_ACCENT) {
            bg = hover ? -1545688 : -3648992;
            border = -7586794;
            text = -659221;
        } else if (style == STYLE_DANGER) {
            bg = hover ? -14739178 : -15462385;
            border = -1689274;
            text = -1689274;
        } else {
            bg = hover ? -14739178 : -15462385;
            border = -14015455;
            text = hover ? -659221 : -6647929;
        }
        Gui.func_73734_a(x, y, x + w, y + ROW_H, bg);
        SquadStyle.drawBorder(x, y, x + w, y + ROW_H, border);
        // A stripe value of 0 means no stripe, and stripes are drawn only on enabled rows.
        if (on && (stripe != 0)) {
            Gui.func_73734_a(x, y, x + 2, y + ROW_H, stripe);
        }
        final int tw = fr.func_78256_a(label);
        // The label is centred: a 100-pixel label in the 248-pixel row starts at x + 74, and (22 -
        // 8) / 2 = 7 places an 8-pixel text height in the middle.
        fr.func_78261_a(label, x + (w - tw) / 2, y + (ROW_H - 8) / 2, text);
        if (on) {
            // Only enabled rows join the hit registry, so disabled rows can't be clicked.
            SquadHits.add(x, y, w, ROW_H, new SquadHits.TextBtn(label, kind, "", (byte) 0));
        }
    }

    @Override
    protected void func_73864_a(final int mouseX, final int mouseY, final int mouseButton) {
        // Only mouse button 0 is handled; every other button returns immediately.
        if (mouseButton != 0) {
            return;
        }
        final int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l, this.scale, PANEL_W);
        final int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, this.scale, PANEL_H);
        // Dispatch uses the list kept from the last frame, so what can be clicked matches what was
        // last drawn, including the quit row's state.
        final SquadHits.TextBtn btn = (this.hits == null) ? null : SquadHits.dispatch(this.hits, dmx, dmy);
        if (btn == null) {
            return;
        }
        final String kind = btn.kind;
        if ("resume".equals(kind)) {
            // Resume clears the screen with null and then calls func_71381_h on the client.
            this.field_146297_k.func_147108_a(null);
            this.field_146297_k.func_71381_h();
        } else if ("custom".equals(kind)) {
            this.field_146297_k.func_147108_a(new GuiSCSSettings(this));
        } else if ("admin".equals(kind)) {
            this.field_146297_k.func_147108_a(new AdminMainMenuGui());
        } else if ("battlepass".equals(kind)) {
            // This branch opens no screen here; it only sends a PacketRequestData to the server.
            BattlepassMod.NETWORK.sendToServer(new PacketRequestData());
        } else if ("options".equals(kind)) {
            this.field_146297_k.func_147108_a(new GuiOptions(this, this.field_146297_k.field_71474_y));
        } else if ("lan".equals(kind)) {
            this.field_146297_k.func_147108_a(new GuiShareToLan(this));
        } else if ("quit".equals(kind)) {
            // Quit runs three steps in this order: func_72882_A on the client world, func_71403_a
            // with null, then a new main menu screen.
            this.field_146297_k.field_71441_e.func_72882_A();
            this.field_146297_k.func_71403_a(null);
            this.field_146297_k.func_147108_a(new GuiMainMenu());
        }
    }

    // Data watcher slot holding the remaining combat seconds.
    private static final int dataWatcherComb = 26;
}
