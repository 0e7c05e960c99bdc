/*
 * Draws a scaled clan-upgrades panel for the player's clan and turns clicks on it into packets for
 * the server. Each frame, func_73863_a reads the clan from SquadsClient.mySquad() and the modules
 * from SquadsClient.upgradeModules, then draws a header, a stats strip and a scrollable list of
 * module cards. Its clickable text buttons are passed to SquadHits along with a list begun for
 * that frame, and the click handler later resolves clicks against that list. Screen mouse
 * positions are converted to panel design coordinates using the scale computed in func_73866_w_,
 * so drawing and hit tests share one space. Static send methods write a one-byte command and its
 * arguments to the SCSSquads channel.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;

/**
 * Тёмное модальное окно «Улучшения клана» в стиле SquadStyle: краткая статистика клана
 * и список модулей улучшений с кнопкой покупки за монеты из инвентаря.
 */
@SideOnly(Side.CLIENT)
public class GuiSquadUpgrades extends GuiScreen {

    /**
     * Design size of the panel. All layout below is in these units, and the whole panel is fitted
     * to the screen by the factor from SquadStyle.computeScale.
     */
    private static final int PANEL_W = 480;
    private static final int PANEL_H = 320;
    private static final int PAD = 8;
    /**
     * Heights of the header bar, the stats strip and one module card row. With PAD 8 they put the
     * module list at y 68, with height 320 - 68 - 8 - 24 = 220.
     */
    private static final int HEADER_H = 22;
    private static final int STAT_H = 28;
    private static final int ROW_H = 40;

    private final GuiScreen parent;
    private double scale = 1.0;
    /**
     * Index of the first module shown. The wheel handler only keeps it non-negative; the draw pass
     * clamps the upper end.
     */
    private int scroll;
    /**
     * Button list of the most recently drawn frame, used by the click handler; null until the
     * first draw.
     */
    private List<SquadHits.Hit> hits;
    private net.minecraft.client.gui.GuiTextField withdrawField;
    /**
     * Counts down once per drawn frame, so the withdraw message lasts 60 frames rather than a
     * fixed time.
     */
    private int withdrawMsgTimer;
    private String withdrawMsg = "";

    public GuiSquadUpgrades(GuiScreen parent) { this.parent = parent; }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        // Recomputed on every init, so the scale follows the current screen size.
        scale = SquadStyle.computeScale(this.field_146294_l, this.field_146295_m, PANEL_W, PANEL_H);
        this.field_146292_n.clear();
        // The Back button sits in the panel's bottom-right corner in design units: x = 480 - 8 -
        // 110 = 362, y = 320 - 8 - 18 = 294.
        int btnW = 110; int bottomY = PANEL_H - PAD - 18;
        this.field_146292_n.add(new SquadStyle.FlatButton(2, PANEL_W - PAD - btnW, bottomY, btnW, 18,
                "Назад"));
        // Created at 0,0. Its real position is set every frame while it is drawn for the clan
        // head. It is limited to 8 characters and prefilled with 64.
        this.withdrawField = new net.minecraft.client.gui.GuiTextField(this.field_146289_q,
                0, 0, 50, 12);
        this.withdrawField.func_146203_f(8);
        this.withdrawField.func_146180_a("64");
    }

    @Override
    public void func_146281_b() { super.func_146281_b(); Keyboard.enableRepeatEvents(false); }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(this.field_146294_l, this.field_146295_m);
        // The mouse is converted before the panel transform is pushed, so hover checks below
        // compare against panel-relative positions.
        int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, scale, PANEL_H);

        // Everything until popPanel is drawn in panel coordinates. The finally block pops it on
        // every path, including the early returns.
        SquadStyle.pushPanel(this.field_146294_l, this.field_146295_m, scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = this.field_146289_q;
        Squad s = SquadsClient.mySquad();
        int innerX = PAD;
        int innerY = PAD;
        int innerW = PANEL_W - PAD * 2;

        // Заголовок.
        int bx = innerX, by = innerY, bw = innerW, bh = 22;
        Gui.func_73734_a(bx, by, bx + bw, by + bh, 0xFF0A0808);
        SquadStyle.drawBorder(bx, by, bx + bw, by + bh, 0xFF1F1B19);
        fr.func_78261_a("\u00a76Улучшения клана", bx + 8, by + 7, 0xFFF5F0EB);
        // A new hit list is started every frame, so only buttons drawn in the latest frame can be
        // clicked.
        this.hits = SquadHits.begin();
        try {
        if (s == null) {
            fr.func_78276_b("\u00a77Вы не состоите в клане.", innerX + 8, innerY + 30, 0xFFF5F0EB);
            return;
        }
        // Подсчёт монет в инвентаре (для отображения) и доступных для покупки.
        int invCoins = countInventoryCoins();

        // ── Окно краткой статистики клана ────────────────────────────────
        int sx = innerX, sy = innerY + HEADER_H + 4, sw = innerW, sh = STAT_H;
        Gui.func_73734_a(sx, sy, sx + sw, sy + sh, 0xFF14100F);
        SquadStyle.drawBorder(sx, sy, sx + sw, sy + sh, 0xFF1F1B19);
        String l1 = "\u00a77Клан: \u00a7f[" + s.tag + "] " + s.name
                + (s.verified ? "" : "  \u00a7c[НЕ ВЕРИФ.]");
        fr.func_78261_a(l1, sx + 8, sy + 5, 0xFFF5F0EB);
        String l2 = "\u00a77Баланс клана: \u00a7e" + s.activityBalance
                + "  \u00a77Монет в инвентаре: \u00a7a" + invCoins;
        fr.func_78276_b(l2, sx + 8, sy + 16, 0xFF9A8F87);
        // Поле и кнопка вывода монет — только для главы.
        if (SquadsClient.myRole == Role.HEAD) {
            int wbX = sx + sw - 8 - 110, wbY = sy + 8, wbW = 50, wbH = 16;
            fr.func_78276_b("\u00a77Вывести:", wbX - 60, wbY + 2, 0xFF9A8F87);
            this.withdrawField.field_146209_f = wbX;
            this.withdrawField.field_146210_g = wbY;
            this.withdrawField.field_146218_h = wbW;
            this.withdrawField.func_146194_f();
            int okX = wbX + wbW + 6;
            SquadHits.accentTextButton(fr, okX, wbY - 2, 50, wbH, "\u00a7fOK",
                    new SquadHits.TextBtn("OK", "withdraw", "", (byte) 0), dmx, dmy);
        }
        // The message is drawn just below the stats strip and disappears when the timer reaches
        // zero.
        if (this.withdrawMsgTimer > 0 && !this.withdrawMsg.isEmpty()) {
            fr.func_78276_b(this.withdrawMsg, sx + 8, sy + sh + 2, 0xFF4ADE80);
            this.withdrawMsgTimer--;
        }

        // For an unverified clan only instructions are shown; no module list and no buy buttons
        // are built.
        if (!s.verified) {
            int y = sy + sh + PAD;
            fr.func_78276_b("\u00a7cКлан не верифицирован — улучшения недоступны.",
                    innerX + 8, y, 0xFFE63946);
            fr.func_78276_b("\u00a77Лидер: возьмите \u00a7fмонету верификации \u00a77в инвентарь",
                    innerX + 8, y + 12, 0xFF9A8F87);
            fr.func_78276_b("\u00a77и нажмите \u00a7fВерифицировать \u00a77в окне клана.",
                    innerX + 8, y + 22, 0xFF9A8F87);
            return;
        }

        // ── Окно модулей улучшений ───────────────────────────────────────
        int lx = innerX, ly = sy + sh + 6;
        int lw = innerW, lh = PANEL_H - ly - PAD - 24;
        Gui.func_73734_a(lx, ly, lx + lw, ly + lh, 0xFF0A0808);
        SquadStyle.drawBorder(lx, ly, lx + lw, ly + lh, 0xFF1F1B19);
        List<SquadsClient.UpgradeModuleInfo> mods = SquadsClient.upgradeModules;
        // An empty list is treated as not yet received from the server.
        if (mods.isEmpty()) {
            fr.func_78276_b("\u00a77Загрузка модулей улучшений...", lx + 8, ly + 8, 0xFF9A8F87);
            return;
        }
        // Counts whole rows that fit: (220 - 8) / 40 = 5. Scroll is then clamped so the last page
        // is full. With 8 modules it ranges 0..3, and with 5 or fewer it stays 0.
        int visible = (lh - 8) / ROW_H;
        if (scroll < 0) scroll = 0;
        if (scroll > Math.max(0, mods.size() - visible)) scroll = Math.max(0, mods.size() - visible);
        for (int i = scroll, idx = 0; i < mods.size() && idx < visible; i++, idx++) {
            SquadsClient.UpgradeModuleInfo m = mods.get(i);
            int my = ly + 4 + idx * ROW_H;
            SquadStyle.drawCard(lx + 4, my, lx + lw - 4, my + ROW_H - 4, false);
            // Modules missing from the clan's upgrade map count as level 0.
            Integer cur = s.upgrades.get(m.key);
            int level = cur != null ? cur : 0;
            int value = m.baseValue + m.valuePerLevel * level;
            // The preview level is capped at maxLevel, so at max level both numbers are equal. For
            // base 10, +5 per level, level 2 of 3, the card shows 20 → 25.
            int nextValue = m.baseValue + m.valuePerLevel * Math.min(m.maxLevel, level + 1);
            String title = "\u00a7f" + m.displayName
                    + " \u00a77уровень \u00a7e" + level + "\u00a77/\u00a7f" + m.maxLevel;
            fr.func_78261_a(title, lx + 12, my + 5, 0xFFF5F0EB);
            fr.func_78276_b("\u00a77" + m.description, lx + 12, my + 16, 0xFF9A8F87);
            fr.func_78276_b("\u00a77Сейчас: \u00a7f" + value + "\u00a77 \u2192 \u00a7a" + nextValue
                    + "\u00a77    стоимость \u00a7e" + m.costPerLevel
                    + "\u00a77 монет (из инвентаря)", lx + 12, my + 26, 0xFF5A4F47);
            // Кнопка покупки — только главе. Активна, если монет хватает.
            if (SquadsClient.myRole != Role.HEAD) continue;
            if (level >= m.maxLevel) {
                String done = "\u00a7aМАКС";
                int doneW = fr.func_78256_a(SquadStyle.stripFmt(done));
                fr.func_78276_b(done, lx + lw - 20 - doneW, my + 14, 0xFF4ADE80);
            } else {
                // Only inventory coins are compared with the price; the clan balance shown above
                // plays no part here.
                boolean canBuy = invCoins >= m.costPerLevel;
                String label = canBuy ? "\u00a7fКупить" : "\u00a77Не хватает";
                int bw2 = fr.func_78256_a(SquadStyle.stripFmt(label)) + 14;
                // The button is right-aligned and centred vertically in the 36-pixel card: by2 =
                // my + (40 - 4 - 18) / 2 = my + 9.
                int bx2 = lx + lw - 12 - bw2, by2 = my + (ROW_H - 4 - 18) / 2;
                // Only the affordable state gets a clickable button, carrying the module key as
                // its payload. The short-of-coins state is a plain drawn box.
                if (canBuy) {
                    SquadHits.accentTextButton(fr, bx2, by2, bw2, 18, label, new SquadHits.TextBtn(label, "buy", m.key, (byte) 0), dmx, dmy);
                } else {
                    Gui.func_73734_a(bx2, by2, bx2 + bw2, by2 + 18, 0xFF14100F);
                    SquadStyle.drawBorder(bx2, by2, bx2 + bw2, by2 + 18, 0xFF2A2421);
                    fr.func_78261_a(label, bx2 + 7, by2 + (18 - 8) / 2, 0xFF9A8F87);
                }
            }
        }
        } finally {
        // Ends the hit list, then draws the button list with design-space mouse coordinates, then
        // restores the transform pushed earlier.
        SquadHits.end();
        super.func_73863_a(dmx, dmy, partialTicks);
        SquadStyle.popPanel();
        }
    }

    /** Сколько монет {@code squadActivityCoin} в инвентаре клиента. */
    private static int countInventoryCoins() {
        // Returns 0 when the coin item is not set or there is no player. Otherwise it sums the
        // stack sizes of matching stacks in the main inventory, skipping empty slots.
        if (SquadsMod.squadActivityCoin == null) return 0;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return 0;
        int n = 0;
        for (net.minecraft.item.ItemStack st : mc.field_71439_g.field_71071_by.field_70462_a) {
            if (st != null && st.func_77973_b() == SquadsMod.squadActivityCoin) n += st.field_77994_a;
        }
        return n;
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int w = Mouse.getEventDWheel();
        // One scroll step per wheel event regardless of its magnitude; rolling up moves toward the
        // top.
        if (w != 0) scroll = Math.max(0, scroll + (w > 0 ? -1 : 1));
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, scale, PANEL_H);
        // The text field gets the click in design coordinates, matching the position it was drawn
        // at.
        if (this.withdrawField != null) this.withdrawField.func_146192_a(dmx, dmy, mouseButton);
        if (mouseButton == 0 && this.hits != null) {
            // Left clicks are matched against the buttons recorded in the last drawn frame, and a
            // handled text button consumes the click.
            SquadHits.TextBtn b = SquadHits.dispatch(this.hits, dmx, dmy);
            if (b != null) {
                if ("buy".equals(b.kind)) {
                    sendBuy(b.payload);
                    return;
                }
                if ("withdraw".equals(b.kind)) {
                    int amt = 0;
                    // Non-numeric text leaves amt at 0. Zero or negative amounts send nothing and
                    // show no message. The 8-character field limit keeps any digit string inside
                    // int range.
                    try { amt = Integer.parseInt(this.withdrawField.func_146179_b().trim()); }
                    catch (Exception ignored) {}
                    if (amt > 0) {
                        sendWithdraw(amt);
                        // The confirmation is shown as soon as the request is sent, before any
                        // reply from the server.
                        this.withdrawMsg = "\u00a7aЗапрошен вывод \u00a7f" + amt + " \u00a7aмонет.";
                        this.withdrawMsgTimer = 60;
                    }
                    return;
                }
            }
        }
        // Passing design coordinates lets the base class hit-test the Back button, which was
        // placed in design units.
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Escape returns to the parent screen instead of closing the GUI. Other keys reach the
        // withdraw field only while it is focused.
        if (keyCode == 1) { this.field_146297_k.func_147108_a(parent); return; }
        if (this.withdrawField != null && this.withdrawField.func_146206_l()) {
            this.withdrawField.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Button 2 is Back.
        if (button.field_146127_k == 2) this.field_146297_k.func_147108_a(parent);
    }

    // ── Сетевые отправки на сервер ──────────────────────────────────────────

    public static void sendBuy(String key) {
        ByteBuf buf = Unpooled.buffer();
        // Command 14 carries the module key as a ByteBufUtils UTF-8 string with a varint length
        // prefix. The server must read fields in this order.
        buf.writeByte(14);
        ByteBufUtils.writeUTF8String(buf, key);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    public static void sendWithdraw(int amount) {
        ByteBuf buf = Unpooled.buffer();
        // Command 15 carries the amount as a 4-byte int.
        buf.writeByte(15);
        buf.writeInt(amount);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    public static void sendRename(String tag, String name) {
        ByteBuf buf = Unpooled.buffer();
        // Command 13 sends the tag, then the name, both as UTF-8 strings; GuiVerifyRename calls
        // this.
        buf.writeByte(13);
        ByteBufUtils.writeUTF8String(buf, tag);
        ByteBufUtils.writeUTF8String(buf, name);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    public static void sendVerify() {
        ByteBuf buf = Unpooled.buffer();
        // Command 17 carries no arguments.
        buf.writeByte(17);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    public static void sendOpenStorage(UUID baseId, int bankIdx) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(16);
        // The UUID is split into its most, then least, significant halves. bankIdx goes out as a
        // single byte, so only its low 8 bits are sent.
        buf.writeLong(baseId.getMostSignificantBits());
        buf.writeLong(baseId.getLeastSignificantBits());
        buf.writeByte(bankIdx);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

}
