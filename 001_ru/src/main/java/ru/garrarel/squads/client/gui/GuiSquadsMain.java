/*
 * Draws the squads ("clans") screen as one fixed-size design panel, 460 by 300, scaled to the
 * window by SquadStyle. The panel has a header, a three-entry sidebar and a content area that
 * shows the member list, the clan list with search, or the server bases. All of it is read from
 * the static caches in SquadsClient. A per-tick hook compares those caches with a snapshot and
 * rebuilds the role-dependent footer buttons when they change; it also re-requests member lists
 * every 60 ticks. Each frame's render records clickable text buttons in `hits`, which the click
 * handler then dispatches. The static helpers at the end write one op byte plus its payload into a
 * fresh buffer and send it to the server on the "SCSSquads" channel.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.network.SquadsNetwork;
import ru.garrarel.squads.common.BaseLevel;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;

/**
 * Главное окно отрядов — sidebar + таб-страницы под pixel-art стиль 1.7.10.
 *
 * Структура:
 *   Header (заголовок + сводка мой отряд)
 *   Sidebar (3 таба: Мой / Список / Базы)
 *   Content (зависит от активной вкладки)
 *   Footer (кнопки действий по роли)
 *
 * Раскладка адаптируется под HUD Minecraft (Gui Scale), см. SquadStyle.
 */
@SideOnly(Side.CLIENT)
public class GuiSquadsMain extends GuiScreen {

    // --- Базовый размер ---
    private static final int PANEL_W = 460;
    /**
     * Design-space layout constants. Every coordinate in this screen is in this 460x300 panel
     * space, and mouse positions are converted into the same space before any hit test, so a
     * change here moves drawing and click regions together.
     */
    private static final int PANEL_H = 300;
    private static final int PAD     = 8;
    private static final int HEADER_H = 22;
    private static final int FOOTER_H = 28;
    private static final int SIDEBAR_W = 110;
    private static final int NAV_H    = 26;
    private static final int NAV_GAP  = 4;

    // --- Вкладки ---
    private static final int TAB_MY    = 0;
    /**
     * Tab indices double as sidebar row indices: drawSidebar and the click handler treat row i as
     * tab i, so the order of these values must match the labels array.
     */
    private static final int TAB_LIST  = 1;
    private static final int TAB_BASES = 2;

    /**
     * Starts on the clan list; the no-argument constructor switches to TAB_MY when the player
     * already has a squad.
     */
    private int activeTab = TAB_LIST;

    /**
     * Panel scale factor, recomputed from the window size each time the screen is (re)initialised,
     * and used both to push the panel transform and to map mouse coordinates.
     */
    private double scale = 1.0;

    // --- Скролл ---
    private int scrollMy;
    /**
     * Scroll offsets are counted in rows, one per tab, so switching tabs keeps each list's
     * position. The wheel and the pager only clamp them at zero; the upper bound is applied on the
     * next draw by clampScroll.
     */
    private int scrollList;
    private int scrollBases;

    /**
     * Number of rows that fit on each tab as last measured while drawing; handlePagerClick uses
     * them as the page size, so paging before the first draw moves by one row.
     */
    private int visibleMy = 1;
    private int visibleList = 1;
    private int visibleBases = 1;

    // --- Хит-тесты ---
    private List<SquadHits.Hit> hits;

    // --- Отслеживание состояния для авто-обновления экрана ---
    private java.util.UUID lastSquadId; // null = не в отряде
    /**
     * Snapshot of SquadsClient state taken by snapshotState; the tick hook compares it with live
     * values to decide whether to rebuild buttons.
     */
    private Role lastRole;
    private int lastMembersHash;

    // --- Поиск в списке ---
    private String searchQuery  = "";
    /**
     * Time of the last search edit; the caret blink phase is measured from it, so the caret is
     * visible for the first 500 ms after each keystroke.
     */
    private long   searchBlinkStart;
    private boolean searchSelectAll;

    // --- Тик-обновление (для refresh списка) ---
    private int refreshCounter;

    /**
     * Opens on "My clan" when SquadsClient reports a squad for the player, otherwise it stays on
     * the list tab.
     */
    public GuiSquadsMain() {
        if (ru.garrarel.squads.client.SquadsClient.mySquad() != null) {
            activeTab = TAB_MY;
        }
    }

    /**
     * Takes one of the TAB_ constants as the starting tab.
     */
    public GuiSquadsMain(int forceTab) {
        this.activeTab = forceTab;
    }

    @Override
    public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        // Clears the buttons and scales the panel to the current window, then takes a fresh state
        // snapshot so the first tick does not see a spurious change. Key repeat is enabled so that
        // holding Backspace or a letter repeats in the search field.
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        field_146292_n.clear();
        scale = SquadStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
        snapshotState();
        rebuildButtons();
    }

    @Override
    public void func_146281_b() {
        // Turns key repeat back off when the screen closes, pairing with the enable call at init.
        super.func_146281_b();
        Keyboard.enableRepeatEvents(false);
    }

    /**
     * Запоминает состояние отрядов / списков при открытии GUI и при каждом
     * авто-обновлении. Дальше updateScreen сравнивает с актуальными значениями —
     * если отличаются, автоматически пересоздаём кнопки.
     */
    private void snapshotState() {
        // The three values are always stored together; storing only some of them would make the
        // next tick rebuild again, or miss a change.
        lastSquadId    = ru.garrarel.squads.client.SquadsClient.myParkSquadId;
        lastRole       = ru.garrarel.squads.client.SquadsClient.myRole;
        lastMembersHash = membersStateHash();
    }

    private int membersStateHash() {
        // Returns 0 both when the player has no squad and when no member list is cached for it.
        // The same 0 also comes from an empty list, so moving between those three cases never
        // triggers a rebuild on its own.
        if (ru.garrarel.squads.client.SquadsClient.myParkSquadId == null) return 0;
        List<SquadPlayer> m = ru.garrarel.squads.client.SquadsClient
                .membersBySquad.get(ru.garrarel.squads.client.SquadsClient.myParkSquadId);
        if (m == null) return 0;
        int h = m.size();
        for (SquadPlayer sp : m) {
            // Folds each member's name, role and online flag into the hash in list order, so a
            // reorder, a role change, a login or logout, or a join or kick changes it in the usual
            // case. For one member named n with role ordinal r who is offline, h = 1*31 +
            // n.hashCode()*7 + r.
            h = h * 31 + sp.name.hashCode() * 7 + sp.role.ordinal() + (sp.online ? 13 : 0);
        }
        return h;
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();

        // Авто-обновление — вот в чём ключевое: когда игрок открыл GUI в статусе
        // "не в отряде", а сервер подтвердил вступление — state в SquadsClient
        // появился → buttonList пересоздастся автоматически. То же для роли
        // (GUEST→RECRUIT→...), состава отряда, и т.п.
        UUID cur = ru.garrarel.squads.client.SquadsClient.myParkSquadId;
        // Reads the live values that are compared against the snapshot; Objects.equals handles the
        // null squad id of a player without a squad.
        Role role = ru.garrarel.squads.client.SquadsClient.myRole;
        int memHash = membersStateHash();
        boolean joinedOrLeft = !Objects.equals(cur, lastSquadId);
        if (joinedOrLeft || lastRole != role || lastMembersHash != memHash) {
            // A tab is forced only when squad membership itself changes. A role or roster change
            // just rebuilds buttons and keeps the tab the player chose.
            if (joinedOrLeft && cur != null) {
                activeTab = TAB_MY;       // только что вступили — переключаемся на свой отряд
            } else if (joinedOrLeft && cur == null) {
                activeTab = TAB_LIST;     // вышли — автоматически на список
            }
            // The snapshot is retaken before the rebuild, so the same change is acted on only
            // once.
            snapshotState();
            rebuildButtons();
        }

        // Периодически (раз в 60 тиков) запрашиваем составы отрядов на случай
        // пропущенных обновлений.
        if (++refreshCounter >= 60) {
            // The counter advances on every tick, whatever the tab, and fires on the 60th. On the
            // list tab that sends one members request per cached squad, and on the bases tab it
            // sends nothing.
            refreshCounter = 0;
            if (activeTab == TAB_MY && cur != null) {
                requestMembers(cur);
            } else if (activeTab == TAB_LIST) {
                for (ru.garrarel.squads.common.Squad s
                        : ru.garrarel.squads.client.SquadsClient.squads.values()) {
                    requestMembers(s.id);
                }
            }
        }
    }

    /**
     * Пересоздаёт кнопки: «Создать клан» для игрока без клана, а на вкладке
     * своего клана — кнопки футера по роли (выход/роспуск, верификация,
     * улучшения, цвет тега). Не помещающиеся в строку переносятся выше.
     */
    private void rebuildButtons() {
        // Buttons are placed in design coordinates. The click handler passes converted design
        // coordinates to super, so these rectangles are hit-tested in the same space they are
        // drawn in.
        this.field_146292_n.clear();
        Squad mine = SquadsClient.mySquad();
        // 274 equals PANEL_H minus PAD minus the 18-pixel button height, which puts the footer row
        // on the panel's bottom inner edge.
        int footerY = 274;
        if (mine == null) {
            int btnW = 94;
            // The create button is added on every tab while the player has no squad, placed at x
            // 16 and y 244 in design space, which falls inside the sidebar column.
            field_146292_n.add(new SquadStyle.AccentButton(100, 16, 244, btnW, 18, "Создать клан"));
        }
        if (activeTab == TAB_MY && mine != null && SquadsClient.myRole != null) {
            int btnH = 18;
            int gap = 6;
            // 126 equals PAD + SIDEBAR_W + PAD, the content column's left edge in the render
            // method, and 452 equals PANEL_W - PAD, its right edge.
            int bxLeft = 126;
            int rightLimit = 452;
            // A HEAD gets the disband label and id 101, and every other role gets leave and id
            // 102. Both ids open the same confirmation screen with a different flag.
            String quitLabel = SquadsClient.myRole == Role.HEAD ? "Распустить" : "Покинуть";
            int quitId = SquadsClient.myRole == Role.HEAD ? 101 : 102;
            int quitW = 80;
            int quitX = rightLimit - quitW;
            field_146292_n.add(new SquadStyle.FlatButton(quitId, quitX, footerY, quitW, btnH, quitLabel));
            // Width left of the quit button for the other footer buttons: quitX = 452 - 80 = 372,
            // so leftW = 372 - 126 - 6 = 240, and buttons must end at or before x = 366.
            int leftW = quitX - bxLeft - gap;
            int x = bxLeft;
            int y = footerY;
            if (SquadsClient.myRole == Role.HEAD) {
                if (!mine.verified) {
                    int bw = 120;
                    // Each button first checks whether it fits in the current row; if it would
                    // pass the limit, it starts a new row one button height plus gap higher, at y
                    // - 24, rather than lower.
                    if (x + bw > bxLeft + leftW) {
                        y -= btnH + gap;
                        x = bxLeft;
                    }
                    field_146292_n.add(new SquadStyle.AccentButton(106, x, y, bw, btnH, "Верифицировать"));
                    x += bw + gap;
                } else {
                    // Worked layout for a verified HEAD: Upgrades spans 126 to 221 and Tag colour
                    // spans 227 to 322. A following Blacklist button would end at 328 + 95 = 423 >
                    // 366, so it wraps to y = 250 at x = 126.
                    int bw = 95;
                    if (x + bw > bxLeft + leftW) {
                        y -= btnH + gap;
                        x = bxLeft;
                    }
                    field_146292_n.add(new SquadStyle.AccentButton(104, x, y, bw, btnH, "Улучшения"));
                    x += bw + gap;
                    int colorBw = 95;
                    if (x + colorBw > bxLeft + leftW) {
                        y -= btnH + gap;
                        x = bxLeft;
                    }
                    field_146292_n.add(new SquadStyle.FlatButton(107, x, y, colorBw, btnH, "Цвет тега"));
                    x += colorBw + gap;
                }
            }
            // Shown for any role whose canManageBlacklist() is true, HEAD or not. For a non-HEAD
            // member x is still bxLeft, so the button sits first in the footer row.
            if (SquadsClient.myRole.canManageBlacklist()) {
                int bw = 95;
                if (x + bw > bxLeft + leftW) {
                    y -= btnH + gap;
                    x = bxLeft;
                }
                field_146292_n.add(new SquadStyle.FlatButton(105, x, y, bw, btnH, "Чёрный список"));
            }
        }
    }

    // ─── Рендер ───────────────────────────────────────────────────────────────

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Затемнение фона + панель
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        // Mouse position converted once into panel space, used for every hover test below and
        // passed on to super so the buttons' own hover states match.
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = field_146289_q;

        // Header
        int hx = PAD, hy = PAD;
        // Header strip across the top of the panel, PAD inset on each side.
        Gui.func_73734_a(hx, hy, PANEL_W - PAD, hy + HEADER_H, 0xFF0A0808);
        SquadStyle.drawBorder(hx, hy, PANEL_W - PAD, hy + HEADER_H, 0xFF1F1B19);
        fr.func_78261_a("\u00A76Кланы", hx + 8, hy + 7, 0xFFF5F0EB);
        ru.garrarel.squads.common.Squad mine =
                ru.garrarel.squads.client.SquadsClient.mySquad();
        String sub;
        if (mine != null) {
            sub = "\u00A77Ваш клан: \u00A76[" + mine.tag + "] \u00A7f" + mine.name;
        } else {
            sub = "\u00A77Не состоите в клане";
        }
        int swidth = fr.func_78256_a(SquadStyle.stripFmt(sub));
        // The subtitle is right-aligned by measuring the SquadStyle.stripFmt form of the text,
        // ending PAD inside the header's right edge: x = 460 - 16 - width.
        fr.func_78276_b(sub, PANEL_W - PAD - PAD - swidth, hy + 7, 0xFF9A8F87);

        // Sidebar
        int sx = PAD;
        // The sidebar starts below the header with a PAD gap: sy = 8 + 22 + 8 = 38, and its height
        // sh = 300 - 38 - 8 = 254.
        int sy = PAD + HEADER_H + PAD;
        int sh = PANEL_H - sy - PAD;
        Gui.func_73734_a(sx, sy, sx + SIDEBAR_W, sy + sh, 0xFF0A0808);
        SquadStyle.drawBorder(sx, sy, sx + SIDEBAR_W, sy + sh, 0xFF1F1B19);
        // Sidebar entries are drawn 8 pixels inside the box; the click handler repeats these
        // offsets, sy0 = 46 and the x range 16 to 110, so the two must change together.
        drawSidebar(fr, sx + 8, sy + 8, SIDEBAR_W - 16, dmx, dmy);

        // Контент
        int cx = sx + SIDEBAR_W + PAD;
        int cy = sy;
        // Content column: cx = 126, cw = 460 - 126 - 8 = 326.
        int cw = PANEL_W - cx - PAD;
        // Footer space is reserved only in the same case in which rebuildButtons adds footer
        // buttons: on My clan while in a squad. Content height is then 254 - 28 = 226, and 254
        // otherwise.
        int ch = sh - (activeTab == TAB_MY && mine != null ? FOOTER_H : 0);
        Gui.func_73734_a(cx, cy, cx + cw, cy + ch, 0xFF0A0808);
        SquadStyle.drawBorder(cx, cy, cx + cw, cy + ch, 0xFF1F1B19);

        // A new hit list is started for this frame, and the tab drawers register their text
        // buttons into it. end() sits in finally so it runs even if a drawer throws; the list kept
        // in `hits` is what the next click is dispatched against.
        hits = SquadHits.begin();
        try {
            switch (activeTab) {
                case TAB_MY:    drawMyTab(fr, cx, cy, cw, ch, dmx, dmy); break;
                case TAB_LIST:  drawListTab(fr, cx, cy, cw, ch, dmx, dmy); break;
                case TAB_BASES: drawBasesTab(fr, cx, cy, cw, ch, dmx, dmy); break;
            }
        } finally {
            SquadHits.end();
        }

        // super draws the button list with design-space mouse coordinates while the panel
        // transform is still pushed, then the transform is popped.
        super.func_73863_a(dmx, dmy, partialTicks);
        SquadStyle.popPanel();
    }

    private void drawSidebar(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        String[] labels = {"Мой клан", "Список кланов", "Базы сервера"};
        for (int i = 0; i < labels.length; i++) {
            // Row i sits at y + i*30; with y = 46 that puts the rows at 46, 76 and 106, matching
            // the click handler's formula.
            int ny = y + i * (NAV_H + NAV_GAP);
            boolean active = i == activeTab;
            boolean hover = dmx >= x && dmx < x + w && dmy >= ny && dmy < ny + NAV_H;
            SquadStyle.drawSidebarEntry(fr, x, ny, w, NAV_H, labels[i], active, hover, 0);
        }
    }

    // ─── Вкладка «Мой отряд» ──────────────────────────────────────────────────

    private void drawMyTab(FontRenderer fr, int x, int y, int w, int h, int dmx, int dmy) {
        ru.garrarel.squads.common.Squad s =
                ru.garrarel.squads.client.SquadsClient.mySquad();
        if (s == null) {
            // The empty state mentions creating a clan on the left, matching the create button
            // that rebuildButtons adds whenever mySquad() is null.
            drawEmptyState(fr, x, y, w, h,
                    "\u00A77Вы не состоите в клане",
                    "\u00A77Откройте \u00A7fСписок\u00A77 и подайте заявку,",
                    "\u00A77или создайте новый клан слева.");
            return;
        }

        // ── Компактная шапка: тег+название и выговоры, ниже — сила, роль, возраст.
        int inner = x + 8;
        int innerW = w - 16;
        int line = y + 8;

        // Header panel
        int hdrH = 14 + 12 + 12; // строка названия + строка статистики + отступ
        Gui.func_73734_a(inner, line, inner + innerW, line + hdrH, 0xFF14100F);
        SquadStyle.drawBorder(inner, line, inner + innerW, line + hdrH, 0xFF1F1B19);

        String tagRaw = s.tag;
        String tagColor = s.verified ? "\u00A7" + s.tagColor : "\u00A76";
        String name = tagColor + "[" + tagRaw + "]" + "\u00A7f " + s.name;
        fr.func_78261_a(name, inner + 8, line + 6, 0xFFF5F0EB);
        // Warnings справа
        if (s.warnings > 0) {
            String wtxt = "\u00A7cВыговоры: " + s.warnings + "/3";
            int ww = fr.func_78256_a(SquadStyle.stripFmt(wtxt));
            fr.func_78261_a(wtxt, inner + innerW - 8 - ww, line + 6, 0xFFFF5555);
        }

        // Stats line: сила + роль + возраст (все в одну строку через развод по колонкам)
        String role = ru.garrarel.squads.client.SquadsClient.myRole != null
                ? ru.garrarel.squads.client.SquadsClient.myRole.displayName() : "?";
        fr.func_78276_b("\u00A77Очки силы: \u00A7f" + s.powerPoints, inner + 8, line + 20, 0xFF9A8F87);
        String roleStr = "\u00A77Роль: \u00A7f" + role;
        fr.func_78276_b(roleStr, inner + 8 + 80, line + 20, 0xFF9A8F87);
        if (s.createdAtUnix > 0) {
            // Age in whole days from the server-supplied Unix seconds, truncated: 3 days and 5
            // hours shows as 3. The line is skipped when the timestamp is 0 or negative.
            long days = (System.currentTimeMillis() / 1000L - s.createdAtUnix) / 86400L;
            String age = "\u00A77Возраст: \u00A7f" + days + " дн.";
            int aw = fr.func_78256_a(SquadStyle.stripFmt(age));
            fr.func_78276_b(age, inner + innerW - 8 - aw, line + 20, 0xFF9A8F87);
        }

        line += hdrH + 8;

        // ── Compact counts line
        java.util.List<ru.garrarel.squads.common.SquadPlayer> members
                = new java.util.ArrayList<ru.garrarel.squads.common.SquadPlayer>(
                ru.garrarel.squads.client.SquadsClient.myMembers());
        Collections.sort(members, new Comparator<ru.garrarel.squads.common.SquadPlayer>() {
            @Override
            public int compare(ru.garrarel.squads.common.SquadPlayer a,
                               ru.garrarel.squads.common.SquadPlayer b) {
                // Online members come first; within each group higher role ordinals come first, so
                // the order follows the Role enum's declaration order reversed.
                if (a.online != b.online) return a.online ? -1 : 1;
                return Integer.compare(b.role.ordinal(), a.role.ordinal());
            }
        });

        // Both the online count and the member count skip GUEST entries, so guests appear as rows
        // but never count toward the slot usage shown as active/mySlots.
        int onl = 0;
        for (ru.garrarel.squads.common.SquadPlayer m : members)
            if (m.online && m.role != ru.garrarel.squads.common.Role.GUEST) onl++;

        int active = 0;
        for (ru.garrarel.squads.common.SquadPlayer m : members)
            if (m.role != ru.garrarel.squads.common.Role.GUEST) active++;
        int mySlots = ru.garrarel.squads.client.SquadsClient.mySlots();

        String verifyBadge = s.verified ? "" : "  \u00A7c[НЕ ВЕРИФ.]";
        fr.func_78276_b("\u00A77Участники \u00A7f" + active + "\u00A77/\u00A7f" + mySlots
                + "  \u00A77в сети \u00A7a\u25CF\u00A7f" + onl + verifyBadge
                + "  \u00A77очки активн.\u00A7f" + s.activityBalance,
                inner, line, 0xFF9A8F87);
        line += 11;

        // ── List — занимает всё оставшееся место, прокрутка через pager внизу
        int rowH = 17;
        // With the footer reserved, ch = 226: listTop = y + 65 and listBottom = y + 204, so 139 /
        // 17 = 8 rows fit.
        int listTop = line;
        int pagerReserve = 14;
        int listBottom = y + h - PAD - pagerReserve;
        int visible = (listBottom - listTop) / rowH;
        // visibleMy is floored at 1 for paging, while the loop and the clamp use the raw visible
        // count.
        visibleMy = Math.max(1, visible);

        int total = members.size();
        // Clamping here keeps the last page full: with 20 members and 8 visible rows the offset
        // can go up to 12, never past it.
        scrollMy = clampScroll(scrollMy, Math.max(0, total - visible));

        int from = scrollMy;
        int idx = 0;
        for (int i = from; i < total && idx < visible; i++, idx++) {
            ru.garrarel.squads.common.SquadPlayer m = members.get(i);
            int ry = listTop + idx * rowH;
            boolean hover = dmx >= inner && dmx < inner + innerW && dmy >= ry && dmy < ry + rowH;
            int bg = (idx % 2 == 0) ? 0xFF14100F : 0xFF110E0D;
            if (hover) bg = 0xFF1B1614;
            Gui.func_73734_a(inner, ry, inner + innerW, ry + rowH, bg);
            // The row background is drawn here, and SquadGuiBits.drawMemberRow draws the row
            // contents over it.
            SquadGuiBits.drawMemberRow(fr, m, inner, ry, innerW, dmx, dmy, true);
        }

        // Скроллбар
        SquadStyle.drawScrollbar(inner + innerW - 2, listTop, listBottom - listTop,
                total * rowH, scrollMy * rowH);

        // Pager-нижний-бар
        SquadStyle.drawPager(fr, inner, listBottom + 2, innerW, scrollMy, total, visible, dmx, dmy);
    }

    // ─── Вкладка «Список кланов» ──────────────────────────────────────────────

    private void drawListTab(FontRenderer fr, int x, int y, int w, int h, int dmx, int dmy) {
        // When SquadsClient.disabled is set, the tab shows only a notice: no search field, no
        // cards and no hit buttons.
        if (ru.garrarel.squads.client.SquadsClient.disabled) {
            drawEmptyState(fr, x, y, w, h,
                    "\u00A7cСистема кланов отключена",
                    "\u00A77на этом сервере.", "");
            return;
        }

        int inner = x + 8;
        int innerW = w - 16;

        // ── Поле поиска с мигающим курсором
        int searchH = 16;
        int searchY = y + 8;
        Gui.func_73734_a(inner, searchY, inner + innerW, searchY + searchH, 0xFF0A0808);
        SquadStyle.drawBorder(inner, searchY, inner + innerW, searchY + searchH, 0xFF1F1B19);
        fr.func_78276_b("\u00A78\u2315", inner + 4, searchY + 4, 0xFF5A4F47);
        int textX = inner + 14;
        int textY = searchY + 4;
        // The placeholder is shown only for an empty query; a selected query gets a highlight box
        // and no caret.
        if (searchQuery.isEmpty()) {
            fr.func_78276_b("\u00A78Поиск по тегу, названию или участнику...", textX, textY, 0xFF5A4F47);
        } else {
            int textW = fr.func_78256_a(searchQuery);
            if (searchSelectAll) {
                Gui.func_73734_a(textX - 1, textY - 1, textX + textW + 1, textY + 9, 0xFF2A5DB0);
            }
            // Blink phase is the time since the last edit in 500 ms steps: at 700 ms the step is
            // 1, odd, so the caret is hidden; at 1100 ms it is 2 and the caret shows again.
            boolean blink = ((System.currentTimeMillis() - searchBlinkStart) / 500) % 2 == 0;
            fr.func_78276_b("\u00A7f" + searchQuery, textX, textY, 0xFFF5F0EB);
            if (blink && !searchSelectAll) {
                fr.func_78276_b("\u00A77_", textX + textW, textY, 0xFFF5F0EB);
            }
        }

        // ── Card list + pager-bar внизу
        int cardH = 30;
        int gap = 4;
        // For the list tab ch = 254, so listTop = y + 32 and listBottom = y + 232, a 200-pixel
        // span.
        int listTop = searchY + searchH + 8;
        int pagerReserve = 14;
        int listBottom = y + h - PAD - pagerReserve;
        int rowH = cardH + gap;
        // The gap is added back because the last card needs no gap after it: (200 + 4) / 34 = 6
        // cards, which take 6*30 + 5*4 = 200 pixels exactly.
        int visible = Math.max(1, ((listBottom - listTop) + gap) / rowH);
        visibleList = visible;

        // filtered returns a new list, so sorting it leaves SquadsClient.squads untouched.
        List<ru.garrarel.squads.common.Squad> all = filtered(
                ru.garrarel.squads.client.SquadsClient.squads.values(), searchQuery);
        // Верифицированные кланы — первыми
        Collections.sort(all, new Comparator<ru.garrarel.squads.common.Squad>() {
            @Override
            public int compare(ru.garrarel.squads.common.Squad a,
                               ru.garrarel.squads.common.Squad b) {
                // Collections.sort is stable, so with equal verified flags the comparator's 0
                // keeps the iteration order of squads.values(); verified squads move to the top
                // and nothing else changes.
                if (a.verified != b.verified) return a.verified ? -1 : 1;
                return 0;
            }
        });

        int total = all.size();
        scrollList = clampScroll(scrollList, Math.max(0, total - visible));
        int from = scrollList;

        // The "nothing found" text is chosen only when the query is non-empty; an empty cache with
        // no query shows the "no clans yet" text instead.
        if (total == 0 && !searchQuery.isEmpty()) {
            fr.func_78276_b("\u00A77По запросу ничего не найдено", inner + 4, listTop + 4, 0xFF9A8F87);
        } else if (total == 0) {
            fr.func_78276_b("\u00A77Кланов пока нет", inner + 4, listTop + 4, 0xFF9A8F87);
        }

        int idx = 0;
        for (int i = from; i < total && idx < visible; i++, idx++) {
            ru.garrarel.squads.common.Squad sq = all.get(i);
            int ry = listTop + idx * rowH;
            int rx2 = inner + innerW;
            boolean hover = dmx >= inner && dmx < rx2 && dmy >= ry && dmy < ry + cardH;

            // Pixel-card
            if (sq.verified) {
                SquadStyle.drawCardVerified(inner, ry, rx2, ry + cardH, hover);
            } else {
                SquadStyle.drawCard(inner, ry, rx2, ry + cardH, hover);
            }

            // Тег (цвет задаётся §-кодом перед текстом), рядом — название
            String tagColor = sq.verified ? "\u00A7" + sq.tagColor : "\u00A76";
            String tag = tagColor + "[" + sq.tag + "]";
            fr.func_78261_a(tag, inner + 8, ry + 6, 0xFFF5F0EB);
            int tagW = fr.func_78256_a(SquadStyle.stripFmt(tag));
            fr.func_78261_a(sq.name, inner + 8 + tagW + 6, ry + 6, 0xFFF5F0EB);

            int membersC = SquadGuiBits.countMembersCached(sq);
            int onl = SquadGuiBits.countOnlineCached(sq);
            // A squad slot count of 0 or less falls back to SquadsClient.defaultSlots.
            int slotsOfSq = sq.slots > 0 ? sq.slots : ru.garrarel.squads.client.SquadsClient.defaultSlots;
            String stats = "\u00A77уч. \u00A7f" + membersC + "\u00A77/\u00A7f" + slotsOfSq
                    + (sq.verified ? "" : " \u00A7c[UNV]")
                    + "   \u00A7a\u25CF\u00A7f" + onl
                    + "   \u00A77силы \u00A7f" + sq.powerPoints;
            fr.func_78276_b(stats, inner + 8, ry + 18, 0xFF9A8F87);

            // Кнопка «Подробнее» справа
            int bW = 70;
            int bH = 14;
            int bX = rx2 - 6 - bW;
            int bY = ry + (cardH - bH) / 2;
            // The button is drawn and registered in the current frame's hit list with kind "open"
            // and the squad id as payload; the click handler passes it to SquadGuiBits.dispatch.
            SquadHits.textButton(fr, bX, bY, bW, bH, "\u00A7fПодробнее",
                    new SquadHits.TextBtn("\u00A7fПодробнее", "open", sq.id.toString(), (byte) 0),
                    dmx, dmy);
        }

        // Scroll bar
        SquadStyle.drawScrollbar(inner + innerW + 2, listTop, listBottom - listTop,
                total * rowH, scrollList * rowH);
        // Pager footer
        SquadStyle.drawPager(fr, inner, listBottom + 2, innerW, scrollList, total, visible, dmx, dmy);
    }

    // ─── Вкладка «Базы» ───────────────────────────────────────────────────────

    private void drawBasesTab(FontRenderer fr, int x, int y, int w, int h, int dmx, int dmy) {
        int inner = x + 8;
        int innerW = w - 16;
        int cardH = 40;
        int gap = 4;
        // The list starts 18 pixels lower to leave room for the summary line and the rule under
        // it. With ch = 254: listTop = y + 26 and listBottom = y + 232, so (206 + 4) / 44 = 4
        // cards.
        int listTop = y + 8 + 18;  // +18 чтобы под заголовком «всего баз» уместить
        int pagerReserve = 14;
        int listBottom = y + h - PAD - pagerReserve;
        int rowH = cardH + gap;
        int visible = Math.max(1, ((listBottom - listTop) + gap) / rowH);
        visibleBases = visible;

        // Copied into a list for index access; the order is whatever SquadsClient.bases.values()
        // yields.
        java.util.List<SquadBase> all = new java.util.ArrayList<SquadBase>();
        all.addAll(ru.garrarel.squads.client.SquadsClient.bases.values());
        int total = all.size();

        // Сводка: всего баз, свободных и захваченных своим кланом
        int myCount = 0;
        int freeCount = 0;
        // A base held by the player's own squad is counted as theirs and never as free; free means
        // capturedBy is null.
        for (SquadBase b : all) {
            if (ru.garrarel.squads.client.SquadsClient.myParkSquadId != null
                    && ru.garrarel.squads.client.SquadsClient.myParkSquadId.equals(b.capturedBy)) myCount++;
            else if (b.capturedBy == null) freeCount++;
        }
        fr.func_78276_b("\u00A77Базы сервера: \u00A7f" + total
                + "  \u00A77Свободно: \u00A7a" + freeCount
                + "  \u00A77Ваших: \u00A7e" + myCount, inner, y + 8, 0xFF9A8F87);
        SquadStyle.drawHr(inner, y + 8 + 10, inner + innerW, 0xFF1F1B19);

        // The summary line is drawn before this check, so with no bases it still shows zeros above
        // the empty message.
        if (total == 0) {
            drawEmptyState(fr, x, y + 20, w, h - 20,
                    "\u00A77На сервере ещё нет баз",
                    "\u00A77Следите за объявлениями на сервере.", "");
            return;
        }

        scrollBases = clampScroll(scrollBases, Math.max(0, total - visible));
        int from = scrollBases;

        int idx = 0;
        for (int i = from; i < total && idx < visible; i++, idx++) {
            SquadBase b = all.get(i);
            int ry = listTop + idx * rowH;
            int rx2 = inner + innerW;
            boolean isMine = ru.garrarel.squads.client.SquadsClient.myParkSquadId != null
                    && ru.garrarel.squads.client.SquadsClient.myParkSquadId.equals(b.capturedBy);
            boolean hover = dmx >= inner && dmx < rx2 && dmy >= ry && dmy < ry + cardH;

            // Background: своя база — выделенная рамка; иначе обычная карточка
            if (isMine) {
                Gui.func_73734_a(inner, ry, rx2, ry + cardH, hover ? 0xFF221612 : 0xFF1A130F);
                SquadStyle.drawBorder(inner, ry, rx2, ry + cardH, 0xFF8C3C16);
            } else {
                SquadStyle.drawCard(inner, ry, rx2, ry + cardH, hover);
            }

            // Name + level
            String lvlName = b.level != null ? b.level.displayName : BaseLevel.SMALL.displayName;
            fr.func_78261_a(b.display() + " \u00A78[\u00A7b" + lvlName + "\u00A78]", inner + 8, ry + 5, 0xFFF5F0EB);

            // Coordinates
            String coord = "\u00A78x: \u00A77" + b.posX + "  \u00A78z: \u00A77" + b.posZ;
            fr.func_78276_b(coord, inner + 8, ry + 16, 0xFF9A8F87);

            // State + progress
            String stateTxt;
            int stateColor;
            switch (b.state) {
                case FREE:
                    // Only FREE depends on captureEnabledFlag, which switches between the open and
                    // closed texts.
                    if (b.captureEnabledFlag) {
                        stateTxt = "Без владельца — открыта";
                        stateColor = 0xFF4ADE80;
                    } else {
                        stateTxt = "Без владельца";
                        stateColor = 0xFF9A8F87;
                    }
                    break;
                case CAPTURING:
                    // Capture and defence progress are shown against the server maxima cached in
                    // SquadsClient, together with the ally and enemy counts in the region.
                    stateTxt = "Захват " + b.points + "/" + ru.garrarel.squads.client.SquadsClient.capturePointsMax
                            + "  \u00A7a\u25B2" + b.alliesInRegion + " \u00A7c\u25BC" + b.enemiesInRegion;
                    stateColor = 0xFFFFC629;
                    break;
                case LOCKED:
                    stateTxt = "Защищена " + ru.garrarel.squads.client.SquadsClient.formatTimer(b.timer);
                    stateColor = 0xFF4ADE80;
                    break;
                case DEFENCE:
                    stateTxt = "ОТБИТИЕ " + b.points + "/" + ru.garrarel.squads.client.SquadsClient.defencePointsMax
                            + " (" + ru.garrarel.squads.client.SquadsClient.formatTimer(b.timer) + ")";
                    stateColor = 0xFFE63946;
                    break;
                default:
                    stateTxt = "?"; stateColor = 0xFFF5F0EB;
            }
            fr.func_78276_b(stateTxt, inner + 8, ry + 27, stateColor);

            // Owner tag справа
            if (b.capturedBy != null) {
                ru.garrarel.squads.common.Squad o
                        = ru.garrarel.squads.client.SquadsClient.squads.get(b.capturedBy);
                // The owner is looked up in the cached squad map; an owner id missing from the
                // cache is shown as "?".
                String tag = o != null ? "\u00A76[" + o.tag + "]\u00A7f " + o.name : "\u00A77?";
                int tw = fr.func_78256_a(SquadStyle.stripFmt(tag));
                fr.func_78276_b(tag, rx2 - 8 - tw, ry + 5, 0xFF9A8F87);
            }

            // Кнопка справа — «Подробнее» для чужих, «Управление» для своих
            String btnLabel = isMine ? "\u00A7fУправление" : "\u00A7fПодробнее";
            int bW = 90;
            int bH = 16;
            int bX = rx2 - 6 - bW;
            int bY = ry + cardH - bH - 4;
            // Both variants register kind "openbase" with the base id; only the visual style and
            // the label differ between own and other bases.
            if (isMine) {
                SquadHits.accentTextButton(fr, bX, bY, bW, bH, btnLabel,
                        new SquadHits.TextBtn(btnLabel, "openbase", b.id.toString(), (byte) 0),
                        dmx, dmy);
            } else {
                SquadHits.textButton(fr, bX, bY, bW, bH, btnLabel,
                        new SquadHits.TextBtn(btnLabel, "openbase", b.id.toString(), (byte) 0),
                        dmx, dmy);
            }
        }

        SquadStyle.drawScrollbar(inner + innerW + 2, listTop, listBottom - listTop,
                total * rowH, scrollBases * rowH);
        // Pager footer
        SquadStyle.drawPager(fr, inner, listBottom + 2, innerW, scrollBases, total, visible, dmx, dmy);
    }

    // ─── Empty state ──────────────────────────────────────────────────────────

    private void drawEmptyState(FontRenderer fr, int x, int y, int w, int h,
                                String l1, String l2, String l3) {
        // The block is centred vertically: the first line is 16 pixels above the middle and the
        // others 14 and 26 below it; empty second or third lines are skipped.
        int cy = y + h / 2 - 16;
        SquadStyle.drawCenteredHeader(fr, l1, x + w / 2, cy, 0xFFF5F0EB);
        if (!l2.isEmpty()) SquadStyle.drawCenteredHeader(fr, l2, x + w / 2, cy + 14, 0xFF9A8F87);
        if (!l3.isEmpty()) SquadStyle.drawCenteredHeader(fr, l3, x + w / 2, cy + 26, 0xFF9A8F87);
    }

    // ─── Прочие helpers ───────────────────────────────────────────────────────

    private static List<ru.garrarel.squads.common.Squad> filtered(
            Collection<ru.garrarel.squads.common.Squad> src, String query) {
        List<ru.garrarel.squads.common.Squad> out =
                new ArrayList<ru.garrarel.squads.common.Squad>(src.size());
        // A null or empty query returns every squad in source order.
        if (query == null || query.isEmpty()) { out.addAll(src); return out; }
        String q = query.toLowerCase();
        for (ru.garrarel.squads.common.Squad s : src) {
            // Matching is a case-insensitive substring test on tag and name first, and then on any
            // cached member name.
            if (s.tag.toLowerCase().contains(q) || s.name.toLowerCase().contains(q)) {
                out.add(s); continue;
            }
            List<ru.garrarel.squads.common.SquadPlayer> members
                    = ru.garrarel.squads.client.SquadsClient.membersBySquad.get(s.id);
            // With no cached members the squad is left out for now and a request is sent. This
            // runs on every draw of the list tab, so a squad whose members are still missing sends
            // a request on each such frame.
            if (members == null) { requestMembers(s.id); continue; }
            for (ru.garrarel.squads.common.SquadPlayer m : members) {
                if (m.name.toLowerCase().contains(q)) { out.add(s); break; }
            }
        }
        return out;
    }

    /**
     * Forces v into 0..max; callers pass max = max(0, total - visible), so a short list always
     * scrolls to 0.
     */
    private static int clampScroll(int v, int max) {
        if (v < 0) return 0;
        if (v > max) return max;
        return v;
    }

    /** Клик по pager-стрелкам text-кнопка → листание страниц на active tab. */
    private void handlePagerClick(String dir) {
        // Any direction other than "next" pages backward.
        int delta = "next".equals(dir) ? 1 : -1;
        switch (activeTab) {
            case TAB_MY:
                // Pages move by a full screen of rows, for example visibleList = 6 takes
                // scrollList from 0 to 6. Only the lower bound is enforced here; the draw clamps
                // the top.
                scrollMy = Math.max(0, scrollMy + delta * Math.max(1, visibleMy));
                break;
            case TAB_LIST:
                scrollList = Math.max(0, scrollList + delta * Math.max(1, visibleList));
                break;
            case TAB_BASES:
                scrollBases = Math.max(0, scrollBases + delta * Math.max(1, visibleBases));
                break;
        }
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // Wheel up scrolls back and wheel down scrolls forward by one row per event, whatever the
        // wheel delta's size.
        int step = wheel > 0 ? -1 : 1;
        switch (activeTab) {
            case TAB_MY:     scrollMy     = Math.max(0, scrollMy + step); break;
            case TAB_LIST:   scrollList   = Math.max(0, scrollList + step); break;
            case TAB_BASES:  scrollBases  = Math.max(0, scrollBases + step); break;
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);

        // Sidebar nav
        int sx = PAD;
        int sw = SIDEBAR_W;
        // Sidebar hit-test bounds: they must repeat drawSidebar's geometry, 8 pixels inside the
        // sidebar box that starts at y = 38.
        int sy0 = PAD + HEADER_H + PAD + 8;
        for (int i = 0; i < 3; i++) {
            int ny = sy0 + i * (NAV_H + NAV_GAP);
            if (dmx >= sx + 8 && dmx < sx + sw - 8 && dmy >= ny && dmy < ny + NAV_H) {
                activeTab = i;
                // Buttons are rebuilt right away, because footer buttons exist only on the My clan
                // tab.
                rebuildButtons();
                // Trigger data refresh on tab switch
                if (i == TAB_MY && ru.garrarel.squads.client.SquadsClient.mySquad() != null) {
                    // Opening My clan asks the server for a fresh member list instead of waiting
                    // for the 60-tick refresh.
                    requestMembers(ru.garrarel.squads.client.SquadsClient.mySquad().id);
                }
                return;
            }
        }

        // Only the left button dispatches text buttons, and nothing is dispatched before the first
        // frame has built `hits`. Sidebar clicks above are accepted with any mouse button.
        if (mouseButton == 0 && hits != null) {
            SquadHits.TextBtn b = SquadHits.dispatch(hits, dmx, dmy);
            if (b != null) {
                // Pager arrows are handled locally, and every other text-button kind goes to
                // SquadGuiBits.dispatch along with this screen.
                if ("page".equals(b.kind)) { handlePagerClick(b.payload); return; }
                SquadGuiBits.dispatch(field_146297_k, this, b);
                return;
            }
        }
        // super gets design-space coordinates so that its button hit tests match the rectangles
        // set in rebuildButtons.
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            // On the list tab the first Escape only clears a non-empty or selected search; a
            // second Escape leaves the screen.
            if (activeTab == TAB_LIST && (!searchQuery.isEmpty() || searchSelectAll)) {
                searchQuery = "";
                searchSelectAll = false;
                scrollList = 0;
                return;
            }
            field_146297_k.func_147108_a(null);
            field_146297_k.func_71381_h();
            return;
        }

        // Every other key edits only the search field, and only while the list tab is active.
        if (activeTab != TAB_LIST) return;

        // Ctrl+A → выделить всё в поиске
        if (GuiScreen.func_146271_m() && keyCode == Keyboard.KEY_A) {
            // Select-all is set only when there is text; an empty query stays unselected.
            searchSelectAll = !searchQuery.isEmpty();
            return;
        }
        if (GuiScreen.func_146271_m() && keyCode == Keyboard.KEY_C) {
            if (searchSelectAll) GuiScreen.func_146275_d(searchQuery);
            return;
        }
        if (GuiScreen.func_146271_m() && keyCode == Keyboard.KEY_X) {
            if (searchSelectAll) {
                GuiScreen.func_146275_d(searchQuery);
                searchQuery = "";
                searchSelectAll = false;
                scrollList = 0;
            }
            return;
        }
        if (GuiScreen.func_146271_m() && keyCode == Keyboard.KEY_V) {
            String clip = GuiScreen.func_146277_j();
            if (clip == null) clip = "";
            StringBuilder cleaned = new StringBuilder();
            // Copies at most 24 characters and stops at the first line break. Characters that
            // ChatAllowedCharacters rejects are dropped unless they are 0x80 or above.
            for (int i = 0; i < clip.length() && cleaned.length() < 24; i++) {
                char c = clip.charAt(i);
                if (c == '\n' || c == '\r') break;
                if (ChatAllowedCharacters.func_71566_a(c) || c >= 0x80) cleaned.append(c);
            }
            // A selected query is replaced by the paste, and otherwise the paste is appended. The
            // result is cut to 24 characters again: "ab" plus 24 pasted characters gives 26,
            // trimmed to 24.
            String base = searchSelectAll ? "" : searchQuery;
            searchQuery = base + cleaned.toString();
            if (searchQuery.length() > 24) searchQuery = searchQuery.substring(0, 24);
            searchSelectAll = false;
            searchBlinkStart = System.currentTimeMillis();
            scrollList = 0;
            return;
        }

        // Backspace resets the caret blink and the scroll even when the query is already empty.
        if (keyCode == Keyboard.KEY_BACK) {
            if (searchSelectAll) { searchQuery = ""; searchSelectAll = false; }
            else if (!searchQuery.isEmpty()) searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
            searchBlinkStart = System.currentTimeMillis();
            scrollList = 0;
        } else if (keyCode == Keyboard.KEY_DELETE) {
            // Delete only acts while the query is selected, when it clears the query.
            if (searchSelectAll) { searchQuery = ""; searchSelectAll = false; scrollList = 0; }
        } else if (ChatAllowedCharacters.func_71566_a(typedChar)
                || typedChar >= 0x80) {
            String base = searchSelectAll ? "" : searchQuery;
            // A typed character replaces a selected query or is appended up to the 24-character
            // limit; the selection is dropped even when the character was rejected for length.
            if (base.length() < 24) {
                searchQuery = base + typedChar;
                searchBlinkStart = System.currentTimeMillis();
                scrollList = 0;
            }
            searchSelectAll = false;
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Ids 100 to 107 match the buttons built in rebuildButtons. Every branch except 106 opens
        // a sub-screen with this screen passed as parent, while 106 only sends a verify request.
        switch (button.field_146127_k) {
            // обе кнопки покидания/расформирования — через GuiQuitConfirm
            case 101: field_146297_k.func_147108_a(new GuiQuitConfirm(this, true)); break;
            case 102: field_146297_k.func_147108_a(new GuiQuitConfirm(this, false)); break;
            case 106: GuiSquadUpgrades.sendVerify(); break;
            case 104: field_146297_k.func_147108_a(new GuiSquadUpgrades(this)); break;
            case 107: field_146297_k.func_147108_a(new GuiSquadColorPicker(this)); break;
            case 105: field_146297_k.func_147108_a(new GuiSquadBlacklist(this, SquadsClient.myParkSquadId)); break;
            case 100: field_146297_k.func_147108_a(new GuiCreateSquad(this)); break;
        }
    }

    // ── Сетевые хелперы ──────────────────────────────────────────────────────

    private static void sendByteOp(byte op) {
        // Each send uses a new unpooled buffer holding only the op byte; the other helpers append
        // their payload after that byte.
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(op);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    private static void sendUuidOp(byte op, UUID u) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(op);
        // A UUID is written as two longs, most-significant half first, so the receiver must read
        // them in the same order.
        buf.writeLong(u.getMostSignificantBits());
        buf.writeLong(u.getLeastSignificantBits());
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    private static void sendStringOp(byte op, String s) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(op);
        // The string is written with ByteBufUtils.writeUTF8String, so the receiver has to read it
        // back with the matching FML helper.
        ByteBufUtils.writeUTF8String(buf, s);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    public static void requestMembers(UUID squadId) {
        // Op 2 carries a squad UUID; callers include the tick refresh, the tab switch and the
        // search filter.
        sendUuidOp((byte) 2, squadId);
    }

    public static void requestBlacklist(UUID squadId) {
        sendUuidOp(SquadsNetwork.C_BLACKLIST_REQ, squadId);
    }

    public static void sendBlacklistAdd(String name) {
        sendStringOp(SquadsNetwork.C_BLACKLIST_ADD, name);
    }

    public static void sendBlacklistRemove(String name) {
        sendStringOp(SquadsNetwork.C_BLACKLIST_REMOVE, name);
    }

    public static void sendJoinRequest(UUID squadId) {
        // Op 4 with the target squad's UUID.
        sendUuidOp((byte) 4, squadId);
    }

    public static void sendAccept(String name) {
        // Player-name ops 6 and 8 carry a single string after the op byte.
        sendStringOp((byte) 6, name);
    }

    public static void sendKick(String name) {
        sendStringOp((byte) 8, name);
    }

    public static void sendQuit() {
        // Ops 9 and 7 carry no payload beyond the op byte.
        sendByteOp((byte) 9);
    }

    public static void sendTeleport() {
        sendByteOp((byte) 7);
    }

    public static void sendCreate(String tag, String name) {
        ByteBuf buf = Unpooled.buffer();
        // Op 0 carries two strings, tag and then name, and the server must read them in that
        // order.
        buf.writeByte(0);
        ByteBufUtils.writeUTF8String(buf, tag);
        ByteBufUtils.writeUTF8String(buf, name);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    /** Назначает участнику роль по её байтовому коду. */
    public static void sendSetRole(String name, byte role) {
        ByteBuf buf = Unpooled.buffer();
        // Op 12 is followed by the player name and then a single role byte, in that order.
        buf.writeByte(12);
        ByteBufUtils.writeUTF8String(buf, name);
        buf.writeByte(role);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }
}
