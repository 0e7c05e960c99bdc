/*
 * Plays a client-side case-opening animation from a PacketCaseRoulette: one spinning ring of cards
 * per reel, then a prize claim and buttons to reopen or go back. func_73866_w_ sizes the layout
 * from the reel count and, only the first time, calls prepare. prepare fills each ring so that
 * slot 0 holds the winning entry and gives each reel a longer spin than the one before. Each
 * frame, func_73863_a derives every wheel's progress from the time since startTime, draws the
 * chest intro, the ring and the settle effects, stamps settledAt on the first done frame, and
 * calls claimPrize once every wheel has stopped and a delay has passed. The skipped flag, set by
 * the skip button or Escape, forces all progress to 1, and claimSent keeps the claim packet to at
 * most one send across the result, reopen and close paths.
 */
package ru.garrarel.mods.shop.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.CaseRarity;
import ru.garrarel.mods.shop.common.packets.PacketCaseClaim;
import ru.garrarel.mods.shop.common.packets.PacketCaseRoulette;
import ru.garrarel.mods.shop.common.packets.PacketOpenCase;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * Анимация открытия кейса: по вращающемуся колесу на каждый барабан.
 * Колёса стартуют одновременно и останавливаются по очереди на выпавшем призе.
 */
@SideOnly(Side.CLIENT)
public class GuiCaseRoulette extends GuiScreen {

    /** Общий рендерер предметов. */
    private static final RenderItem RENDER_ITEM = new RenderItem();

    /**
     * Shared generator for the spark angles, speeds and sizes of every Burst.
     */
    private static final Random RNG = new Random();

    /** Иконка сундука в заголовке и во время вступления. */
    private static final ItemStack CHEST_ICON = new ItemStack(Blocks.field_150486_ae);

    /**
     * Layout sizes are in design pixels; the whole panel is scaled by scale when drawn, and mouse
     * input is mapped back through designMouseX/Y.
     */
    private static final int WINDOW_WIDTH = 420;
    private static final int HEADER_H = 28;
    private static final int FOOTER_H = 30;
    private static final int SIDE_PAD = 10;

    /** Число слотов, расставленных по ободу. */
    private static final int RING_SIZE = 12;
    /** Точек на рельсе. */
    private static final int RAIL_DOTS = 28;

    /** Базовая длительность; у каждого следующего колеса — с задержкой. */
    private static final long SPIN_MS = 4200;
    /**
     * Reel r spins SPIN_MS + 450·r ms, so with three reels they take 4200, 4650 and 5100 ms and
     * stop left to right.
     */
    private static final long SPIN_ROW_EXTRA_MS = 450;

    /** Сколько живёт вспышка редкости. */
    private static final long BURST_MS = 950;
    /** Анимация появления плашки с именем. */
    private static final long PLATE_MS = 260;
    /** Пауза между остановкой последнего колеса и показом кнопок. */
    private static final long RESULT_DELAY_MS = 420;

    /** Степень ease-out замедления. */
    private static final double EASE_POWER = 2.6;

    /** Доля пути на плавный разгон. */
    private static final double RAMP = 0.16;

    /** Полных оборотов за спин. */
    private static final int REVOLUTIONS = 4;

    /** Доли времени: конец сундука и конец разворота колеса. */
    private static final double INTRO_BURST = 0.10;
    /**
     * Both are fractions of a wheel's own progress; for a 4200 ms spin the chest shows until 420
     * ms and the ring is fully open at about 1008 ms.
     */
    private static final double INTRO_END = 0.24;

    private static final double TWO_PI = Math.PI * 2.0;

    /**
     * May be null, in which case backToCasino sets a null screen instead.
     */
    private final GuiShopCasino casino;
    private final PacketCaseRoulette data;

    /**
     * Everything from here to notesY is recomputed in func_73866_w_ from the reel count and the
     * screen size.
     */
    private double scale = 1.0;
    private int guiWidth;
    private int guiHeight;

    private int cardSize;
    private int radius;
    private int columnW;
    private int stageTop;
    private int stageH;
    /** Вертикальный центр колеса. */
    private int centerY;
    private int plateY;
    private int notesY;

    /**
     * Set once in prepare; all wheel progress is measured from it, so re-running func_73866_w_
     * does not restart the spin.
     */
    private long startTime;
    private boolean skipped;
    /**
     * Guards claimPrize so the claim packet goes out at most once.
     */
    private boolean claimSent;
    /**
     * After one reopen click the button is drawn disabled and further clicks are ignored.
     */
    private boolean reopenSent;
    /**
     * Makes the claim and the skip-time settle sound happen only on the first frame in which
     * resultReady is true.
     */
    private boolean resultAnnounced;

    /** [reel][slot] — слоты колеса; слот 0 — выигрыш. */
    private PacketCaseRoulette.PoolEntry[][] ring;
    /** Длительность прокрута каждого колеса. */
    private long[] spinDuration;
    /** Когда колесо остановилось (0 — ещё не остановилось). */
    private long[] settledAt;
    /**
     * One per reel, created when that reel settles and null until then.
     */
    private Burst[] bursts;

    /** Индекс слота, на котором был последний тик. */
    private int lastTickCard = Integer.MIN_VALUE;
    /**
     * Clicks are throttled to at most one per 45 ms, however fast slots pass.
     */
    private long lastTickSound;

    /** Лучшая выпавшая редкость и её барабан. */
    private int bestRarity;
    /**
     * Strict comparison in prepare keeps the earliest reel among those tied for the top rarity.
     */
    private int bestReel;

    /**
     * Button rectangles are set in func_73866_w_ and the same values serve both drawing and click
     * hit tests.
     */
    private static final int BTN_H = 18;
    private static final int BTN_BACK_W = 74;
    private static final int BTN_SKIP_W = 72;
    private static final int BTN_SKIP_H = 15;
    private int btnBackX;
    private int btnBackY;
    private int btnAgainX;
    private int btnAgainY;
    private int btnAgainW;
    private int btnSkipX;
    private int btnSkipY;

    public GuiCaseRoulette(GuiShopCasino casino, PacketCaseRoulette data) {
        this.casino = casino;
        this.data = data;
    }

    public GuiShopCasino getCasino() {
        return casino;
    }

    /**
     * All per-reel arrays are sized by this count in prepare.
     */
    private int reels() {
        return data.reels.size();
    }

    /** Цвет приза: свой или цвет редкости. */
    private static int accentOf(PacketCaseRoulette.PoolEntry e) {
        // A color of exactly 0 means no custom color, so the rarity color is used.
        return e.color != 0 ? e.color : CaseRarity.color(e.rarity);
    }

    /** Тёмная подложка того же оттенка. */
    private static int backdropOf(PacketCaseRoulette.PoolEntry e) {
        // Each channel is cut to 24% with integer division and alpha is forced opaque; accent
        // 0xFF6E28 gives r=61, g=26, b=9, i.e. 0xFF3D1A09.
        int a = accentOf(e);
        int r = ((a >> 16) & 0xFF) * 24 / 100;
        int g = ((a >> 8) & 0xFF) * 24 / 100;
        int b = (a & 0xFF) * 24 / 100;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Имя приза; без своего {@code color} красится цветом редкости. */
    private static String nameOf(PacketCaseRoulette.PoolEntry e) {
        // A custom-colored entry keeps its name as is; otherwise the rarity's chat color code is
        // prefixed.
        return e.color != 0 ? e.name : CaseRarity.chatColor(e.rarity) + e.name;
    }

    /** Элемент пула по индексу ленты с заворачиванием; null, если лента пуста
     *  или индекс вне пула. */
    private PacketCaseRoulette.PoolEntry poolAt(PacketCaseRoulette.Reel reel, int index) {
        // The double modulo wraps negative and overlarge indexes: with len 5, index -2 gives
        // (-2+5)%5 = 3 and index 7 gives 2.
        int len = reel.strip.length;
        if (len == 0) return null;
        int wrapped = (index % len + len) % len;
        int poolIndex = reel.strip[wrapped];
        if (poolIndex < 0 || poolIndex >= data.pool.size()) return null;
        return data.pool.get(poolIndex);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        // At least 1, so the column width below never divides by zero when the packet has no
        // reels.
        int n = Math.max(1, reels());
        guiWidth = WINDOW_WIDTH;
        // Space inside the side pads split evenly; three reels give (420-20)/3 = 133.
        columnW = (guiWidth - 2 * SIDE_PAD) / n;

        // Размер карт и радиус колеса по числу барабанов.
        switch (n) {
            // Card size and radius shrink as reels are added, and the clamp below then caps the
            // radius at columnW/2-8: with three reels 133/2-8 = 58 keeps 56, with five reels
            // 80/2-8 = 32 replaces 36.
            case 1: cardSize = 62; radius = 130; break;
            case 2: cardSize = 48; radius = 84; break;
            case 3: cardSize = 40; radius = 56; break;
            case 4: cardSize = 34; radius = 42; break;
            default: cardSize = 30; radius = 36; break;
        }

        // Колесо не шире своей колонки.
        radius = Math.min(radius, columnW / 2 - 8);

        // For one reel (card 62): stageTop 44, stageH 102, centerY 84, plateY 125, notesY 156, and
        // guiHeight becomes 156+18+4+30 = 208.
        stageTop = HEADER_H + 16;
        stageH = cardSize + 40;
        centerY = stageTop + 9 + cardSize / 2;
        plateY = stageTop + stageH - 21;
        notesY = stageTop + stageH + 10;

        guiHeight = notesY + BTN_H + 4 + FOOTER_H;
        // Fits the 420-wide design panel into the current screen; designMouseX/Y and scissorOn
        // depend on this factor.
        scale = SquadStyle.computeScale(field_146294_l, field_146295_m, guiWidth, guiHeight);

        // The back button sits at the right edge of the footer, and the reopen button goes 6 px to
        // its left.
        int footerY = guiHeight - FOOTER_H;
        btnBackY = footerY + 6;
        btnBackX = guiWidth - SIDE_PAD - BTN_BACK_W;
        // Ширина под подпись кнопки повторного открытия.
        btnAgainW = 16 + field_146297_k.field_71466_p
                .func_78256_a("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0435\u0449\u0451 x" + n
                        + " \u00b7 " + data.unitCost * n);
        // The reopen width is its label width (built from n and unitCost·n) plus 16 px padding.
        btnAgainX = btnBackX - 6 - btnAgainW;
        btnAgainY = btnBackY;

        btnSkipX = guiWidth - SIDE_PAD - BTN_SKIP_W;
        btnSkipY = 6;

        // This method runs again when the screen is resized; the ring, durations and start time
        // are kept because prepare runs only while ring is null.
        if (ring == null) prepare();
    }

    /**
     * Builds the rings, durations and best-rarity pick from the packet. When a strip lookup fails,
     * it falls back to pool entry 0, so it expects a non-empty pool in that case.
     */
    private void prepare() {
        int n = reels();

        ring = new PacketCaseRoulette.PoolEntry[n][RING_SIZE];
        spinDuration = new long[n];
        settledAt = new long[n];
        bursts = new Burst[n];
        startTime = System.currentTimeMillis();

        bestRarity = -1;
        for (int r = 0; r < n; r++) {
            PacketCaseRoulette.Reel reel = data.reels.get(r);
            for (int i = 0; i < RING_SIZE; i++) {
                // Slot i takes strip position win+i, so slot 0 is the winning entry and the
                // following slots show its neighbours along the strip.
                PacketCaseRoulette.PoolEntry e = poolAt(reel, reel.win + i);
                ring[r][i] = e != null ? e : data.pool.get(0);
            }
            // Each later reel adds SPIN_ROW_EXTRA_MS, which makes the last reel the
            // longest-running one.
            spinDuration[r] = SPIN_MS + SPIN_ROW_EXTRA_MS * r;
            if (ring[r][0].rarity > bestRarity) {
                bestRarity = ring[r][0].rarity;
                bestReel = r;
            }
        }
        // With no reels, or only negative rarities, bestRarity is clamped to 0 so later rarity
        // checks have a valid value.
        if (bestRarity < 0) bestRarity = 0;
    }

    /** Прогресс колеса 0..1 с учётом его длительности. */
    private double progress(int row) {
        // Skipping reports every wheel as finished. Otherwise elapsed time is divided by this
        // wheel's duration and clamped, so 2100 ms into a 4200 ms spin gives 0.5.
        if (skipped) return 1.0;
        double t = (double) (System.currentTimeMillis() - startTime) / spinDuration[row];
        return t <= 0 ? 0 : (t >= 1 ? 1 : t);
    }

    /** Появление колеса: 0 — сундук, 1 — оно развернулось. */
    private double intro(int row) {
        // Stays 0 while progress is below INTRO_BURST, then eases to 1 by INTRO_END; at progress
        // 0.17, k = 0.07/0.14 = 0.5, giving 1-0.5³ = 0.875.
        double t = progress(row);
        if (t < INTRO_BURST) return 0;
        if (t >= INTRO_END) return 1;
        double k = (t - INTRO_BURST) / (INTRO_END - INTRO_BURST);
        // ease-out cubic
        return 1.0 - Math.pow(1.0 - k, 3.0);
    }

    /** Угол в радианах; ноль — центральный слот смотрит прямо в экран. */
    private double angleOf(int row) {
        // A smoothstep ramp over the first 16% multiplies an ease-out curve. At t=0.08 the ramp is
        // 0.5 and the curve is about 0.195, so the angle is about 2.45 rad. At t=1 both are 1 and
        // the angle is exactly 8π, a whole number of turns, so slot 0 ends facing front.
        double t = progress(row);
        double ramp = Math.min(1.0, t / RAMP);
        ramp = ramp * ramp * (3.0 - 2.0 * ramp); // smoothstep

        double eased = 1.0 - Math.pow(1.0 - t, EASE_POWER);
        return TWO_PI * REVOLUTIONS * eased * ramp;
    }

    private boolean settled(int row) {
        return progress(row) >= 1.0;
    }

    /**
     * True when there are no reels, since the loop never runs.
     */
    private boolean allSettled() {
        for (int r = 0; r < reels(); r++) {
            if (!settled(r)) return false;
        }
        return true;
    }

    /** Все колёса остановились и прошла пауза. */
    private boolean resultReady() {
        // Waits for the longest spin plus RESULT_DELAY_MS after startTime; three reels need
        // 5100+420 = 5520 ms. Skipping ends the wait at once.
        if (!allSettled()) return false;
        if (skipped) return true;
        long last = 0;
        for (int r = 0; r < reels(); r++) last = Math.max(last, spinDuration[r]);
        return System.currentTimeMillis() - startTime >= last + RESULT_DELAY_MS;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);

        // The time is read once per frame for the effects, while progress reads the clock itself.
        long now = System.currentTimeMillis();
        // Mouse coordinates are converted into design space so hit tests match the scaled,
        // centered panel.
        double dmx = designMouseX(mouseX);
        double dmy = designMouseY(mouseY);

        // Тряска панели при остановке колеса с редкостью 3 и выше.
        float shakeX = 0, shakeY = 0;
        // Only for a best rarity of 3 or more, and only after its reel has settled. The amplitude
        // fades linearly from 4.5 over 360 ms, so at 180 ms it is 2.25.
        if (!skipped && bestRarity >= 3 && settledAt[bestReel] != 0) {
            long age = now - settledAt[bestReel];
            if (age < 360) {
                float amp = (float) (4.5 * (1.0 - age / 360.0));
                // Разные частоты по осям.
                shakeX = amp * (float) Math.sin(age / 21.0);
                shakeY = amp * (float) Math.cos(age / 17.0);
            }
        }
        // This matrix wraps the whole panel so the shake moves everything, and it is popped only
        // after popPanel.
        GL11.glPushMatrix();
        GL11.glTranslatef(shakeX, shakeY, 0);

        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, guiWidth, guiHeight);
        SquadStyle.drawPanel(guiWidth, guiHeight);
        drawHeader(dmx, dmy);

        // Keeps the last hovered winner's lines; they are drawn after the footer so they sit on
        // top.
        List<String> tooltip = null;
        for (int r = 0; r < reels(); r++) {
            List<String> t = drawWheel(r, dmx, dmy, now);
            if (t != null) tooltip = t;
        }

        // The flash is drawn after all wheels so it covers them.
        drawFlash(now);

        // The first ready frame sends the claim. Per-reel settle sounds are muted when skipped, so
        // a skip plays one sound here for the best rarity.
        if (resultReady()) {
            if (!resultAnnounced) {
                resultAnnounced = true;
                claimPrize();
                // При пропуске звук остановки играет один раз здесь.
                if (skipped) playSettleSound(bestRarity);
            }
            // Hint text appears under the stage at notesY only once the result is ready.
            SquadStyle.drawCenteredHeader(field_146297_k.field_71466_p,
                    "\u00a78\u043d\u0430\u0432\u0435\u0434\u0438 \u043d\u0430 \u043f\u0440\u0435\u0434\u043c\u0435\u0442, \u0447\u0442\u043e\u0431\u044b \u0443\u0432\u0438\u0434\u0435\u0442\u044c \u0441\u043e\u0434\u0435\u0440\u0436\u0438\u043c\u043e\u0435",
                    guiWidth / 2, notesY, 0xFF5A4F47);
        }

        drawFooter(dmx, dmy);

        // The tooltip position is clamped to design space inside drawTooltip.
        if (tooltip != null) drawTooltip(tooltip, (int) dmx, (int) dmy);

        SquadStyle.popPanel();
        GL11.glPopMatrix();

        RenderHelper.func_74518_a();
        GL11.glEnable(2929);
    }

    // Хедер

    private void drawHeader(double dmx, double dmy) {
        // Dark header band with a one-pixel divider on its bottom row.
        func_73734_a(0, 0, guiWidth, HEADER_H, 0xFF0A0808);
        func_73734_a(0, HEADER_H - 1, guiWidth, HEADER_H, 0xFF1F1B19);

        // Falls back to caseName when the title is null or empty.
        String title = data.caseTitle != null && !data.caseTitle.isEmpty()
                ? data.caseTitle : data.caseName;
        // The count chip appears only with more than one reel.
        String chip = reels() > 1 ? "x" + reels() : null;
        int titleW = field_146297_k.field_71466_p.func_78256_a(SquadStyle.stripFmt(title));
        int chipW = chip == null ? 0 : field_146297_k.field_71466_p.func_78256_a(chip) + 10;
        // Width of icon area (22) + title + gap and chip, centered; for example title 80 and chip
        // 22 give 130, so gx = (420-130)/2 = 145.
        int groupW = 22 + titleW + (chip == null ? 0 : 6 + chipW);
        int gx = (guiWidth - groupW) / 2;

        // drawIcon takes a center point, so this places a 16-px chest centered at (gx+8, 14).
        drawIcon(CHEST_ICON, gx + 8, 14, 16);
        field_146297_k.field_71466_p.func_78261_a(title, gx + 22, 10, 0xFFF5F0EB);
        if (chip != null) {
            int cx = gx + 22 + titleW + 6;
            func_73734_a(cx, 7, cx + chipW, 21, 0xFFC85220);
            SquadStyle.drawBorder(cx, 7, cx + chipW, 21, 0xFF8C3C16);
            field_146297_k.field_71466_p.func_78261_a(chip, cx + 5, 11, 0xFFF5F0EB);
        }

        // Кнопка пропуска видна, пока колёса крутятся.
        if (!allSettled()) {
            // The click handler tests this same rectangle while any wheel is still spinning.
            drawButton(btnSkipX, btnSkipY, BTN_SKIP_W, BTN_SKIP_H,
                    "\u041f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c",
                    dmx, dmy, true, false);
        }
    }

    // Колесо

    /**
     * Рисует колесо барабана {@code row}; возвращает тултип, если курсор над призом.
     */
    private List<String> drawWheel(int row, double dmx, double dmy, long now) {
        // Center of this reel's column; with three reels, row 1 has cx = 10+133+66 = 209.
        int cx = SIDE_PAD + columnW * row + columnW / 2;
        int stageX = SIDE_PAD + columnW * row + 2;
        int stageW = columnW - 4;

        boolean done = settled(row);
        PacketCaseRoulette.PoolEntry winner = ring[row][0];
        int accent = accentOf(winner);
        // On the first done frame settledAt is still 0, so age is 0; it is stamped further down,
        // after drawing.
        long age = done && settledAt[row] != 0 ? now - settledAt[row] : 0;

        // Подложка колонки.
        func_73734_a(stageX, stageTop, stageX + stageW, stageTop + stageH,
                0xFF0A0807);
        SquadStyle.drawBorder(stageX, stageTop, stageX + stageW, stageTop + stageH,
                0xFF1F1B19);

        // Вертикальный луч по центру колонки.
        int beam = done ? accent : 0xFFFF6E28;
        for (int i = 0; i < 4; i++) {
            // Four bands, each 5 px wider, with alpha 24/18/12/6 while spinning and 40/30/20/10
            // after; overlapping bands make the center brightest.
            int a = (4 - i) * (done ? 10 : 6);
            func_73734_a(cx - 5 * (i + 1), stageTop + 1,
                    cx + 5 * (i + 1), stageTop + stageH - 1, (a << 24) | (beam & 0xFFFFFF));
        }

        // Всё, что выезжает за колонку, обрезается.
        scissorOn(stageX + 1, stageTop + 1, stageW - 2, stageH - 2);

        double open = intro(row);
        List<String> tooltip = null;

        // Until the intro starts opening, the chest animation replaces the ring.
        if (open <= 0) {
            drawChestIntro(row, cx, now);
        } else {
            double angle = angleOf(row);
            // Радиус растёт вместе с разворотом.
            double ringRadius = radius * open;

            drawRail(cx, ringRadius, angle, done ? accent : 0xFFFF6E28);

            // Дальние рисуем первыми — иначе ближний слот ложится под дальний.
            Integer[] order = new Integer[RING_SIZE];
            // Depth is the cosine of slot angle minus wheel angle: 1 is straight toward the
            // viewer, -1 is at the back.
            double[] depth = new double[RING_SIZE];
            for (int i = 0; i < RING_SIZE; i++) {
                depth[i] = Math.cos(TWO_PI * i / RING_SIZE - angle);
                order[i] = Integer.valueOf(i);
            }
            // Exchange sort by ascending depth over 12 items, so order runs from farthest to
            // nearest.
            for (int a = 0; a < RING_SIZE; a++) {
                for (int b = a + 1; b < RING_SIZE; b++) {
                    if (depth[order[b]] < depth[order[a]]) {
                        Integer tmp = order[a];
                        order[a] = order[b];
                        order[b] = tmp;
                    }
                }
            }

            for (int k = 0; k < RING_SIZE; k++) {
                int i = order[k];
                // После остановки выигрыш рисуется отдельно, с подсветкой.
                if (done && i == 0) continue;
                // Depth is read through the sorted order, which leaves depth[i] indexed by slot.
                double d = depth[i];
                // На 4+ барабанах дальние карты не рисуются.
                if (reels() >= 4 && d < -0.40) continue;

                // Slot angle on the ring; px uses its sine, so a slot at π/2 sits a full radius
                // right of center.
                double th = TWO_PI * i / RING_SIZE - angle;
                // Depth scale runs 0.52 to 1.0 and intro scale 0.45 to 1.0; d=-1 with open 0.5
                // gives 0.52·0.725 ≈ 0.38.
                double s = (0.52 + 0.48 * ((d + 1) / 2.0)) * (0.45 + 0.55 * open);
                double px = cx + ringRadius * Math.sin(th);
                // Back cards sit up to 3 px higher than front ones, giving a slight tilt.
                double py = centerY - d * 3.0;

                // Во время разворота слоты тусклые.
                int extraDim = (int) ((1.0 - open) * 120);
                // После остановки остальные карты разъезжаются и гаснут.
                if (done && age > 0) {
                    // Over BURST_MS the other cards move out to 55% farther from center, rise 6
                    // px, gain 150 dim and shrink by a quarter.
                    double f = Math.min(1.0, age / (double) BURST_MS);
                    px += (px - cx) * f * 0.55;
                    py -= f * 6.0;
                    extraDim += (int) (150 * f);
                    s *= 1.0 - 0.25 * f;
                }
                // Icon depth grows with draw order (100+40k, at most 540), so nearer icons render
                // over farther ones; the winner uses 580.
                drawCard(px, py, cardSize * s, ring[row][i], d, extraDim, false, 100 + 40 * k);
            }

            if (done) {
                // Выигрыш пружинисто подскакивает и оседает.
                double s = 1.0;
                // A damped cosine: 1.18 at age 0, and near age 258 the dip to about 0.947 is
                // halved to 0.974. Skipping shows the winner at rest.
                if (!skipped && age < 900) {
                    s = 1.0 + 0.18 * Math.exp(-age / 210.0) * Math.cos(age / 82.0);
                    if (s < 1) s = 1.0 + (s - 1) * 0.5;
                }

                drawFloorGlow(cx, centerY + cardSize / 2 + 3, accent);

                if (bursts[row] != null && age < BURST_MS) {
                    bursts[row].draw(cx, centerY, age);
                }

                // The winner is drawn last, 6% larger and undimmed with depth 1.
                drawCard(cx, centerY, cardSize * s * 1.06, winner, 1.0, 0, true, 580);

                // The hover area is the unscaled card square, independent of the bounce.
                if (isInside(dmx, dmy, cx - cardSize / 2, centerY - cardSize / 2, cardSize, cardSize)) {
                    tooltip = tooltipFor(row, winner);
                }
            } else if (row == reels() - 1) {
                // Only the last reel ticks, giving a single stream of clicks; as the longest spin
                // it keeps clicking until every wheel has stopped.
                tick(angle);
            }
        }

        // Clipping ends before the corner marks and name plate so they can reach the column edges.
        scissorOff();
        drawCornerAccents(stageX, stageTop, stageW, stageH);

        // Момент остановки: вспышка и звук.
        if (done && settledAt[row] == 0) {
            settledAt[row] = now;
            bursts[row] = new Burst(winner.rarity, accent);
            if (!skipped) playSettleSound(winner.rarity);
        }

        if (done) drawNamePlate(cx, stageW, winner, age);

        return tooltip;
    }

    /** Сундук трясётся всё сильнее до разворота колеса. */
    private void drawChestIntro(int row, int cx, long now) {
        // t rises from 0 to 1 over the chest phase. Shake amplitude grows from 1 to 3.4 px, the
        // glow alpha from 40 to 130, and the icon from 70% to 85% of the card.
        double t = progress(row) / INTRO_BURST;
        double shake = 1.0 + t * 2.4;
        int dx = (int) (Math.sin(now / 24.0) * shake);
        int dy = (int) (Math.cos(now / 19.0) * shake * 0.6);

        // Подсветка за сундуком усиливается.
        int glow = (int) (40 + 90 * t);
        func_73734_a(cx - cardSize / 2 - 4, centerY - cardSize / 2 - 4,
                cx + cardSize / 2 + 4, centerY + cardSize / 2 + 4,
                (glow << 24) | 0xFF6E28);

        drawIcon(CHEST_ICON, cx + dx, centerY + dy, (float) (cardSize * (0.7 + 0.15 * t)));
    }

    /**
     * Точки рельса по окружности колеса; вращаются медленнее карт.
     */
    private void drawRail(int cx, double ringRadius, double angle, int color) {
        // Dots turn at 15% of the wheel angle and sit 0.42 of a card below center. Alpha runs 18
        // to 60 by depth, and dots with d>0.2 are 3 px tall instead of 1.
        for (int i = 0; i < RAIL_DOTS; i++) {
            double th = TWO_PI * i / RAIL_DOTS - angle * 0.15;
            double d = Math.cos(th);
            int px = (int) Math.round(cx + ringRadius * Math.sin(th));
            int py = (int) Math.round(centerY + cardSize * 0.42 - d * 3.0);
            int a = (int) (18 + 42 * ((d + 1) / 2.0));
            int s = d > 0.2 ? 1 : 0;
            func_73734_a(px - 1, py - s, px + 1, py + 1 + s, (a << 24) | (color & 0xFFFFFF));
        }
    }

    /** Свечение под выигрышем. */
    private void drawFloorGlow(int cx, int y, int accent) {
        // Rows of half-width 0.62, 0.49, 0.36 and 0.23 card with alpha 46, 36, 26 and 16 stack one
        // pixel apart into a tapering glow.
        for (int i = 0; i < 4; i++) {
            int w = (int) (cardSize * (0.62 - 0.13 * i));
            int a = 46 - 10 * i;
            if (w <= 0 || a <= 0) continue;
            func_73734_a(cx - w, y + i, cx + w, y + i + 1, (a << 24) | (accent & 0xFFFFFF));
        }
    }

    /**
     * Одна карта колеса; {@code depth} от -1 (сзади) до 1 (спереди) затемняет её.
     */
    private void drawCard(double cx, double cy, double size,
                          PacketCaseRoulette.PoolEntry e, double depth, int extraDim, boolean highlight, float z) {
        // Sizes under 3 round to a half below 2 and are not drawn. The right and bottom edges come
        // from half·2, so the card stays square after rounding.
        int half = (int) Math.round(size / 2.0);
        if (half < 2) return;
        int x1 = (int) Math.round(cx) - half;
        int y1 = (int) Math.round(cy) - half;
        int x2 = x1 + half * 2;
        int y2 = y1 + half * 2;

        int accent = accentOf(e);
        // The highlight frame is 3 px outside the card, in the accent color at alpha 0x66.
        if (highlight) {
            func_73734_a(x1 - 3, y1 - 3, x2 + 3, y2 + 3,
                    0x66000000 | (accent & 0xFFFFFF));
        }

        func_73734_a(x1, y1, x2, y2, backdropOf(e));
        // One-pixel translucent white line along the top edge.
        func_73734_a(x1, y1, x2, y1 + 1, 0x1AFFFFFF);
        // Цветная полоска редкости внизу.
        func_73734_a(x1, y2 - 3, x2, y2, accent);
        SquadStyle.drawBorder(x1, y1, x2, y2, accent);

        // The icon is 52% of the card, one pixel above center.
        drawIcon(e.icon, (int) Math.round(cx), (int) Math.round(cy) - 1,
                (float) (size * 0.52), z);

        // Depth adds 0 at the front up to 165 at the back, plus extraDim, capped at 235; slot d=0
        // while half-open (extraDim 60) gets 82+60 = 142.
        int dim = extraDim + (int) ((1.0 - (depth + 1.0) / 2.0) * 165);
        if (dim > 0) func_73734_a(x1, y1, x2, y2, (Math.min(235, dim) << 24));
    }

    /** Плашка с именем приза, раскрывается от центра. */
    private void drawNamePlate(int cx, int stageW, PacketCaseRoulette.PoolEntry e, long age) {
        // The label is trimmed to the plate width minus 12, and the plate is text width plus 14,
        // capped at maxW.
        String label = nameOf(e);
        int maxW = Math.min(stageW - 6, columnW - 6);
        String shown = fit(label, maxW - 12);
        int textW = field_146297_k.field_71466_p.func_78256_a(SquadStyle.stripFmt(shown));
        int fullW = Math.min(maxW, textW + 14);

        // Smoothstep over PLATE_MS; at 130 ms k=0.5, so the plate is half its width. Skipping
        // shows it fully.
        double k = skipped ? 1.0 : Math.min(1.0, age / (double) PLATE_MS);
        int w = (int) (fullW * (k * k * (3.0 - 2.0 * k)));
        // Widths under 4 px draw nothing.
        if (w < 4) return;

        int accent = accentOf(e);
        int x1 = cx - w / 2;
        int x2 = cx + w / 2;

        func_73734_a(x1, plateY, x2, plateY + 15, backdropOf(e));
        SquadStyle.drawBorder(x1, plateY, x2, plateY + 15, accent);
        func_73734_a(x1, plateY, x1 + 2, plateY + 15, accent);
        func_73734_a(x2 - 2, plateY, x2, plateY + 15, accent);

        // The text waits until k passes 0.75, about 195 ms in, so it never overflows a narrow
        // plate.
        if (k > 0.75) {
            field_146297_k.field_71466_p.func_78261_a(shown, cx - textW / 2, plateY + 4, 0xFFF5F0EB);
        }
    }

    /** Уголки-маркеры рамки колонки. */
    private void drawCornerAccents(int x, int y, int w, int h) {
        // Draws a 7-px L-shaped mark at each of the four corners.
        int c = 0xFFFF6E28;
        int len = 7;
        func_73734_a(x, y, x + len, y + 1, c);
        func_73734_a(x, y, x + 1, y + len, c);
        func_73734_a(x + w - len, y, x + w, y + 1, c);
        func_73734_a(x + w - 1, y, x + w, y + len, c);
        func_73734_a(x, y + h - 1, x + len, y + h, c);
        func_73734_a(x, y + h - len, x + 1, y + h, c);
        func_73734_a(x + w - len, y + h - 1, x + w, y + h, c);
        func_73734_a(x + w - 1, y + h - len, x + w, y + h, c);
    }

    /** Экран вспыхивает цветом лучшей редкости сразу после её остановки. */
    private void drawFlash(long now) {
        // Only when not skipped, rarity is at least 3, and the reel has settled. Alpha fades from
        // 120 to 0 over 380 ms, so at 190 ms it is 60.
        if (skipped || bestRarity < 3) return;
        long at = settledAt[bestReel];
        if (at == 0) return;
        long age = now - at;
        if (age > 380) return;
        int alpha = (int) (120 * (1.0 - age / 380.0));
        func_73734_a(0, 0, guiWidth, guiHeight,
                (alpha << 24) | (accentOf(ring[bestReel][0]) & 0xFFFFFF));
    }

    /**
     * The first line is the prize name, followed by one gray line per non-null stack of this
     * reel's prize with its display name and count.
     */
    private List<String> tooltipFor(int row, PacketCaseRoulette.PoolEntry e) {
        List<String> lines = new ArrayList<String>();
        lines.add(nameOf(e));
        for (ItemStack stack : data.reels.get(row).prize) {
            if (stack == null) continue;
            lines.add("\u00a77" + stack.func_82833_r() + " \u00a78x" + stack.field_77994_a);
        }
        return lines;
    }

    // Подвал

    private void drawFooter(double dmx, double dmy) {
        int footerY = guiHeight - FOOTER_H;
        func_73734_a(0, footerY, guiWidth, guiHeight, 0xFF0A0808);
        func_73734_a(0, footerY, guiWidth, footerY + 1, 0xFF1F1B19);

        // Shows the crystal count when paying with crystals, otherwise the money balance; a
        // negative balance shows a separate label instead of the number.
        boolean crystals = payWithCrystals();
        int bal = crystals ? crystalCount() : balance();
        String balLine = crystals
                ? "\u00a77\u041a\u0440\u0438\u0441\u0442\u0430\u043b\u043b\u044b: \u00a7f" + bal
                : (bal < 0 ? "\u00a78\u0422\u0440\u0430\u043d\u0437\u0430\u043a\u0446\u0438\u044f..."
                : "\u00a77\u0411\u0430\u043b\u0430\u043d\u0441: \u00a7f" + bal + " \u00a77\u043c\u043e\u043d\u0435\u0442");
        field_146297_k.field_71466_p.func_78276_b(balLine, SIDE_PAD, footerY + 11, 0xFF9A8F87);

        // The action buttons appear only once the result is ready, the same gate the click handler
        // uses.
        if (!resultReady()) return;

        int total = reopenPrice();
        // Drawn disabled when the player cannot pay or a reopen was already sent; the click
        // handler repeats this check.
        boolean affordable = bal >= total && !reopenSent;
        drawButton(btnAgainX, btnAgainY, btnAgainW, BTN_H,
                "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0435\u0449\u0451 x" + reels()
                        + " \u00a78\u00b7 \u00a7f" + total
                        + (crystals ? " \u00a77\u043a\u0440." : ""),
                dmx, dmy, affordable, true);
        drawButton(btnBackX, btnBackY, BTN_BACK_W, BTN_H,
                "\u041a \u043a\u0435\u0439\u0441\u0430\u043c", dmx, dmy, true, false);
    }

    private void drawButton(int x, int y, int w, int h, String label,
                            double dmx, double dmy, boolean enabled, boolean accent) {
        // A disabled button never shows hover. Text is centered horizontally and placed (h-8)/2
        // down, which is 5 px for an 18-px button.
        boolean hover = enabled && isInside(dmx, dmy, x, y, w, h);
        int bg;
        int border;
        if (!enabled) {
            bg = 0xFF14100F;
            border = 0xFF2A2421;
        } else if (accent) {
            bg = hover ? 0xFFE86A28 : 0xFFC85220;
            border = 0xFF8C3C16;
        } else {
            bg = hover ? 0xFF1F1916 : 0xFF14100F;
            border = 0xFF2A2421;
        }
        func_73734_a(x, y, x + w, y + h, bg);
        SquadStyle.drawBorder(x, y, x + w, y + h, border);
        // Width is measured on the stripped label so formatting codes do not widen the centering.
        int tw = field_146297_k.field_71466_p.func_78256_a(SquadStyle.stripFmt(label));
        field_146297_k.field_71466_p.func_78261_a(label, x + (w - tw) / 2, y + (h - 8) / 2,
                enabled ? 0xFFF5F0EB : 0xFF5A4F47);
    }

    /**
     * Box size comes from the widest stripped line and 10 px per line plus 3. It is placed 10 px
     * right of and above the cursor, then clamped inside the panel; at x=400 with width 100,
     * 410+106 > 420, so tx becomes 312.
     */
    private void drawTooltip(List<String> lines, int x, int y) {
        int mw = 0;
        for (String l : lines) {
            int w = field_146297_k.field_71466_p.func_78256_a(SquadStyle.stripFmt(l));
            if (w > mw) mw = w;
        }
        int bh = lines.size() * 10 + 3;
        int tx = x + 10;
        int ty = y - 10;
        if (tx + mw + 6 > guiWidth) tx = guiWidth - mw - 8;
        if (tx < 4) tx = 4;
        if (ty + bh > guiHeight - 4) ty = guiHeight - bh - 4;
        if (ty < 4) ty = 4;

        func_73734_a(tx - 5, ty - 5, tx + mw + 5, ty + bh, 0xF4080606);
        SquadStyle.drawBorder(tx - 5, ty - 5, tx + mw + 5, ty + bh, 0xFF1F1B19);
        for (int i = 0; i < lines.size(); i++) {
            field_146297_k.field_71466_p.func_78261_a(lines.get(i), tx, ty + i * 10, 0xFFF5F0EB);
        }
    }

    // Вспышка редкости.

    /**
     * Вспышка при остановке колеса: кольцо, вращающиеся лучи и искры.
     */
    private final class Burst {
        /**
         * Color, ray count and per-spark arrays are fixed at creation; draw only reads them.
         */
        private final int color;
        private final int rays;
        private final float[] pAngle;
        private final float[] pSpeed;
        private final float[] pSize;

        /**
         * Rarity 3 or more gives 16 rays and 30 sparks, rarity 2 gives 12 and 18, and anything
         * lower gives 8 and 8.
         */
        Burst(int rarity, int color) {
            this.color = color;
            this.rays = rarity >= 3 ? 16 : rarity >= 2 ? 12 : 8;

            int count = rarity >= 3 ? 30 : rarity >= 2 ? 18 : 8;
            pAngle = new float[count];
            pSpeed = new float[count];
            pSize = new float[count];
            // Разлёт искр пропорционален размеру карты.
            float reach = cardSize / 52f;
            // Spark speed is 45 to 130 scaled by cardSize/52, so one-reel cards (62) spread sparks
            // about 19% farther.
            for (int i = 0; i < count; i++) {
                pAngle[i] = (float) (RNG.nextDouble() * TWO_PI);
                pSpeed[i] = (45f + RNG.nextFloat() * 85f) * reach;
                pSize[i] = 1.6f + RNG.nextFloat() * 2.2f;
            }
        }

        /**
         * f is the fraction of BURST_MS elapsed; the caller only draws while age < BURST_MS, so f
         * stays below 1.
         */
        void draw(int cx, int cy, long age) {
            // Reads the outer screen's current card size at draw time.
            int cardSize = GuiCaseRoulette.this.cardSize;
            double f = age / (double) BURST_MS;

            // Кольцо расширяется и гаснет.
            if (f < 0.55) {
                // During the first 55% the ring grows from 0.6 to 2.1 card sizes while alpha falls
                // from 190. A second border 2 px inside uses half the alpha.
                double k = f / 0.55;
                int r = (int) (cardSize * 0.60 + k * cardSize * 1.5);
                int a = (int) (190 * (1.0 - k));
                int col = (a << 24) | (color & 0xFFFFFF);
                SquadStyle.drawBorder(cx - r, cy - r, cx + r, cy + r, col);
                SquadStyle.drawBorder(cx - r + 2, cy - r + 2, cx + r - 2, cy + r - 2,
                        ((a / 2) << 24) | (color & 0xFFFFFF));
            }

            // Лучи вращаются, удлиняются и тускнеют.
            if (f < 0.80) {
                // Rays run from 0.45 card out to a length growing from 0.55 to 1.7 card, while
                // thinning and fading over 80% of the burst.
                double k = f / 0.80;
                int len = (int) (cardSize * (0.55 + k * 1.15));
                int inner = (int) (cardSize * 0.45);
                int a = (int) (160 * (1.0 - k));
                int col = (a << 24) | (color & 0xFFFFFF);
                GL11.glPushMatrix();
                GL11.glTranslatef(cx, cy, 0);
                // The whole fan turns with age (0.02 degrees per ms). Each loop step adds
                // 360/rays, so rays are evenly spaced and drawn upward from the translated center.
                GL11.glRotatef((float) (age * 0.02), 0, 0, 1);
                for (int i = 0; i < rays; i++) {
                    GL11.glRotatef(360.0f / rays, 0, 0, 1);
                    int w = Math.max(1, (int) (3.0 * (1.0 - k)));
                    Gui.func_73734_a(-w, -len, w, -inner, col);
                }
                GL11.glPopMatrix();
            }

            // Искры разлетаются, замедляются и падают.
            for (int i = 0; i < pAngle.length; i++) {
                // Travel slows to 0.65 of the speed by the end. Vertical motion is squashed to 75%
                // and a falling f²·46 px is added.
                double travel = pSpeed[i] * f * (1.0 - 0.35 * f);
                double px = cx + Math.cos(pAngle[i]) * travel;
                double py = cy + Math.sin(pAngle[i]) * travel * 0.75 + f * f * 46.0;
                int a = (int) (230 * (1.0 - f));
                if (a <= 0) continue;
                int s = Math.max(1, (int) (pSize[i] * (1.0 - f * 0.5)));
                Gui.func_73734_a((int) px - s, (int) py - s, (int) px + s, (int) py + s,
                        (a << 24) | (color & 0xFFFFFF));
            }
        }
    }

    // Помощники

    private String fit(String s, int maxW) {
        // Returns the string unchanged when its stripped width fits. Otherwise it cuts it with
        // func_78269_a to max(8, maxW-6) and adds an ellipsis.
        if (field_146297_k.field_71466_p.func_78256_a(SquadStyle.stripFmt(s)) <= maxW) return s;
        return field_146297_k.field_71466_p.func_78269_a(s, Math.max(8, maxW - 6)) + "\u2026";
    }

    private int balance() {
        // Reads the integer "shopMoney" from the player's entity data, or 0 when there is no
        // player.
        return field_146297_k.field_71439_g == null ? 0
                : field_146297_k.field_71439_g.getEntityData().func_74762_e("shopMoney");
    }

    /** Оплата кристаллами, если кейс продаётся за предмет. */
    private boolean payWithCrystals() {
        // True only for currency 1 with a positive buy item id and price.
        return data.currency == 1 && data.buyItem > 0 && data.buyPrice > 0;
    }

    /** Стоимость повторного открытия того же числа барабанов. */
    private int reopenPrice() {
        // Per-reel price times reel count; a unit cost of 50 with three reels gives 150.
        return (payWithCrystals() ? data.buyPrice : data.unitCost) * reels();
    }

    /**
     * Sums the stack sizes of every stack in field_70462_a whose item matches buyItem; 0 when
     * there is no player or the id resolves to null.
     */
    private int crystalCount() {
        if (field_146297_k.field_71439_g == null) return 0;
        Item target = Item.func_150899_d(data.buyItem);
        if (target == null) return 0;
        int found = 0;
        for (ItemStack s : field_146297_k.field_71439_g.field_71071_by.field_70462_a) {
            if (s != null && s.func_77973_b() == target) found += s.field_77994_a;
        }
        return found;
    }

    private void drawIcon(ItemStack stack, int cx, int cy, float size) {
        // Default icon depth of 100.
        drawIcon(stack, cx, cy, size, 100);
    }

    /**
     * Skips null stacks and sizes under 3. It translates to the center at depth z, scales by
     * size/16 and shifts by -8, so the 16-unit item is centered; a size of 32 gives scale 2.
     */
    private void drawIcon(ItemStack stack, int cx, int cy, float size, float z) {
        if (stack == null || size < 3) return;
        GL11.glEnable(2929);
        GL11.glEnable(32826);
        RenderHelper.func_74520_c();
        GL11.glColor4f(1, 1, 1, 1);
        GL11.glPushMatrix();
        GL11.glTranslatef(cx, cy, z);
        float s = size / 16f;
        GL11.glScalef(s, s, s);
        GL11.glTranslatef(-8, -8, 0);
        RENDER_ITEM.func_77015_a(field_146297_k.field_71466_p, field_146297_k.field_71446_o, stack, 0, 0);
        GL11.glPopMatrix();
        RenderHelper.func_74518_a();
        GL11.glDisable(32826);
        GL11.glDisable(2896);
        GL11.glDisable(2929);
    }

    /**
     * Щелчок при прохождении каждого слота.
     */
    private void tick(double angle) {
        // Slot index is the angle divided by one slot's arc (2π/12); a click plays only when it
        // changes and at least 45 ms have passed.
        int card = (int) Math.floor(angle / (TWO_PI / RING_SIZE));
        if (card == lastTickCard) return;
        lastTickCard = card;

        long now = System.currentTimeMillis();
        if (now - lastTickSound < 45) return;
        lastTickSound = now;
        // No sound is played while there is no player.
        if (field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_85030_a("random.click", 0.24f, 1.9f);
        }
    }

    /** Звук остановки по редкости. */
    private void playSettleSound(int rarity) {
        if (field_146297_k.field_71439_g == null) return;
        // Rarities 2, 3 and 4 each have their own sound; every other value, including 0, 1 and
        // anything above 4, falls to the default.
        switch (rarity) {
            case 2:
                field_146297_k.field_71439_g.func_85030_a("random.successful_hit", 0.7f, 1.45f);
                break;
            case 3:
                field_146297_k.field_71439_g.func_85030_a("random.orb", 0.85f, 1.2f);
                break;
            case 4:
                field_146297_k.field_71439_g.func_85030_a("random.levelup", 0.9f, 1.0f);
                break;
            default:
                field_146297_k.field_71439_g.func_85030_a("random.pop", 0.55f, 1.5f);
                break;
        }
    }

    private double designMouseX(int mx) {
        // Inverse of the centered panel scaling: a mouse at screen center maps to design x 210.
        return (mx - field_146294_l / 2.0) / scale + guiWidth / 2.0;
    }

    private double designMouseY(int my) {
        return (my - field_146295_m / 2.0) / scale + guiHeight / 2.0;
    }

    private boolean isInside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Скиссор в экранных px по координатам панели. */
    private void scissorOn(int x, int y, int w, int h) {
        // sf is the ratio of field_71443_c to field_146294_l. The panel rectangle is scaled,
        // offset to its centered window position and converted to pixels. y is taken from the
        // bottom edge (y+h), because the scissor origin is at the bottom-left.
        double sf = (double) field_146297_k.field_71443_c / field_146294_l;
        double effective = sf * scale;
        double winLeft = field_146294_l / 2.0 - guiWidth * scale / 2.0;
        double winTop = field_146295_m / 2.0 - guiHeight * scale / 2.0;
        int sx = (int) Math.floor((winLeft + x * scale) * sf);
        int sy = (int) Math.floor((field_146295_m - (winTop + (y + h) * scale)) * sf);
        GL11.glEnable(3089);
        // Negative sizes are clamped to zero.
        GL11.glScissor(sx, sy, Math.max(0, (int) Math.ceil(w * effective)),
                Math.max(0, (int) Math.ceil(h * effective)));
    }

    private void scissorOff() {
        GL11.glDisable(3089);
    }

    private void claimPrize() {
        // Does nothing when already sent or when the packet carries claim id 0.
        if (claimSent || data.claimId == 0) return;
        claimSent = true;
        ShopMod.packetSender.sendToServer(new PacketCaseClaim(data.claimId));
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        claimPrize();
    }

    @Override
    protected void func_73864_a(int mx, int my, int btn) {
        // Only button 0 is handled.
        if (btn != 0) return;
        double dmx = designMouseX(mx);
        double dmy = designMouseY(my);

        // While wheels spin, only the skip button responds; any other click is swallowed.
        if (!allSettled()) {
            if (isInside(dmx, dmy, btnSkipX, btnSkipY, BTN_SKIP_W, BTN_SKIP_H)) {
                skipped = true;
            }
            return;
        }
        // Clicks between the last stop and the result delay are ignored.
        if (!resultReady()) return;

        if (isInside(dmx, dmy, btnBackX, btnBackY, BTN_BACK_W, BTN_H)) {
            backToCasino();
            return;
        }

        // Repeats the affordability test drawFooter uses, so a disabled-looking button cannot be
        // clicked through.
        boolean crystals = payWithCrystals();
        int total = reopenPrice();
        int have = crystals ? crystalCount() : balance();
        if (!reopenSent && have >= total
                && isInside(dmx, dmy, btnAgainX, btnAgainY, btnAgainW, BTN_H)) {
            // The flag is set before sending, and the current claim goes out before the new open
            // request.
            reopenSent = true;
            claimPrize();
            field_146297_k.field_71439_g.func_85030_a("random.click", 0.5f, 1.4f);
            // Asks to open the same case with the same reel count, passing 1 when paying with
            // crystals and 0 otherwise.
            ShopMod.packetSender.sendToServer(new PacketOpenCase(data.caseName, reels(), crystals ? 1 : 0));
        }
    }

    private void backToCasino() {
        // Returns to the casino screen when one was given, otherwise sets a null screen.
        if (casino != null) {
            field_146297_k.func_147108_a(casino);
        } else {
            field_146297_k.func_147108_a(null);
        }
    }

    @Override
    protected void func_73869_a(char c, int key) {
        // Escape is the only key handled. While spinning it skips; afterwards it goes back.
        if (key != Keyboard.KEY_ESCAPE) return;
        if (!allSettled()) {
            skipped = true;
        } else {
            backToCasino();
        }
    }

    @Override
    public boolean func_73868_f() {
        // Игра не ставится на паузу.
        return false;
    }
}
