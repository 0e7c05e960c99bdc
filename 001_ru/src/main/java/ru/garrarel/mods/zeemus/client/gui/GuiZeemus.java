/*
 * Renders a client-only screen where the player tracks a shared shard-deposit raffle and chooses
 * how many shards to hand in. All displayed figures come from ClientZeemusData. func_73866_w_
 * builds one of two button layouts depending on whether the player already participates, and
 * onDataUpdated rebuilds it when that data changes. Button clicks and key presses adjust amount or
 * send PacketZeemusDeposit, and func_73876_c sends PacketZeemusRefresh periodically so the server
 * can push fresh figures back.
 */
package ru.garrarel.mods.zeemus.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.battlepass.client.BattlepassStyle;
import ru.garrarel.mods.zeemus.ZeemusMod;
import ru.garrarel.mods.zeemus.client.ClientZeemusData;
import ru.garrarel.mods.zeemus.network.PacketZeemusDeposit;
import ru.garrarel.mods.zeemus.network.PacketZeemusRefresh;
import ru.garrarel.squads.client.gui.SquadStyle;

/** Экран розыгрыша Зимуса: прогресс, выбор кол-ва осколков, подтверждение вклада. */
@SideOnly(Side.CLIENT)
public class GuiZeemus extends GuiScreen {

    private static final int PANEL_W = 330;
    private static final int PANEL_H = 224;

    private static final int PAD = 12;
    private static final int HEADER_Y = 10;
    private static final int HEADER_H = 26;
    private static final int TITLE_Y = 46;
    /**
     * Both description lines are drawn 11px apart, so the second one sits at DESC_Y + 11 = 73,
     * above BAR_Y.
     */
    private static final int DESC_Y = 62;     // 2 строки по 11px
    private static final int BAR_Y = 92;
    private static final int STATS_Y = 106;
    private static final int BOX_Y = 120, BOX_H = 62;
    /**
     * Relative to the panel, the bottom buttons sit at 224 - 32 = 192 and end at 212, which leaves
     * a 12px bottom margin.
     */
    private static final int BTN_Y = PANEL_H - 32, BTN_H = 20;

    private static final int ID_MINUS_10 = 1, ID_MINUS_1 = 2, ID_PLUS_1 = 3, ID_PLUS_10 = 4,
            ID_MAX = 5, ID_CONFIRM = 6, ID_CLOSE = 7;
    /**
     * func_73876_c sends a refresh packet on every 60th call, when ticks is a multiple of this
     * value.
     */
    private static final int REFRESH_TICKS = 60;

    private int panelX, panelY;
    private int amount;          // выбранное кол-во для внесения
    /**
     * While this is false, the next func_73866_w_ resets amount to the current maximum. A
     * confirmed deposit clears it so the rebuild after new data preselects the new maximum.
     */
    private boolean amountPicked; // кол-во уже выставлено (авто-макс при первом открытии)
    private int ticks;
    private GuiButton confirmBtn;

    public GuiZeemus() {}

    @Override
    public boolean func_73868_f() { return false; }

    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_() {
        super.func_73866_w_();
        // The button list is cleared first because this method runs again from onDataUpdated;
        // without the clear the buttons would be duplicated.
        field_146292_n.clear();
        panelX = (field_146294_l - PANEL_W) / 2;
        panelY = (field_146295_m - PANEL_H) / 2;

        // With PAD 12, boxW = 330 - 24 = 306, which is the usable width inside the panel.
        int boxX = panelX + PAD, boxW = PANEL_W - PAD * 2;
        // Quantity and confirm buttons exist only for players not yet participating; participants
        // get a single full-width close button.
        if (!ClientZeemusData.participating()) {
            int btnY = panelY + BOX_Y + 22;
            // Buttons sit at these offsets from boxX: -10 at 35, -1 at 65, +1 at 169, +10 at 195,
            // and MAX at 231 to 271. The 82px gap after -1 holds the value field that
            // drawDepositBox draws at offset 93.
            int x = boxX + 35;
            field_146292_n.add(new SquadStyle.FlatButton(ID_MINUS_10, x, btnY, 26, 16, "-10"));
            x += 30;
            field_146292_n.add(new SquadStyle.FlatButton(ID_MINUS_1, x, btnY, 22, 16, "-1"));
            x += 22 + 82;
            field_146292_n.add(new SquadStyle.FlatButton(ID_PLUS_1, x, btnY, 22, 16, "+1"));
            x += 22 + 4;
            field_146292_n.add(new SquadStyle.FlatButton(ID_PLUS_10, x, btnY, 26, 16, "+10"));
            x += 26 + 10;
            field_146292_n.add(new SquadStyle.FlatButton(ID_MAX, x, btnY, 40, 16, "МАКС"));

            confirmBtn = new SquadStyle.AccentButton(ID_CONFIRM, boxX, panelY + BTN_Y, 200, BTN_H, "ПОДТВЕРДИТЬ");
            field_146292_n.add(confirmBtn);
            // The close button starts 16px after the 200px confirm button and fills the rest of
            // the row: 306 - 216 = 90px.
            field_146292_n.add(new SquadStyle.FlatButton(ID_CLOSE, boxX + 216, panelY + BTN_Y, boxW - 216, BTN_H, "Закрыть"));
        } else {
            // Nulling confirmBtn keeps func_73863_a from toggling a button that is no longer in
            // the list.
            confirmBtn = null;
            field_146292_n.add(new SquadStyle.FlatButton(ID_CLOSE, boxX, panelY + BTN_Y, boxW, BTN_H, "Закрыть"));
        }
        if (!amountPicked) {
            amount = ClientZeemusData.maxDepositable();
            amountPicked = true;
        }
        clampAmount();
    }

    /**
     * Called when fresh data arrives. The maximum may have dropped, and participation may have
     * changed, so the layout is rebuilt as well.
     */
    public void onDataUpdated() {
        clampAmount();
        func_73866_w_();
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        ticks++;
        if (ticks % REFRESH_TICKS == 0) ZeemusMod.network.sendToServer(new PacketZeemusRefresh());
    }

    /**
     * Caps amount at the current maximum, then floors it at zero, so a negative maximum also
     * yields 0. For example, amount 15 with max 12 becomes 12, and amount 4 after -10 becomes 0.
     */
    private void clampAmount() {
        int max = ClientZeemusData.maxDepositable();
        if (amount > max) amount = max;
        if (amount < 0) amount = 0;
    }

    private void addAmount(int delta) {
        amount += delta;
        clampAmount();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        GL11.glPushMatrix();
        GL11.glTranslatef(panelX, panelY, 0.0F);
        BattlepassStyle.drawPanel(PANEL_W, PANEL_H);
        GL11.glPopMatrix();

        FontRenderer fr = field_146289_q;
        int px = panelX, py = panelY;
        int boxX = px + PAD, boxW = PANEL_W - PAD * 2;

        drawHeader(fr, px, py, boxX, boxW);
        drawRaffleTitle(fr, px, py);
        drawDescription(fr, px, py);
        drawProgress(fr, boxX, py, boxW);

        if (ClientZeemusData.participating()) drawWinnerBox(fr, boxX, py, boxW);
        else {
            drawDepositBox(fr, boxX, py, boxW);
            // The enabled flag is recomputed every frame, so confirm is available only while
            // amount is positive and reacts immediately to the quantity buttons.
            if (confirmBtn != null) confirmBtn.field_146124_l = amount > 0;
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawHeader(FontRenderer fr, int px, int py, int boxX, int boxW) {
        int y1 = py + HEADER_Y, y2 = y1 + HEADER_H;
        BattlepassStyle.gradientV(px + 2, py + 3, px + PANEL_W - 2, y2, 0x30FF6E28, 0x00000000);
        Gui.func_73734_a(boxX, y1 + 4, boxX + 3, y2 - 4, 0xFFFF6E28);
        BattlepassStyle.drawHrGlow(boxX, y2, boxX + boxW, 0xFFFF6E28);
        fr.func_78261_a("\u00a76ЗИМУС", boxX + 9, y1 + 3, 0xFFF5F0EB);
        fr.func_78276_b("\u00a78Участников: \u00a77" + ClientZeemusData.participants(),
                boxX + 9, y1 + 15, 0xFF9A8F87);

        String pct = ClientZeemusData.percent() + "%";
        // Only the unformatted pct is measured, so the right edge of the percentage lines up with
        // boxX + boxW.
        fr.func_78261_a("\u00a76" + pct, boxX + boxW - fr.func_78256_a(pct), y1 + 8, 0xFFF5F0EB);
    }

    private void drawRaffleTitle(FontRenderer fr, int px, int py) {
        String t = "\u00a76" + ClientZeemusData.title();
        // Centring uses the width of the stripFmt result of the title rather than the raw string
        // with its colour prefix.
        int tw = fr.func_78256_a(SquadStyle.stripFmt(t));
        fr.func_78261_a(t, px + (PANEL_W - tw) / 2, py + TITLE_Y, 0xFFF5F0EB);
    }

    private void drawDescription(FontRenderer fr, int px, int py) {
        String[] lines = new String[]{
                "\u00a77Чтобы начать участвовать в розыгрыше, требуется",
                "\u00a77собрать \u00a7fосколки Зимуса \u00a77в кол-ве \u00a76" + ClientZeemusData.required() + " \u00a77шт. и положить их сюда!"
        };
        for (int i = 0; i < lines.length; i++) {
            int lw = fr.func_78256_a(SquadStyle.stripFmt(lines[i]));
            fr.func_78276_b(lines[i], px + (PANEL_W - lw) / 2, py + DESC_Y + i * 11, 0xFF9A8F87);
        }
    }

    private void drawProgress(FontRenderer fr, int boxX, int py, int boxW) {
        // The percentage is turned into a 0..1 fill fraction, so 45 gives 0.45.
        BattlepassStyle.drawProgressBar(boxX, py + BAR_Y, boxW, 10, ClientZeemusData.percent() / 100f);
        String left = "\u00a77Внесено: \u00a7f" + ClientZeemusData.deposited() + "\u00a78/\u00a77" + ClientZeemusData.required();
        fr.func_78276_b(left, boxX, py + STATS_Y, 0xFF9A8F87);
        String right = ClientZeemusData.participating()
                ? "\u00a7aучастие подтверждено"
                : "\u00a77Осталось: \u00a7f" + ClientZeemusData.remaining();
        fr.func_78276_b(right, boxX + boxW - fr.func_78256_a(SquadStyle.stripFmt(right)), py + STATS_Y, 0xFF9A8F87);
    }

    private void drawDepositBox(FontRenderer fr, int boxX, int py, int boxW) {
        int y1 = py + BOX_Y, y2 = y1 + BOX_H;
        BattlepassStyle.drawInset(boxX, y1, boxX + boxW, y2);

        String have = "\u00a77У вас с собой: \u00a7f" + ClientZeemusData.inInventory() + " \u00a77осколков";
        fr.func_78276_b(have, boxX + 8, y1 + 7, 0xFF9A8F87);

        // поле значения между кнопками «-1» и «+1»
        int valX = boxX + 35 + 26 + 4 + 22 + 6;
        int valY = y1 + 22;
        Gui.func_73734_a(valX, valY, valX + 70, valY + 16, 0xFF0A0808);
        // The border colour switches with amount > 0, matching the white or grey value text below.
        SquadStyle.drawBorder(valX, valY, valX + 70, valY + 16, amount > 0 ? 0xFF8C3C16 : 0xFF181412);
        String val = (amount > 0 ? "\u00a7f" : "\u00a78") + amount + " \u00a78шт";
        int vw = fr.func_78256_a(SquadStyle.stripFmt(val));
        fr.func_78261_a(val, valX + (70 - vw) / 2, valY + 4, 0xFFF5F0EB);

        // The hint depends on whether the inventory count is zero or below.
        String note = ClientZeemusData.inInventory() <= 0
                ? "\u00a7cОсколков в сумке нет — принесите их сюда"
                : "\u00a78Осколки заберутся из инвентаря и уйдут в счёт участия";
        int nw = fr.func_78256_a(SquadStyle.stripFmt(note));
        fr.func_78276_b(note, boxX + (boxW - nw) / 2, y2 - 15, 0xFF5A4F47);
    }

    private void drawWinnerBox(FontRenderer fr, int boxX, int py, int boxW) {
        int y1 = py + BOX_Y, y2 = y1 + BOX_H;
        BattlepassStyle.drawInset(boxX, y1, boxX + boxW, y2);
        Gui.func_73734_a(boxX, y1, boxX + 2, y2, 0xFF4ADE80);
        String[] lines = {
                "\u00a7aПоздравляем — вы участвуете в розыгрыше!",
                "\u00a77Результаты будут подведены Администрацией",
                "\u00a77в Telegram канале",
                "\u00a79t.me/example_channel"
        };
        for (int i = 0; i < lines.length; i++) {
            int lw = fr.func_78256_a(SquadStyle.stripFmt(lines[i]));
            // Lines are centred individually and spaced 13px apart, starting 12px below the box
            // top.
            fr.func_78261_a(lines[i], boxX + (boxW - lw) / 2, y1 + 12 + i * 13, 0xFFF5F0EB);
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        switch (button.field_146127_k) {
            case ID_MINUS_10: addAmount(-10); break;
            case ID_MINUS_1: addAmount(-1); break;
            case ID_PLUS_1: addAmount(1); break;
            case ID_PLUS_10: addAmount(10); break;
            // MAX sets amount directly without clamping, so it takes exactly the value
            // maxDepositable reports.
            case ID_MAX: amount = ClientZeemusData.maxDepositable(); break;
            case ID_CONFIRM:
                if (amount > 0) {
                    ZeemusMod.network.sendToServer(new PacketZeemusDeposit(amount));
                    // amount is zeroed right after sending, which disables confirm and blocks a
                    // second deposit until new data arrives.
                    amount = 0;
                    amountPicked = false; // после перерасчёта данных макс обновится авто
                }
                break;
            case ID_CLOSE: field_146297_k.func_147108_a(null); break;
            default: break;
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Key code 1 closes the screen and returns before any other handling.
        if (keyCode == 1) { field_146297_k.func_147108_a(null); return; }
        // Enter repeats the confirm path, but it must check participation itself because, unlike
        // the button, it works whichever layout is shown.
        if (keyCode == 28 && amount > 0 && !ClientZeemusData.participating()) { // Enter
            ZeemusMod.network.sendToServer(new PacketZeemusDeposit(amount));
            amount = 0;
            amountPicked = false;
        }
    }
}
