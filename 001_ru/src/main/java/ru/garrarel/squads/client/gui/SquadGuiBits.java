/*
 * Shared, stateless drawing and formatting helpers for the squad screens. The member counts read
 * the per-squad member cache in SquadsClient, and a squad with no cache entry triggers a members
 * request. drawMemberRow lays out one member row. For a hovered row that the local player may
 * manage, it hands off to drawRowActions, which builds role-dependent buttons and registers each
 * one with SquadHits. dispatch later turns a clicked TextBtn into the matching GuiSquadsMain
 * request, or opens a details screen.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;

import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadPlayer;

/** Утилиты и общие строители виджетов для экранов отряда. Без состояния. */
@SideOnly(Side.CLIENT)
public final class SquadGuiBits {

    /** Высота строки списка. */
    public static final int ROW_H = 17;

    private SquadGuiBits() {}

    /** Имя локального игрока (для «это я» в списках участников). */
    public static String myName() {
        Minecraft mc = Minecraft.func_71410_x();
        // Returns an empty string when there is no local player object, so name comparisons
        // against it never match a real member.
        return mc.field_71439_g != null ? mc.field_71439_g.func_70005_c_() : "";
    }

    /** Compact K/D: "2.34"; with 0 deaths the kill count itself. */
    public static String kdRatio(int k, int d) {
        // With zero or negative deaths the ratio is undefined, so the kill count is shown instead:
        // k=5, d=0 gives "5.00" and k=0 gives "0.00". Otherwise k=7, d=3 gives "2.33".
        if (d <= 0) return k > 0 ? String.format("%.2f", (double) k) : "0.00";
        return String.format("%.2f", k * 1.0 / d);
    }

    /** Tenure formatting: seconds → "5д" / "12ч" / "30м" / "только что". */
    public static String formatTenure(long sec) {
        // Picks the largest whole unit and truncates: 7200 gives "2ч" and 90000 gives "1д".
        // Anything under a minute, including negative values, gives "только что".
        if (sec < 60L) return "только что";
        if (sec < 3600L) return (sec / 60) + "м";
        if (sec < 86400L) return (sec / 3600) + "ч";
        return (sec / 86400) + "д";
    }

    /** Количество «не-гостей» из кэша; без кэша запрашивает список участников. */
    public static int countMembersCached(Squad s) {
        List<SquadPlayer> m = SquadsClient.membersBySquad.get(s.id);
        // A missing cache entry triggers a members request and reports 0 until the reply fills the
        // cache; guests are never counted.
        if (m == null) { GuiSquadsMain.requestMembers(s.id); return 0; }
        int c = 0; for (SquadPlayer sp : m) if (sp.role != Role.GUEST) c++; return c;
    }

    /** Сколько не-гостей сейчас онлайн (из кэша). */
    public static int countOnlineCached(Squad s) {
        List<SquadPlayer> m = SquadsClient.membersBySquad.get(s.id);
        // Unlike countMembersCached, a missing list here does not trigger a request; the method
        // just reports 0.
        if (m == null) return 0;
        int c = 0;
        for (SquadPlayer sp : m) if (sp.role != Role.GUEST && sp.online) c++;
        return c;
    }

    /** Строка участника: ранг | имя | (справа: БО/У/С/КД + стаж) или кнопки действий на ховере. */
    public static void drawMemberRow(FontRenderer fr, SquadPlayer m, int x, int y, int w,
                                      int dmx, int dmy, boolean withActions) {
        // Colour is chosen by role in a fixed order. ADMIN and DEPUTY share a value, and any role
        // not listed, such as MEMBER, falls back to the default text colour.
        int roleColor = m.role == Role.ADMIN ? -1689274
                : m.role == Role.HEAD ? -37336
                : m.role == Role.DEPUTY ? -1689274
                : m.role == Role.OFFICER ? -14807
                : m.role == Role.SERGEANT ? -11870592
                : m.role == Role.GUEST ? -10858681
                : -659221;
        int nameColor = m.online ? -659221 : -10858681;

        int textY = y + 4;
        String dot = m.online ? "§a●" : "§8●";
        fr.func_78276_b(dot, x + 6, textY, -659221);
        // The left side uses a running cursor: online dot, then the bracketed role name, then the
        // player name, separated by small pixel gaps.
        int cur = x + 6 + fr.func_78256_a("●") + 4;

        String role = "[" + m.role.displayName() + "]";
        fr.func_78276_b(role, cur, textY, roleColor); cur += fr.func_78256_a(role) + 6;
        fr.func_78261_a(m.name, cur, textY, nameColor);

        // Actions are never offered on the local player's own row. The myRole null check must come
        // before the canManageMembers call below, which dereferences it.
        boolean showActions = withActions && !m.name.equals(myName()) && SquadsClient.myRole != null;
        // Half-open hover test over the full row width and ROW_H height.
        boolean hoveringRow = dmx >= x && dmx < x + w && dmy >= y && dmy < y + ROW_H;
        int rightCursor = x + w - 6;

        // Either action buttons or statistics occupy the right side, never both.
        if (showActions && hoveringRow && SquadsClient.myRole.canManageMembers()) {
            drawRowActions(fr, m, x, y, w, dmx, dmy);
        } else {
            String stage = "";
            // A zero or negative join time is treated as unknown, and no tenure text is drawn.
            if (m.memberSinceUnix > 0L) {
                long nowSec = System.currentTimeMillis() / 1000L;
                stage = "§7стаж §f" + formatTenure(nowSec - m.memberSinceUnix);
            }
            // Tenure is right-aligned at the edge, then the cursor moves left by its width plus a
            // 12px gap. Example: with x=10 and w=200 the cursor is 204, so a 30px tenure starts at
            // 174 and the stats end at 162.
            if (!stage.isEmpty()) {
                int sw = fr.func_78256_a(SquadStyle.stripFmt(stage));
                fr.func_78276_b(stage, rightCursor - sw, textY, -6647929);
                rightCursor -= sw + 12;
            }
            String kd = String.format("§6БО §f%d §7· У §f%d §7· С §f%d §7· КД §f%s",
                    m.combatPoints, m.cachedKills, m.cachedDeaths,
                    kdRatio(m.cachedKills, m.cachedDeaths));
            // Width is measured on the SquadStyle.stripFmt form of the string, the same way button
            // labels are measured before right-aligning.
            int kw = fr.func_78256_a(SquadStyle.stripFmt(kd));
            fr.func_78276_b(kd, rightCursor - kw, textY, -6647929);
        }
    }

    /** Контекстные кнопки действий на ховер-строке участника (правая сторона). */
    private static void drawRowActions(FontRenderer fr, SquadPlayer m, int x, int y, int w,
                                        int dmx, int dmy) {
        // Requires SquadsClient.myRole to be non-null; drawMemberRow checks this before calling.
        Role my = SquadsClient.myRole;
        java.util.List<SquadHits.TextBtn> btns = new java.util.ArrayList<SquadHits.TextBtn>();

        if (my.canAcceptApplications() && m.role == Role.GUEST) {
            btns.add(new SquadHits.TextBtn("§aПринять", "accept", m.name, (byte) 0));
        }
        // HEAD and ADMIN move a member one step at a time between MEMBER and DEPUTY. Each role
        // button carries the target role's ordinal in its byte field.
        if (my == Role.HEAD || my == Role.ADMIN) {
            if (m.role == Role.MEMBER)
                btns.add(new SquadHits.TextBtn("§bПовысить", "role", m.name, (byte) Role.SERGEANT.ordinal()));
            else if (m.role == Role.SERGEANT) {
                btns.add(new SquadHits.TextBtn("§bПовысить", "role", m.name, (byte) Role.OFFICER.ordinal()));
                btns.add(new SquadHits.TextBtn("§eПонизить", "role", m.name, (byte) Role.MEMBER.ordinal()));
            } else if (m.role == Role.OFFICER) {
                btns.add(new SquadHits.TextBtn("§bПовысить", "role", m.name, (byte) Role.DEPUTY.ordinal()));
                btns.add(new SquadHits.TextBtn("§eПонизить", "role", m.name, (byte) Role.SERGEANT.ordinal()));
            } else if (m.role == Role.DEPUTY) {
                btns.add(new SquadHits.TextBtn("§eПонизить", "role", m.name, (byte) Role.OFFICER.ordinal()));
            }
        } else if (my == Role.DEPUTY) {
            if (m.role == Role.MEMBER)
                btns.add(new SquadHits.TextBtn("§bПовысить", "role", m.name, (byte) Role.SERGEANT.ordinal()));
            else if (m.role == Role.SERGEANT) {
                btns.add(new SquadHits.TextBtn("§bПовысить", "role", m.name, (byte) Role.OFFICER.ordinal()));
                btns.add(new SquadHits.TextBtn("§eПонизить", "role", m.name, (byte) Role.MEMBER.ordinal()));
            } else if (m.role == Role.OFFICER) {
                btns.add(new SquadHits.TextBtn("§eПонизить", "role", m.name, (byte) Role.SERGEANT.ordinal()));
            }
        }

        if (my.canKickRole(m.role))
            btns.add(new SquadHits.TextBtn("§cКикнуть", "kick", m.name, (byte) 0));
        // Blacklisting also requires kick permission for that role, and never targets HEAD or
        // ADMIN.
        if (my.canManageBlacklist() && m.role != Role.HEAD && m.role != Role.ADMIN && my.canKickRole(m.role))
            btns.add(new SquadHits.TextBtn("§4ЧС", "blacklist", m.name, (byte) 0));

        int btnX = x + w - 6;
        int bh = 13;
        // Buttons are 13px high and centred in the 17px row: (17 - 13) / 2 = 2, so they start 2px
        // below the row top.
        int by = y + (ROW_H - bh) / 2;
        // Buttons are placed right to left from the row edge. Iterating backwards puts the first
        // added button leftmost. Each button is its label width plus 10, with 4px gaps between
        // buttons.
        for (int i = btns.size() - 1; i >= 0; i--) {
            SquadHits.TextBtn b = btns.get(i);
            int bw = fr.func_78256_a(SquadStyle.stripFmt(b.label)) + 10;
            int bx = btnX - bw;
            boolean hb = dmx >= bx && dmx < bx + bw && dmy >= by && dmy < by + bh;
            int bg = hb ? -14739178 : -15462385;
            Gui.func_73734_a(bx, by, bx + bw, by + bh, bg);
            SquadStyle.drawBorder(bx, by, bx + bw, by + bh, -14015455);
            fr.func_78261_a(b.label, bx + 5, by + 3, -659221);
            // Registration only takes effect while a SquadHits.begin() list is active.
            SquadHits.add(bx, by, bw, bh, b);
            btnX -= bw + 4;
        }
    }

    /** Диспатч действия по нажатой текстовой кнопке. */
    public static void dispatch(Minecraft mc, net.minecraft.client.gui.GuiScreen sender,
                                 SquadHits.TextBtn b) {
        // Any kind not matched below is ignored.
        if (b == null) return;
        if (b.kind.equals("accept")) GuiSquadsMain.sendAccept(b.payload);
        else if (b.kind.equals("kick")) GuiSquadsMain.sendKick(b.payload);
        else if (b.kind.equals("blacklist")) GuiSquadsMain.sendBlacklistAdd(b.payload);
        else if (b.kind.equals("role")) GuiSquadsMain.sendSetRole(b.payload, b.role);
        else if (b.kind.equals("join")) {
            // join, open and openbase payloads are UUID strings; a malformed one is swallowed, and
            // the click does nothing.
            try { GuiSquadsMain.sendJoinRequest(java.util.UUID.fromString(b.payload)); } catch (Exception ignored) {}
        }
        else if (b.kind.equals("open")) {
            try {
                java.util.UUID id = java.util.UUID.fromString(b.payload);
                // The member list is requested before the details screen opens, and the current
                // screen is passed to its constructor.
                GuiSquadsMain.requestMembers(id);
                mc.func_147108_a(new GuiSquadDetails(sender, id));
            } catch (Exception ignored) {}
        }
        else if (b.kind.equals("openbase")) {
            try {
                java.util.UUID id = java.util.UUID.fromString(b.payload);
                mc.func_147108_a(new GuiBaseDetails(sender, id));
            } catch (Exception ignored) {}
        }
    }
}
