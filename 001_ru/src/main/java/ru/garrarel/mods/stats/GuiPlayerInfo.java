/*
 * Draws a scaled player-profile panel from one PlayerStats object and lets the owner claim trophy
 * kits from it. The init method computes the panel scale and adds a close button, and every render
 * converts the mouse into design coordinates, then draws in order a header, a profile card, combat
 * and marketplace stat cards and a 9-column trophy grid inside SquadStyle.pushPanel/popPanel. Each
 * render rebuilds a list of trophy hit boxes, which the click handler reads to send a
 * PacketClaimKit over StatMod.NETWORK. A claimed kit is then marked unavailable in the stats'
 * claimable-kit map, so the grid marker and tooltip change on the next frame.
 */
package ru.garrarel.mods.stats;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;

import ru.garrarel.client.SCSAbstractClientPlayer;
import ru.garrarel.items.ItemTrophy;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * Every coordinate below is in a fixed 360×352 design space, and scale maps it onto the real
 * screen, so layout constants never depend on window size.
 */
public class GuiPlayerInfo extends GuiScreen {
    
    private static final int PANEL_W = 360;
    private static final int PANEL_H = 352;
    private static final int PAD = 8;
    /**
     * The vertical stack adds up as header 8..30, profile card 38..102, combat cards 124..160,
     * market cards 182..212, trophy grid 234..344, leaving PAD at the bottom.
     */
    private static final int HEADER_H = 22;
    private static final int PROFILE_H = 64;         
    private static final int STATS_H = 36;           
    private static final int MARKET_H = 30;          
    private static final int CARD_GAP = 6;
    /**
     * With 9 columns of 18 px and 4 px gaps the grid content is 194 px wide, centred in the 344 px
     * inner width starting at x = 83.
     */
    private static final int TROPHY_COLS = 9;
    private static final int SLOT_SIZE = 18;
    private static final int SLOT_GAP = 4;
    
    
    /**
     * 64 is four times the 16 px item size, which is why the tooltip scales the item by 64/16.
     */
    private static final int TOOLTIP_ICON_SIZE = 64;
    private static final int TOOLTIP_PADDING = 8;
    private static final int TOOLTIP_TEXT_GAP = 10;

    
    
    private static final int PRIME_GOLD = 0xFFFFD24A;
    private static final int PRIME_GOLD_DIM = 0xFF8C6E1E;

    /**
     * One renderer shared by all instances; it is used only from the render methods.
     */
    private static final net.minecraft.client.renderer.entity.RenderItem itemRender =
            new net.minecraft.client.renderer.entity.RenderItem();

    private final PlayerStats stats;
    /**
     * Stays 1.0 until the init method runs, so rendering before init draws unscaled while the
     * mouse conversion uses the same value.
     */
    private double scale = 1.0;

    // Hit boxes of rendered trophy slots: {x, y, trophy index}
    private final List<int[]> trophyHits = new ArrayList<int[]>();

    public GuiPlayerInfo(PlayerStats stats) {
        this.stats = stats;
    }

    @Override public boolean func_73868_f() { return false; }

    @SuppressWarnings("unchecked")
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Recomputed on each init, which also covers window resizes, so the panel fits the current
        // screen.
        scale = SquadStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
        field_146292_n.clear();
        int btnW = 80, btnH = 16;
        // Centres the 16 px button in the 22 px header: y = 8 + 3 = 11, and x = 8 + 360 − 8 − 80 =
        // 280.
        int btnY = PAD + (HEADER_H - btnH) / 2;
        int btnX = PAD + PANEL_W - PAD - btnW;
        field_146292_n.add(new SquadStyle.FlatButton(0, btnX, btnY, btnW, btnH, "Закрыть"));
    }

    @Override
    protected void func_146284_a(net.minecraft.client.gui.GuiButton button) {
        if (button.field_146127_k == 0) {
            // Button id 0 is the only button added; passing null to the client closes this screen.
            this.field_146297_k.func_147108_a(null);
        }
    }

    /**
     * Turns '&'-style colour codes into the section sign the font renderer understands, e.g.
     * "&6Admin" becomes "§6Admin"; null becomes an empty string.
     */
    private String convertColorCodes(String text) {
        if (text == null) return "";
        return text.replace('&', '\u00a7');
    }

    
    
    /**
     * Claiming is offered only on the viewer's own stats and only for trophies whose item id is a
     * key of the claimable-kit map.
     */
    private boolean isClaimable(TrophyData trophy) {
        return stats.isOwnStats() && stats.getClaimableKits() != null
            && stats.getClaimableKits().containsKey(trophy.getItemId());
    }

    
    
    /**
     * Reads the cooldown left for a trophy's kit; a missing map or entry yields 0, which callers
     * read as ready, so it must be paired with isClaimable.
     */
    private long remainingFor(TrophyData trophy) {
        if (stats.getClaimableKits() == null) return 0;
        Long v = (Long) stats.getClaimableKits().get(trophy.getItemId());
        return v == null ? 0 : v;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        // Mouse coordinates are converted once here and reused for hover tests, button handling
        // and tooltip placement, since everything is drawn in design space.
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);

        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = this.field_146289_q;

        
        int headerY = PAD;
        Gui.func_73734_a(PAD, headerY, PAD + PANEL_W - PAD * 2, headerY + HEADER_H, 0xFF0A0808);
        SquadStyle.drawBorder(PAD, headerY, PAD + PANEL_W - PAD * 2, headerY + HEADER_H, 0xFF1F1B19);
        fr.func_78261_a("\u00a76Профиль \u00a7fигрока", PAD * 2, PAD + (HEADER_H - 8) / 2, 0xFFF5F0EB);

        
        int cardY = headerY + HEADER_H + PAD;
        Gui.func_73734_a(PAD, cardY, PAD + PANEL_W - PAD * 2, cardY + PROFILE_H, 0xFF14100F);
        SquadStyle.drawBorder(PAD, cardY, PAD + PANEL_W - PAD * 2, cardY + PROFILE_H, 0xFF1F1B19);

        
        int headSize = 52;
        int headX = PAD * 2;
        int headY = cardY + (PROFILE_H - headSize) / 2;
        Gui.func_73734_a(headX - 1, headY - 1, headX + headSize + 1, headY + headSize + 1, 0xFF1F1B19);
        Gui.func_73734_a(headX, headY, headX + headSize, headY + headSize, 0xFF0A0808);

        if (stats.getProfile() != null) {
            // The skin is resolved by profile name and its download requested before the face is
            // drawn from it; without a profile the head frame stays an empty dark square.
            ResourceLocation skin = SCSAbstractClientPlayer.getLocationSkin(stats.getProfile().getName());
            SCSAbstractClientPlayer.getDownloadImageSkin(skin, stats.getProfile().getName());
            drawHead(skin, headX, headY, headSize, headSize);
        }

        
        int textX = headX + headSize + 12;
        int textY = cardY + 8;
        String groupPrefix = convertColorCodes(stats.getGroup());
        String playerName = stats.getProfile() != null ? stats.getProfile().getName() : "Unknown";
        String clanPrefix = stats.getClanPrefix() != null ? stats.getClanPrefix() : "";
        String displayName;
        // A non-empty group prefix supplies its own colours; otherwise the name is forced to white
        // after the clan prefix.
        if (groupPrefix != null && !groupPrefix.isEmpty()) {
            displayName = groupPrefix + clanPrefix + playerName;
        } else {
            displayName = clanPrefix + "\u00a7f" + playerName;
        }
        fr.func_78261_a(displayName, textX, textY, 0xFFF5F0EB);

        // Playtime wins over registration date; the date line appears only when playtime is not
        // positive, and neither appears if both are zero.
        if (stats.getPlaytime() > 0) {
            String playtime = "\u00a77Наиграно \u00a7f" + TimeUtils.toStringTime((long) stats.getPlaytime());
            fr.func_78276_b(playtime, textX, textY + 14, 0xFF9A8F87);
        } else if (stats.getRegDate() > 0) {
            String regText = "\u00a77Регистрация \u00a7f" + TimeUtils.formatDate(stats.getRegDate());
            fr.func_78276_b(regText, textX, textY + 14, 0xFF9A8F87);
        }

        
        String muteStatus = stats.isMuted() ? "\u00a7c\u25cf \u00a77Заглушён в чате" : "\u00a7a\u25cf \u00a77Чат активен";
        fr.func_78276_b(muteStatus, textX, textY + 28, 0xFF9A8F87);

        
        String onlineStatus;
        if (stats.isOnline()) {
            onlineStatus = "\u00a7a\u25cf \u00a77В сети";
        } else if (stats.getLastLogout() > 0) {
            long diff = System.currentTimeMillis() - stats.getLastLogout();
            // A logout time ahead of the local clock would give a negative duration, so it is
            // clamped to zero.
            if (diff < 0) diff = 0;
            onlineStatus = "\u00a77\u25cf Оффлайн \u00a7f" + TimeUtils.toStringTime(diff);
        } else {
            onlineStatus = "\u00a77\u25cf Оффлайн";
        }
        fr.func_78276_b(onlineStatus, textX, textY + 42, 0xFF9A8F87);

        
        boolean primeHovered = false;
        if (stats.isPrime()) {
            // The badge is right-aligned 6 px inside the card's right edge; its return value
            // carries the hover state to the tooltip step at the end of render.
            primeHovered = drawPrimeBadge(fr, PAD + PANEL_W - PAD * 2 - 6, cardY + 6, dmx, dmy);
        }

        
        int battleSectionY = cardY + PROFILE_H + 8;
        fr.func_78276_b("\u00a77Боевая статистика", PAD + 4, battleSectionY, 0xFF9A8F87);
        SquadStyle.drawHr(PAD + 4, battleSectionY + 10, PANEL_W - PAD - 4, 0xFF1F1B19);

        int statsY = battleSectionY + 14;
        int totalW = PANEL_W - PAD * 2;
        // Four cards share 344 px with three 6 px gaps: (344 − 18) / 4 = 81 px each, with the
        // integer remainder left unused at the right.
        int cardW = (totalW - 3 * CARD_GAP) / 4;
        int sx = PAD;

        // With zero deaths the ratio falls back to the kill count instead of dividing by zero,
        // e.g. 10 kills and 0 deaths shows 10.00, while 10 and 4 shows 2.50.
        float kd = stats.getDeaths() == 0 ? (float) stats.getKills() : (float) stats.getKills() / (float) stats.getDeaths();

        drawStatCard(fr, sx, statsY, cardW, STATS_H, "Убийства", String.valueOf(stats.getKills()), 0xFF4ADE80);
        drawStatCard(fr, sx + cardW + CARD_GAP, statsY, cardW, STATS_H, "Смерти", String.valueOf(stats.getDeaths()), 0xFFE63946);
        drawStatCard(fr, sx + (cardW + CARD_GAP) * 2, statsY, cardW, STATS_H, "К/Д", String.format("%.2f", kd), 0xFFFFC629);
        drawStatCard(fr, sx + (cardW + CARD_GAP) * 3, statsY, cardW, STATS_H, "Зомби", String.valueOf(stats.getZombieKills()), 0xFF3B82F6);

        
        int marketSectionY = statsY + STATS_H + 8;
        fr.func_78276_b("\u00a77Маркетплейс", PAD + 4, marketSectionY, 0xFF9A8F87);
        SquadStyle.drawHr(PAD + 4, marketSectionY + 10, PANEL_W - PAD - 4, 0xFF1F1B19);

        int marketY = marketSectionY + 14;
        // Three market cards: (344 − 12) / 3 = 110 px each.
        int marketCardW = (totalW - 2 * CARD_GAP) / 3;

        drawStatCard(fr, sx, marketY, marketCardW, MARKET_H, "Продано", String.valueOf(stats.getMarketSold()), 0xFF4ADE80);
        drawStatCard(fr, sx + marketCardW + CARD_GAP, marketY, marketCardW, MARKET_H, "Куплено", String.valueOf(stats.getMarketBought()), 0xFF3B82F6);
        drawStatCard(fr, sx + (marketCardW + CARD_GAP) * 2, marketY, marketCardW, MARKET_H, "Аукционы", String.valueOf(stats.getMarketAuctionsWon()), 0xFFFF6E28);

        
        int trophySectionY = marketY + MARKET_H + 8;
        List<TrophyData> trophies = stats.getTrophies();
        int trophyCount = trophies != null ? trophies.size() : 0;
        fr.func_78276_b("\u00a77Трофеи \u00a78(" + trophyCount + ")", PAD + 4, trophySectionY, 0xFF9A8F87);
        SquadStyle.drawHr(PAD + 4, trophySectionY + 10, PANEL_W - PAD - 4, 0xFF1F1B19);

        int gridY = trophySectionY + 14;
        int gridH = PANEL_H - gridY - PAD;

        Gui.func_73734_a(PAD, gridY, PAD + PANEL_W - PAD * 2, gridY + gridH, 0xFF0A0808);
        SquadStyle.drawBorder(PAD, gridY, PAD + PANEL_W - PAD * 2, gridY + gridH, 0xFF1F1B19);

        int gridContentW = TROPHY_COLS * SLOT_SIZE + (TROPHY_COLS - 1) * SLOT_GAP;
        int gridStartX = PAD + (PANEL_W - PAD * 2 - gridContentW) / 2;
        int gridStartY = gridY + 6;
        // Rows that fit in the grid box after 6 px top and bottom insets: ((110 − 12) + 4) / 22 =
        // 4, giving 36 slots; at least one row is kept even if the box shrinks.
        int maxRows = Math.max(1, ((gridH - 12) + SLOT_GAP) / (SLOT_SIZE + SLOT_GAP));
        int totalSlots = TROPHY_COLS * maxRows;

        TrophyData hoveredTrophy = null;
        // Cleared before the loop so hit boxes from an earlier frame, or trophies that no longer
        // exist, cannot be clicked.
        trophyHits.clear();

        for (int i = 0; i < totalSlots; i++) {
            int col = i % TROPHY_COLS;
            int row = i / TROPHY_COLS;
            int slotX = gridStartX + col * (SLOT_SIZE + SLOT_GAP);
            int slotY = gridStartY + row * (SLOT_SIZE + SLOT_GAP);
            boolean hovered = dmx >= slotX && dmx < slotX + SLOT_SIZE && dmy >= slotY && dmy < slotY + SLOT_SIZE;

            // Slots beyond the trophy list, or trophies whose id does not resolve to an
            // ItemTrophy, are drawn as plain empty slots with no accent and no hit box.
            if (trophies != null && i < trophies.size()) {
                TrophyData trophy = trophies.get(i);
                ItemStack stack = getItemStackFromId(trophy.getItemId());
                if (stack != null && stack.func_77973_b() instanceof ItemTrophy) {
                    ItemTrophy iTrophy = (ItemTrophy) stack.func_77973_b();
                    drawSlot(slotX, slotY, SLOT_SIZE, iTrophy.getRarityType().getColor(), hovered);
                    renderItemInSlot(stack, slotX + 1, slotY + 1);
                    trophyHits.add(new int[] { slotX, slotY, i });
                    if (isClaimable(trophy)) {
                        // Corner marker: cooling down vs. ready to claim
                        int mark = remainingFor(trophy) > 0 ? 0xFFCC8844 : 0xFF44DD55;
                        // A 4×4 square in the slot's top-right corner, from x + 13 to x + 17 and y
                        // + 1 to y + 5.
                        Gui.func_73734_a(slotX + SLOT_SIZE - 5, slotY + 1,
                                slotX + SLOT_SIZE - 1, slotY + 5, mark);
                    }
                    if (hovered) hoveredTrophy = trophy;
                } else {
                    drawSlot(slotX, slotY, SLOT_SIZE, 0, hovered);
                }
            } else {
                drawSlot(slotX, slotY, SLOT_SIZE, 0, hovered);
            }
        }

        // Buttons are drawn with design-space mouse coordinates because they sit inside the scaled
        // panel.
        super.func_73863_a(dmx, dmy, partialTicks);
        
        
        // Tooltips are drawn after the buttons so they overlay them; a hovered trophy takes
        // priority over the PRIME badge.
        if (hoveredTrophy != null) {
            ItemStack stack = getItemStackFromId(hoveredTrophy.getItemId());
            if (stack != null) {
                String extra = null;
                if (isClaimable(hoveredTrophy)) {
                    long rem = remainingFor(hoveredTrophy);
                    extra = rem > 0
                            ? "\u00a7eНабор перезаряжается: ~"
                                + ((rem + 59999L) / 60000L) + " мин"
                            : "\u00a7aЛКМ — получить набор";
                }
                drawTrophyTooltip(stack, dmx, dmy, extra);
            }
        } else if (primeHovered) {
            drawPrimeTooltip(dmx, dmy);
        }

        SquadStyle.popPanel();
    }

    
    
    /**
     * Draws a bordered card with a 1 px accent stripe on top, a centred grey label and a value
     * enlarged 1.6 times below it, the two vertically centred together.
     */
    private static void drawStatCard(FontRenderer fr, int x, int y, int w, int h, String label, String value, int accentColor) {
        
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF14100F);
        SquadStyle.drawBorder(x, y, x + w, y + h, 0xFF1F1B19);
        
        Gui.func_73734_a(x, y, x + w, y + 1, accentColor);

        float sc = 1.6f;
        int gap = 1;
        // Line height is taken as one less than the font's field_78288_b, so with a value of 9,
        // txtH = 8, the scaled value is 12.8 tall, the block 21.8, and in a 36 px card the label
        // starts 7.1 px down.
        float txtH = fr.field_78288_b - 1;   
                                             
        float valH = txtH * sc;
        float blockH = txtH + gap + valH;
        float blockTop = y + (h - blockH) / 2f;

        
        int labelW = fr.func_78256_a(label);
        fr.func_78276_b(label, x + (w - labelW) / 2, Math.round(blockTop),
                0xFF9A8F87);

        
        int valueW = fr.func_78256_a(value);
        // The value is measured at normal size and multiplied by sc so that after the matrix scale
        // its centre lands on the card centre.
        float tx = x + w / 2f - (valueW * sc) / 2f;
        float ty = blockTop + txtH + gap;
        GL11.glPushMatrix();
        GL11.glTranslatef(tx, ty, 0);
        // Scaling happens after the translate, so the text origin stays at (tx, ty) and only the
        // glyphs grow.
        GL11.glScalef(sc, sc, 1f);
        fr.func_78261_a(value, 0, 0, accentColor);
        GL11.glPopMatrix();
    }

    
    
    /**
     * Draws the badge ending at rightX and returns whether the design-space mouse is inside it,
     * including its left and top edges and excluding its right and bottom edges.
     */
    private boolean drawPrimeBadge(FontRenderer fr, int rightX, int topY, int dmx, int dmy) {
        String text = "\u2726 PRIME";
        int w = fr.func_78256_a(text) + 12;
        int h = 13;
        int x = rightX - w;
        int y = topY;
        
        // The pulse runs from 0 to 1 with a period of about 2π × 360 ≈ 2262 ms, so the glow alpha
        // swings between 0x18 and 0x4C.
        float pulse = (float) ((Math.sin(System.currentTimeMillis() / 360.0) + 1) * 0.5);
        int glowA = 0x18 + (int) (0x34 * pulse);
        // The pulsing alpha goes in the top byte and the fixed gold RGB in the low 24 bits,
        // forming a 1 px translucent halo.
        Gui.func_73734_a(x - 1, y - 1, x + w + 1, y + h + 1, (glowA << 24) | 0xFFD24A);
        
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF0A0808);
        Gui.func_73734_a(x, y, x + w, y + 1, PRIME_GOLD);
        Gui.func_73734_a(x, y + h - 1, x + w, y + h, PRIME_GOLD_DIM);
        SquadStyle.drawBorder(x, y, x + w, y + h, PRIME_GOLD_DIM);
        fr.func_78261_a("\u00a7e\u2726 \u00a76PRIME", x + 6, y + (h - 8) / 2, PRIME_GOLD);
        return dmx >= x && dmx < x + w && dmy >= y && dmy < y + h;
    }

    private void drawPrimeTooltip(int dmx, int dmy) {
        String[] lines = {
            "\u00a76\u2726 \u00a7ePRIME \u00a76\u2726",
            "\u00a77Активна подписка боевого пропуска"
        };
        FontRenderer fr = this.field_146289_q;
        int w = 0;
        // Widths are measured with formatting codes stripped so colour codes do not inflate the
        // box.
        for (String s : lines) w = Math.max(w, fr.func_78256_a(SquadStyle.stripFmt(s)));
        int pad = 6;
        int boxW = w + pad * 2;
        // With two lines at 11 px spacing: 12 + 22 − 3 = 31 px tall, dropping the spacing below
        // the last line.
        int boxH = pad * 2 + lines.length * 11 - 3;
        int tx = dmx + 10, ty = dmy + 10;
        // If the box would pass the panel's right edge it flips to the left of the cursor; the
        // clamps to 4 px keep it inside the top and left edges.
        if (tx + boxW > PANEL_W - 4) tx = dmx - boxW - 6;
        if (ty + boxH > PANEL_H - 4) ty = PANEL_H - 4 - boxH;
        if (tx < 4) tx = 4;
        if (ty < 4) ty = 4;
        // Depth testing is off so the box and text draw over item renders regardless of their
        // depth, and it is re-enabled for the rest of the frame.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        Gui.func_73734_a(tx, ty, tx + boxW, ty + boxH, 0xF014100F);
        SquadStyle.drawBorder(tx, ty, tx + boxW, ty + boxH, PRIME_GOLD_DIM);
        Gui.func_73734_a(tx, ty, tx + boxW, ty + 1, PRIME_GOLD);
        for (int i = 0; i < lines.length; i++) {
            fr.func_78261_a(lines[i], tx + pad, ty + pad + i * 11, 0xFFF5F0EB);
        }
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    
    
    /**
     * An accent colour of 0 means no rarity stripe; hovering swaps the outer and inner colours for
     * a highlighted look.
     */
    private static void drawSlot(int x, int y, int size, int accentColor, boolean hovered) {
        Gui.func_73734_a(x, y, x + size, y + size, hovered ? 0xFFFF6E28 : 0xFF1F1B19);
        Gui.func_73734_a(x + 1, y + 1, x + size - 1, y + size - 1, hovered ? 0xFF1B1614 : 0xFF0A0808);
        if (accentColor != 0) Gui.func_73734_a(x + 1, y + 1, x + size - 1, y + 2, accentColor);
    }
    
    
    
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);

        // Only left clicks can claim; every click, whether on a trophy or elsewhere, is still
        // passed on with design coordinates so buttons keep working.
        if (mouseButton == 0) {
            List<TrophyData> trophies = stats.getTrophies();
            for (int[] hit : trophyHits) {
                if (dmx >= hit[0] && dmx < hit[0] + SLOT_SIZE && dmy >= hit[1] && dmy < hit[1] + SLOT_SIZE) {
                    if (trophies != null && hit[2] < trophies.size()) {
                        TrophyData trophy = trophies.get(hit[2]);
                        // Requires a claimable kit whose cooldown is already over, so clicking a
                        // cooling or non-claimable trophy sends nothing.
                        if (isClaimable(trophy) && remainingFor(trophy) <= 0) {
                            StatMod.NETWORK.sendToServer(new PacketClaimKit(trophy.getItemId()));
                            // Mark the kit as unavailable locally
                            stats.getClaimableKits().put(trophy.getItemId(), 2305843009213693951L);
                        }
                    }
                    // The first matching slot ends the search, since slots never overlap.
                    super.func_73864_a(dmx, dmy, mouseButton);
                    return;
                }
            }
        }
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    
    
    @SuppressWarnings("unchecked")
    private void drawTrophyTooltip(ItemStack stack, int dmx, int dmy, String extraLine) {
        List<String> lines = new ArrayList<String>();
        lines.add("\u00a7e\u00a7l" + stack.func_82833_r());
        final java.util.List itemTooltip = stack.func_82840_a(this.field_146297_k.field_71439_g, false);
        // The item's own first tooltip line is skipped because the display name was already added
        // in bold yellow.
        if (itemTooltip.size() > 1) {
            for (int i = 1; i < itemTooltip.size(); i++) {
                lines.add((String) itemTooltip.get(i));
            }
        }
        
        
        if (extraLine != null) {
            // An empty line separates the item text from the claim or cooldown line.
            lines.add("");
            lines.add(extraLine);
        }

        // Text width starts at 80 so short tooltips still get a minimum column; the box is 90 px
        // plus that width.
        int maxTextWidth = 80;
        for (String line : lines) {
            int w = field_146289_q.func_78256_a(SquadStyle.stripFmt(line));
            if (w > maxTextWidth) maxTextWidth = w;
        }

        int textBlockHeight = lines.size() * 12;
        // Up to five 12 px lines fit beside the 64 px icon; six lines make the content 72 px tall
        // and the icon is centred vertically within it.
        int contentHeight = Math.max(TOOLTIP_ICON_SIZE, textBlockHeight);
        int tooltipWidth = TOOLTIP_PADDING + TOOLTIP_ICON_SIZE + TOOLTIP_TEXT_GAP + maxTextWidth + TOOLTIP_PADDING;
        int tooltipHeight = TOOLTIP_PADDING + contentHeight + TOOLTIP_PADDING;

        int tx = dmx + 12;
        int ty = dmy - tooltipHeight / 2;

        // The box opens to the right of the cursor unless it would cross the panel's right edge,
        // in which case it opens to the left; the bottom clamp runs last so it wins over the top
        // one for very tall boxes.
        if (tx + tooltipWidth > PANEL_W - 4) tx = dmx - tooltipWidth - 4;
        if (tx < 4) tx = 4;
        if (ty < 4) ty = 4;
        if (ty + tooltipHeight > PANEL_H - 4) ty = PANEL_H - 4 - tooltipHeight;

        GL11.glDisable(GL11.GL_DEPTH_TEST);
        Gui.func_73734_a(tx, ty, tx + tooltipWidth, ty + tooltipHeight, 0xF014100F);
        SquadStyle.drawBorder(tx, ty, tx + tooltipWidth, ty + tooltipHeight, 0xFFFF6E28);
        SquadStyle.drawBorder(tx + 1, ty + 1, tx + tooltipWidth - 1, ty + tooltipHeight - 1, 0xFF1F1B19);

        int iconX = tx + TOOLTIP_PADDING;
        int iconY = ty + TOOLTIP_PADDING + (contentHeight - TOOLTIP_ICON_SIZE) / 2;

        if (stack.func_77973_b() instanceof ItemTrophy) {
            // Rarity-coloured glow: the icon is drawn several times in a ring, tinted by the texture env colour
            int rarityColor = ((ItemTrophy) stack.func_77973_b()).getRarityType().getColor();
            float cr = ((rarityColor >> 16) & 0xFF) / 255.0F;
            float cg = ((rarityColor >> 8) & 0xFF) / 255.0F;
            float cb = (rarityColor & 0xFF) / 255.0F;
            final float blurRadius = 4.0f;
            final float blurAlpha = 0.14f;
            final int samples = 16;
            final float iScale = 4.0f;
            // All GL state is saved so the blend mode and texture-environment changes below do not
            // leak into later drawing.
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            GL11.glEnable(GL11.GL_BLEND);
            // Additive blending makes the overlapping tinted copies brighten into a glow instead
            // of covering each other.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            RenderHelper.func_74520_c();
            // The combine mode multiplies the texture's colour and alpha by the constant
            // environment colour, so each copy becomes rarity-coloured at 0.14 opacity.
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL13.GL_COMBINE);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL13.GL_COMBINE_RGB, GL11.GL_MODULATE);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL13.GL_SOURCE0_RGB, GL11.GL_TEXTURE);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL13.GL_SOURCE1_RGB, GL13.GL_CONSTANT);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL13.GL_OPERAND0_RGB, GL11.GL_SRC_COLOR);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL13.GL_OPERAND1_RGB, GL11.GL_SRC_COLOR);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL13.GL_COMBINE_ALPHA, GL11.GL_MODULATE);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL13.GL_SOURCE0_ALPHA, GL11.GL_TEXTURE);
            GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL13.GL_SOURCE1_ALPHA, GL13.GL_CONSTANT);
            FloatBuffer envColor = BufferUtils.createFloatBuffer(4);
            envColor.put(cr).put(cg).put(cb).put(blurAlpha).flip();
            GL11.glTexEnv(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_COLOR, envColor);
            for (int i = 0; i < samples; i++) {
                // 16 copies spaced 22.5° apart on a 4 px ring; the z of 300 places them above the
                // panel's flat fills.
                double angle = (2.0 * Math.PI * i) / samples;
                float ox = (float) (Math.cos(angle) * blurRadius);
                float oy = (float) (Math.sin(angle) * blurRadius);
                GL11.glPushMatrix();
                GL11.glTranslatef(iconX + ox, iconY + oy, 300.0f);
                GL11.glScalef(iScale, iScale, iScale);
                itemRender.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), stack, 0, 0);
                GL11.glPopMatrix();
            }
            RenderHelper.func_74518_a();
            GL11.glDisable(GL12.GL_RESCALE_NORMAL);
            GL11.glPopAttrib();
        }

        GL11.glPushMatrix();
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        RenderHelper.func_74520_c();
        // 64 / 16 = 4, the same factor as iScale, so the sharp icon lines up with the glow copies.
        float iconScale = TOOLTIP_ICON_SIZE / 16.0f;
        GL11.glTranslatef(iconX, iconY, 300.0f);
        GL11.glScalef(iconScale, iconScale, iconScale);
        itemRender.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), stack, 0, 0);
        RenderHelper.func_74518_a();
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        GL11.glPopMatrix();

        GL11.glDisable(GL11.GL_DEPTH_TEST);

        int textStartX = iconX + TOOLTIP_ICON_SIZE + TOOLTIP_TEXT_GAP;
        int textStartY = ty + TOOLTIP_PADDING + (contentHeight - textBlockHeight) / 2;
        for (int i = 0; i < lines.size(); i++) {
            field_146289_q.func_78261_a(lines.get(i), textStartX, textStartY + i * 12, 0xFFF5F0EB);
        }
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    private net.minecraft.item.ItemStack getItemStackFromId(String itemId) {
        if (itemId == null || itemId.isEmpty()) return null;
        // Only ids beginning with "SCS:" are looked up in the Item.field_150901_e registry; any
        // other id, or an unknown one, yields null and the trophy is shown as an empty slot.
        if (itemId.startsWith("SCS:")) {
            net.minecraft.item.Item item = (net.minecraft.item.Item) net.minecraft.item.Item.field_150901_e.func_82594_a(itemId);
            if (item != null) return new net.minecraft.item.ItemStack(item);
        } else {
            return null;
        }
        return null;
    }

    private void renderItemInSlot(ItemStack stack, int x, int y) {
        GL11.glPushMatrix();
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        RenderHelper.func_74520_c();
        // A small offset and a 0.95 scale keep the 16 px item inside the 16 px inner area of the
        // 18 px slot frame.
        GL11.glTranslatef(x + 0.2f, y + 0.8f, 0);
        GL11.glScalef(0.95f, 0.95f, 0.95f);
        itemRender.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), stack, 0, 0);
        itemRender.func_77021_b(field_146289_q, field_146297_k.func_110434_K(), stack, 0, 0);
        RenderHelper.func_74518_a();
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        GL11.glPopMatrix();
    }

    public void drawHead(ResourceLocation texture, float x, float y, float width, float height) {
        this.field_146297_k.func_110434_K().func_110577_a(texture);
        // On a 64×32 texture these UVs select pixels 8–16 horizontally and 8–16 vertically, one
        // square region stretched to the given size.
        draw(x, y, width, height, 1.0F / 8.0F, 1.0F / 4.0F, 1.0F / 4.0F, 1.0F / 2.0F);
    }

    private void draw(float x, float y, float width, float height, float u1, float v1, float u2, float v2) {
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        // White vertex colour keeps the texture untinted by any colour left from earlier drawing.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        // The corners go bottom-left, bottom-right, top-right, top-left, with v2 at the bottom
        // edge so the image is not flipped.
        tessellator.func_78374_a(x, y + height, 0.0D, u1, v2);
        tessellator.func_78374_a(x + width, y + height, 0.0D, u2, v2);
        tessellator.func_78374_a(x + width, y, 0.0D, u2, v1);
        tessellator.func_78374_a(x, y, 0.0D, u1, v1);
        tessellator.func_78381_a();
    }
}
