/*
 * Shows one squad's stats card and a scrollable member list, and lets a player with no squad, or a
 * guest, apply to join. All data is read live from SquadsClient maps. Each tick, the screen
 * compares the viewer's squad id, role and a hash of the member list against the last snapshot and
 * rebuilds the buttons on any change; it also requests fresh members every 60 ticks. Drawing
 * collects clickable regions through SquadHits. The click handler pages the list itself and passes
 * other hits to SquadGuiBits. The screen returns to its parent once the squad leaves the client
 * map.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadPlayer;

/** Squad details screen: header, members list, join/back buttons, auto-refresh members. */
@SideOnly(Side.CLIENT)
public class GuiSquadDetails extends GuiScreen {

    /**
     * Design-space layout: header at y 8..30, stats card at 38..90, members title at 98, and list
     * box at 112 with height 300-112-8-14 = 166.
     */
    private static final int PANEL_W = 440, PANEL_H = 300, PAD = 8, HEADER_H = 22;

    private final GuiScreen parent;
    private final UUID squadId;
    private double scale = 1.0;
    /**
     * First visible row index. It is clamped to 0..total-visible only while drawing, so the wheel
     * can push it past the end until the next frame.
     */
    private int scroll;
    /**
     * Hit regions collected during the last frame that drew members. It is null until then, and
     * clicks then skip dispatch.
     */
    private List<SquadHits.Hit> hits;
    /**
     * Last observed values, compared on every tick to decide when the buttons need rebuilding.
     */
    private UUID lastMySquadId; private Role lastMyRole; private int lastMembersHash;
    /**
     * Ticks since the last member refresh request.
     */
    private int refreshCounter;

    public GuiSquadDetails(GuiScreen parent, UUID squadId) {
        this.parent = parent;
        this.squadId = squadId;
    }

    @Override public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        scale = SquadStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
        // Taking the snapshot first means the first tick sees no change and does not rebuild
        // again.
        snapshotState();
        rebuildButtons();
    }

    private void rebuildButtons() {
        field_146292_n.clear();
        Squad mine = SquadsClient.mySquad();
        // Join is offered only to a player with no squad or a guest role, and never for the squad
        // already recorded as the viewer's own.
        boolean canJoin = (mine == null || SquadsClient.myRole == Role.GUEST)
                && !squadId.equals(SquadsClient.myParkSquadId);
        // Buttons are centred in the header at y = 8 + (22-16)/2 = 11. Back sits at x = 440-8-90 =
        // 342, and Join sits 94 units to its left at 248.
        int btnH = 16, btnW = 90, y = PAD + (HEADER_H - btnH) / 2;
        int backX = PANEL_W - PAD - btnW;
        field_146292_n.add(new SquadStyle.FlatButton(2, backX, y, btnW, btnH, "Назад"));
        if (canJoin) {
            int joinX = backX - btnW - 4;
            field_146292_n.add(new SquadStyle.AccentButton(1, joinX, y, btnW, btnH, "Подать заявку"));
        }
    }

    private void snapshotState() {
        lastMySquadId = SquadsClient.myParkSquadId;
        lastMyRole = SquadsClient.myRole;
        lastMembersHash = membersStateHash();
    }

    private int membersStateHash() {
        // Folds in the member count, names, roles and online flags. Int overflow just wraps, since
        // only equality with the last value matters. A missing list and an empty one both give 0.
        List<SquadPlayer> m = SquadsClient.membersBySquad.get(squadId);
        if (m == null) return 0;
        int h = m.size();
        for (SquadPlayer sp : m) h = h * 31 + sp.name.hashCode() * 7 + sp.role.ordinal() + (sp.online ? 13 : 0);
        return h;
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // If the squad is gone from the client map, the screen leaves at once, and the return
        // skips the refresh.
        if (!SquadsClient.squads.containsKey(squadId)) { field_146297_k.func_147108_a(parent); return; }
        UUID cur = SquadsClient.myParkSquadId;
        Role role = SquadsClient.myRole;
        int memHash = membersStateHash();
        // A change in own squad, role or member data can change whether Join applies, so the
        // button list is rebuilt.
        if (!Objects.equals(cur, lastMySquadId) || lastMyRole != role
                || lastMembersHash != memHash) {
            snapshotState();
            rebuildButtons();
        }
        // Periodic refresh of members
        if (++refreshCounter >= 60) {
            // At 20 client ticks per second, 60 ticks is about three seconds.
            refreshCounter = 0;
            GuiSquadsMain.requestMembers(squadId);
        }
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);

        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = field_146289_q;
        // Can be null, and the header and card then draw without squad data.
        Squad s = SquadsClient.squads.get(squadId);

        // Header
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -16119800);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -14738663);
        String title = s != null ? "\u00a76Клан \u00a7f" + s.name : "\u00a77Клан";
        fr.func_78261_a(title, PAD + 8, PAD + 7, -659221);

        // Stats card
        int cardY = PAD + HEADER_H + 8, cardH = 52;
        Gui.func_73734_a(PAD, cardY, PANEL_W - PAD, cardY + cardH, -15462385);
        SquadStyle.drawBorder(PAD, cardY, PANEL_W - PAD, cardY + cardH, -14738663);

        if (s != null) {
            String tagBig = "\u00a76[" + s.tag + "]";
            fr.func_78261_a(tagBig, PAD + 10, cardY + 6, -659221);
            int tagW = fr.func_78256_a(SquadStyle.stripFmt(tagBig));
            fr.func_78261_a("\u00a7f" + s.name, PAD + 10 + tagW + 6, cardY + 6, -659221);

            // Warnings appear only when positive, right-aligned by measuring the unformatted text
            // width.
            if (s.warnings > 0) {
                String wtxt = "\u00a7cВыговоры: " + s.warnings + "/3";
                int ww = fr.func_78256_a(SquadStyle.stripFmt(wtxt));
                fr.func_78261_a(wtxt, PANEL_W - PAD - 10 - ww, cardY + 6, -43691);
            }

            int sY = cardY + 22;
            int colW = 90;
            int x = PAD + 10;
            // Age appears only when a creation time is set, as whole days since it. Example: a
            // squad created 172800 seconds ago shows 2.
            if (s.createdAtUnix > 0L)
                drawStat(fr, x, sY, "Возраст",
                    ((System.currentTimeMillis() / 1000L - s.createdAtUnix) / 86400L) + " дн.");
            List<SquadPlayer> mList = SquadsClient.membersBySquad.get(squadId);
            int total = 0, online = 0;
            // Guests are counted neither as members nor as online.
            if (mList != null) for (SquadPlayer m : mList) {
                if (m.role != Role.GUEST) { total++; if (m.online) online++; }
            }
            // A non-positive slot count falls back to the client-wide default.
            int slotsOfSq = s.slots > 0 ? s.slots : SquadsClient.defaultSlots;
            drawStat(fr, x + colW, sY, "Участники", total + "/" + slotsOfSq
                + (s.verified ? "" : " \u00a7c[U]"));
            drawStat(fr, x + colW * 2, sY, "Онлайн", "\u00a7a" + online);
            drawStat(fr, x + colW * 3, sY, "Актив.", "\u00a7e" + s.activityBalance);
        }

        // Members section
        int memTitleY = cardY + cardH + 8;
        fr.func_78276_b("\u00a77Список участников", PAD + 4, memTitleY, -6647929);
        SquadStyle.drawHr(PAD + 4, memTitleY + 10, PANEL_W - PAD - 4, -14738663);

        int listX = PAD, listY = memTitleY + 14;
        // listH = 300 - 112 - 8 - 14 = 166, which leaves 14 units under the box for the pager.
        int listW = PANEL_W - PAD * 2, listH = PANEL_H - listY - PAD - 14;
        Gui.func_73734_a(listX, listY, listX + listW, listY + listH, -16119800);
        SquadStyle.drawBorder(listX, listY, listX + listW, listY + listH, -14738663);

        List<SquadPlayer> members = SquadsClient.membersBySquad.get(squadId);
        if (members == null) {
            fr.func_78276_b("\u00a77Загрузка участников...", listX + 8, listY + 8, -6647929);
            // The request is made on every frame while the list is absent.
            GuiSquadsMain.requestMembers(squadId);
        } else {
            int rowH = 17;
            int listTop = listY + 4, listBottom = listY + listH - 4;
            // Rows run from 116 to 274, so (274 - 116) / 17 = 9 rows fit.
            int visible = (listBottom - listTop) / rowH;
            List<SquadPlayer> sorted = new ArrayList<>(members);
            // Online members come first, then higher role ordinals. Collections.sort is stable, so
            // ties keep the stored list order.
            Collections.sort(sorted, new Comparator<SquadPlayer>() {
                @Override public int compare(SquadPlayer a, SquadPlayer b) {
                    if (a.online != b.online) return a.online ? -1 : 1;
                    return Integer.compare(b.role.ordinal(), a.role.ordinal());
                }
            });
            int total = sorted.size();
            // Example: 20 members with 9 visible give max 11, so scroll is clamped into 0..11
            // before any row is drawn.
            int max = Math.max(0, total - visible);
            if (scroll > max) scroll = max;
            if (scroll < 0) scroll = 0;
            int from = scroll;
            // Regions registered while drawing rows are gathered into hits. end is called in
            // finally, so it pairs with begin even if a row throws.
            hits = SquadHits.begin();
            try {
                int idx = 0;
                for (int i = from; i < total && idx < visible; i++, idx++) {
                    SquadPlayer m = sorted.get(i);
                    int ry = listTop + idx * rowH;
                    boolean hover = dmx >= listX + 4 && dmx < listX + listW - 4 && dmy >= ry && dmy < ry + rowH;
                    int bg = (idx % 2 == 0) ? -15462385 : -15659507;
                    if (hover) bg = -15002092;
                    Gui.func_73734_a(listX + 4, ry, listX + listW - 4, ry + rowH, bg);
                    // Depends only on the viewer, not on the row. It is true when this squad is
                    // the viewer's own and their role is set and not GUEST.
                    boolean iAmMember = SquadsClient.myParkSquadId != null
                        && SquadsClient.myParkSquadId.equals(squadId)
                        && SquadsClient.myRole != null && SquadsClient.myRole != Role.GUEST;
                    SquadGuiBits.drawMemberRow(fr, m, listX + 4, ry, listW - 8, dmx, dmy, iAmMember);
                }
            } finally { SquadHits.end(); }
            // Scrollbar takes sizes in design units: content height total*17 and offset scroll*17
            // within the 158-unit track.
            SquadStyle.drawScrollbar(listX + listW - 2, listTop, listBottom - listTop,
                total * rowH, scroll * rowH);
            SquadStyle.drawPager(fr, listX, listY + listH + 2, listW, scroll, total, visible, dmx, dmy);
        }

        // Buttons receive design-space coordinates to match the pushed transform, and popPanel
        // must follow every pushPanel.
        super.func_73863_a(dmx, dmy, partialTicks);
        SquadStyle.popPanel();
    }

    private static void drawStat(FontRenderer fr, int x, int y, String label, String value) {
        fr.func_78276_b("\u00a77" + label, x, y, -10858681);
        fr.func_78261_a("\u00a7f" + value, x, y + 10, -659221);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        // Each wheel notch moves one row. Only the lower bound is enforced here; the upper one is
        // applied on the next draw.
        int w = Mouse.getEventDWheel();
        if (w != 0) {
            scroll = java.lang.Math.max(0, scroll + (w > 0 ? -1 : 1));
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        // hits is null until a frame has drawn the member list, so earlier clicks go straight to
        // the buttons.
        if (mouseButton == 0 && hits != null) {
            SquadHits.TextBtn b = SquadHits.dispatch(hits, dmx, dmy);
            if (b != null) {
                if ("page".equals(b.kind)) {
                    List<SquadPlayer> mm = SquadsClient.membersBySquad.get(squadId);
                    int total = mm == null ? 0 : mm.size();
                    int rowH = 17;
                    // Repeats the draw-time layout: listY = 112 and listH = 166, so visible =
                    // (166-8)/17 = 9, the same count used when drawing.
                    int listY = PAD + HEADER_H + 8 + 52 + 8 + 14;
                    int listH = PANEL_H - listY - PAD - 14;
                    int visible = (listH - 8) / rowH;
                    // Paging moves a whole page. Example: 20 members at scroll 9 gives min(11, 18)
                    // = 11 on next.
                    int step = Math.max(1, visible);
                    if ("prev".equals(b.payload)) scroll = Math.max(0, scroll - step);
                    else if ("next".equals(b.payload)) scroll = Math.min(Math.max(0, total - visible), scroll + step);
                    return;
                }
                // Every other hit kind goes to SquadGuiBits, which receives this screen as
                // context.
                SquadGuiBits.dispatch(field_146297_k, this, b);
                return;
            }
        }
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Escape returns to the parent, and all other keys are ignored.
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
    }

    @Override
    protected void func_146284_a(GuiButton b) {
        if (b.field_146127_k == 1) {
            // Sends the application and returns to the parent straight away, without waiting for a
            // reply.
            GuiSquadsMain.sendJoinRequest(squadId);
            field_146297_k.func_147108_a(parent);
        } else if (b.field_146127_k == 2) {
            field_146297_k.func_147108_a(parent);
        }
    }
}
