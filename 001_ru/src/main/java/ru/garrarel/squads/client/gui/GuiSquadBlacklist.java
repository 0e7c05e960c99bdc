/*
 * Manages one squad's blacklist: the player types a nick, adds it with Enter or the add button,
 * and removes listed names with a per-row button. All layout is in 400×280 design coordinates:
 * drawing runs inside pushPanel/popPanel, and mouse positions go through designMouseX/Y before
 * they reach super, so buttons placed with panel-local numbers line up with clicks. Each draw
 * rebuilds the hits list that func_73864_a dispatches against. func_73876_c passes parent to
 * func_147108_a once the squad disappears or canManage fails, and otherwise re-requests the
 * blacklist every 60 ticks.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.Squad;

/**
 * Экран чёрного списка клана: поле ввода ника, кнопки «Назад» и «Добавить в ЧС»,
 * список игроков с кнопкой «Убрать» в каждой строке.
 */
@SideOnly(Side.CLIENT)
public class GuiSquadBlacklist extends GuiScreen {

    private static final int PANEL_W = 400;
    private static final int PANEL_H = 280;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int MAX_NAME = 16;

    private final GuiScreen parent;
    private final UUID squadId;
    /**
     * Design-to-screen scale, set in func_73866_w_ and shared by drawing and mouse mapping.
     */
    private double scale = 1.0;
    /**
     * First visible row index; the wheel only floors it at 0, and the draw clamps it to the list
     * length.
     */
    private int scroll = 0;
    private String input = "";
    /**
     * Set on each edit so the cursor blink restarts in its visible phase.
     */
    private long blinkStart;
    /** Период авто-обновления blacklist'а с сервера — 60 тиков ~3 секунды. */
    private int refreshCounter = 0;
    /** Кэш hit-area с прошлого фрейма drawScreen для работы кликов на кнопке «Убрать». */
    private List<SquadHits.Hit> hits;

    public GuiSquadBlacklist(GuiScreen parent, UUID squadId) {
        this.parent = parent;
        this.squadId = squadId;
    }

    @Override public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        // масштабирование панели под размер экрана
        this.scale = SquadStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
        rebuildButtons();
        // Asks for the list right away so the loading state is brief.
        GuiSquadsMain.requestBlacklist(squadId);
    }

    private void rebuildButtons() {
        field_146292_n.clear();
        int btnH = 16;
        int btnW = 90;
        // FlatButton «Назад» 90×16 в правом углу header'а
        int y = PAD + (HEADER_H - btnH) / 2;
        int backX = PANEL_W - PAD - btnW;
        field_146292_n.add(new SquadStyle.FlatButton(2, backX, y, btnW, btnH, "Назад"));
        // AccentButton «Добавить в ЧС» — под header'ом
        int addW = 90;
        int addX = PANEL_W - PAD - addW;
        // Puts the add button at y = 38, level with the input field, which ends at x = 296, 6
        // pixels before the button.
        int addY = PAD + HEADER_H + 8;
        field_146292_n.add(new SquadStyle.AccentButton(1, addX, addY, addW, 16, "Добавить в ЧС"));
    }

    private boolean canManage() {
        // All four checks must pass, so a null role or a different squad gives false.
        return SquadsClient.myParkSquadId != null
            && SquadsClient.myParkSquadId.equals(squadId)
            && SquadsClient.myRole != null
            && SquadsClient.myRole.canManageBlacklist();
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Checked every tick, so losing rights or the squad closes the screen without further
        // action.
        if (!SquadsClient.squads.containsKey(squadId) || !canManage()) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        // Авто-обновление каждые 60 тиков (~3 сек)
        if (++refreshCounter >= 60) {
            refreshCounter = 0;
            GuiSquadsMain.requestBlacklist(squadId);
        }
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        // Undoes the enableRepeatEvents(true) from func_73866_w_.
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);

        // Converts screen mouse coordinates into panel space for hover tests and button handling.
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);

        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = field_146289_q;
        Squad s = SquadsClient.squads.get(squadId);

        // === Заголовок: «Чёрный список — <название клана>»
        Gui.func_73734_a(PAD, PAD, PAD + 384, PAD + HEADER_H, 0xFF0A0808);
        SquadStyle.drawBorder(PAD, PAD, PAD + 384, PAD + HEADER_H, 0xFF1F1B19);
        String title = (s != null)
            ? "\u00a74\u0427\u0451\u0440\u043d\u044b\u0439 \u0441\u043f\u0438\u0441\u043e\u043a \u00a77\u2014 \u00a7f" + s.name
            : "\u00a74\u0427\u0451\u0440\u043d\u044b\u0439 \u0441\u043f\u0438\u0441\u043e\u043a";
        fr.func_78261_a(title, PAD + 8, PAD + 7, 0xFFF5F0EB);

        // === Поле ввода ника 288×16
        int inputY = PAD + 30;
        int inputH = 16;
        int inputW = 288; // оставляем место для AccentButton «Добавить в ЧС» справа
        Gui.func_73734_a(PAD, inputY, PAD + inputW, inputY + inputH, 0xFF0A0808);
        SquadStyle.drawBorder(PAD, inputY, PAD + inputW, inputY + inputH, 0xFF1F1B19);
        int tx = PAD + 5;
        int ty = inputY + (inputH - 8) / 2;
        if (input.isEmpty()) {
            fr.func_78276_b("\u00a78\u041d\u0438\u043a \u0438\u0433\u0440\u043e\u043a\u0430...", tx, ty, 0xFF5A4F47);
        } else {
            int tw = fr.func_78256_a(input);
            fr.func_78276_b("\u00a7f" + input, tx, ty, 0xFFF5F0EB);
            // Shows the cursor for 500 ms and hides it for 500 ms; e.g. 700 ms after an edit gives
            // 1, so it is hidden.
            boolean blink = ((System.currentTimeMillis() - blinkStart) / 500) % 2 == 0;
            if (blink) fr.func_78276_b("\u00a77_", tx + tw, ty, 0xFFF5F0EB);
        }

        // === Подсказка
        int hintY = inputY + inputH + 8;
        fr.func_78276_b("\u00a77\u0418\u0433\u0440\u043e\u043a\u0438 \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u043d\u0435 \u043c\u043e\u0433\u0443\u0442 \u043f\u043e\u0434\u0430\u0442\u044c \u0437\u0430\u044f\u0432\u043a\u0443 \u0432 \u043a\u043b\u0430\u043d.", PAD + 2, hintY, 0xFF9A8F87);
        SquadStyle.drawHr(PAD + 2, hintY + 11, 390, 0xFF1F1B19);

        // === Список
        int listX = PAD;
        int listY = hintY + 15;
        int listW = PANEL_W - 16;
        int pagerReserve = 14; // отступ снизу
        // With hintY = 62 and listY = 77, listH = 280 - 77 - 8 - 14 = 181.
        int listH = PANEL_H - listY - PAD - pagerReserve;
        Gui.func_73734_a(listX, listY, listX + listW, listY + listH, 0xFF0A0808);
        SquadStyle.drawBorder(listX, listY, listX + listW, listY + listH, 0xFF1F1B19);

        List<String> bl = SquadsClient.blacklistBySquad.get(squadId);
        // The previous frame's hits are replaced here; the finally block makes sure end runs even
        // if drawing throws.
        hits = SquadHits.begin();
        try {
            if (bl == null) {
                fr.func_78276_b("\u00a77Загрузка...", listX + 8, listY + 8, 0xFF9A8F87);
                // While no list has arrived, a request goes out on every frame.
                GuiSquadsMain.requestBlacklist(squadId);
            } else if (bl.isEmpty()) {
                fr.func_78276_b("\u00a77Чёрный список пуст.", listX + 8, listY + 8, 0xFF9A8F87);
            } else {
                // Sorting a copy leaves the shared list in SquadsClient untouched.
                List<String> names = new ArrayList<String>(bl);
                Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
                int rowH = 17;
                int listTop = listY + 4;
                int listBottom = listY + listH - 4;
                // (254 - 81) / 17 = 10 full rows fit.
                int visible = (listBottom - listTop) / rowH;
                int total = names.size();
                // E.g. 14 names and 10 visible rows give a max of 4, so the wheel cannot scroll
                // past the last row.
                int max = Math.max(0, total - visible);
                if (scroll > max) scroll = max;
                if (scroll < 0) scroll = 0;
                int i = scroll, idx = 0;
                while (i < total && idx < visible) {
                    String name = names.get(i);
                    int ry = listTop + idx * rowH;
                    boolean hover = dmx >= listX + 4 && dmx < listX + listW - 4 && dmy >= ry && dmy < ry + rowH;
                    int bg = (idx % 2 == 0) ? 0xFF14100F : 0xFF110E0D;
                    if (hover) bg = 0xFF1B1614;
                    Gui.func_73734_a(listX + 4, ry, listX + listW - 4, ry + rowH, bg);
                    // Имя с маркером ✖
                    fr.func_78261_a("\u00a74\u2716 \u00a7f" + name, listX + 10, ry + (rowH - 8) / 2, 0xFFF5F0EB);
                    // Кнопка «Убрать» фиксированной ширины 60
                    int bw = 60, bh = 13;
                    // Right-aligns the 60-wide button 6 pixels inside the row: 8 + 384 - 4 - 6 -
                    // 60 = 322.
                    int bx = listX + listW - 4 - 6 - bw;
                    int by = ry + (rowH - bh) / 2;
                    // Registers the row with kind bl_remove and the row's name, which the click
                    // handler matches and sends.
                    SquadHits.textButton(fr, bx, by, bw, bh, "\u00a7a\u0423\u0431\u0440\u0430\u0442\u044c",
                        new SquadHits.TextBtn("\u00a7a\u0423\u0431\u0440\u0430\u0442\u044c", "bl_remove", name, (byte) 0),
                        dmx, dmy);
                    i++; idx++;
                }
                // Скроллбар справа
                SquadStyle.drawScrollbar(listX + listW - 2, listTop, listBottom - listTop, total * rowH, scroll * rowH);
            }
        } finally {
            SquadHits.end();
        }

        // Design coordinates are passed so the standard buttons hover-test in the same space they
        // were placed in.
        super.func_73863_a(dmx, dmy, partialTicks);

        SquadStyle.popPanel();
    }

    private void submitAdd() {
        // Trimmed before sending, and a blank entry is ignored, so nothing goes to the server.
        String name = input.trim();
        if (name.isEmpty()) return;
        GuiSquadsMain.sendBlacklistAdd(name);
        input = "";
        // Resets to the top, since the sorted list may have changed.
        scroll = 0;
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int w = Mouse.getEventDWheel();
        // A positive wheel delta moves up one row and a negative one moves down one, whatever its
        // size.
        if (w != 0) scroll = Math.max(0, scroll + (w > 0 ? -1 : 1));
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        // Only a left click that lands on a bl_remove hit is consumed; any other click falls
        // through to the buttons.
        if (mouseButton == 0 && hits != null) {
            SquadHits.TextBtn b = SquadHits.dispatch(hits, dmx, dmy);
            if (b != null && "bl_remove".equals(b.kind)) {
                GuiSquadsMain.sendBlacklistRemove(b.payload);
                return;
            }
        }
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            submitAdd();
            return;
        }
        // The string from func_146277_j is appended up to the first line break or until input
        // reaches 16 characters, and characters that func_71566_a rejects are skipped.
        if (GuiScreen.func_146271_m() && keyCode == Keyboard.KEY_V) {
            String clip = GuiScreen.func_146277_j();
            if (clip != null) {
                for (int i = 0; i < clip.length() && input.length() < MAX_NAME; i++) {
                    char c = clip.charAt(i);
                    if (c == '\n' || c == '\r') break;
                    if (ChatAllowedCharacters.func_71566_a(c)) input += c;
                }
                blinkStart = System.currentTimeMillis();
            }
            return;
        }
        if (keyCode == Keyboard.KEY_BACK) {
            if (!input.isEmpty()) input = input.substring(0, input.length() - 1);
            // The blink is reset even when input is already empty.
            blinkStart = System.currentTimeMillis();
            return;
        }
        // Characters beyond MAX_NAME are silently dropped.
        if (ChatAllowedCharacters.func_71566_a(typedChar) && input.length() < MAX_NAME) {
            input += typedChar;
            blinkStart = System.currentTimeMillis();
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Ids come from rebuildButtons: 1 adds, 2 passes parent to func_147108_a.
        if (button.field_146127_k == 1) submitAdd();
        else if (button.field_146127_k == 2) field_146297_k.func_147108_a(parent);
    }
}
