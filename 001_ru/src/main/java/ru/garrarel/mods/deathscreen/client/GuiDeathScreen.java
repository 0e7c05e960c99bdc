/*
 * Shows a full-screen death summary: a scrollable log of the hits and heals received before death,
 * the killer's name and health, a live 3D model of the killer dressed in their armor and weapon,
 * and a respawn button that must be held. Everything is redrawn each frame in the draw method,
 * which calls the log, killer-info and button painters and then renders the model. The mouse
 * handlers only set hold and scroll state. The respawn request is sent from the draw pass itself,
 * once the hold has lasted long enough. Boost tooltips are noted while the log is painted and
 * drawn last so they sit on top.
 */
package ru.garrarel.mods.deathscreen.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import ru.garrarel.client.gui.menu.EventHandler;
import ru.garrarel.client.gui.menu.MenuPlayer;
import ru.garrarel.mods.deathscreen.DeathScreenMod;
import ru.garrarel.mods.deathscreen.network.PacketDeathScreen;
import ru.garrarel.mods.deathscreen.network.PacketRespawnRequest;

public class GuiDeathScreen extends GuiScreen {

    private String victimName;
    private String killerName;
    private long survivalTimeMs;
    /**
     * Entries are drawn in list order, oldest first. The constructor does not null-check this
     * list, and every draw and scroll step calls size() on it.
     */
    private List<PacketDeathScreen.DamageEntry> damageLog;

    private ItemStack[] killerArmorStacks;
    private ItemStack killerHeldStack;
    private float killerHealth;
    private float killerMaxHealth;

    /**
     * A separate copy of the held stack, used as the fallback icon for the final summary row when
     * the last entry's own weapon id cannot be resolved.
     */
    private ItemStack killerWeaponStack;

    /**
     * A throwaway player entity that carries the killer's gear for rendering. It stays null if it
     * could not be built, and the screen then renders the menu player instead.
     */
    private MenuPlayer killerModel;
    private boolean killerModelInitFailed = false;

    /**
     * Static, so it is one flag for the whole client rather than one per screen. The constructor
     * clears it and performRespawn sets it.
     */
    public static volatile boolean respawnRequested = false;
    private boolean isHoldingRespawn = false;
    /**
     * Time in milliseconds when the left button went down on the respawn button. The draw pass
     * compares the current time against it.
     */
    private long respawnHoldStart = 0;
    private static final long RESPAWN_HOLD_TIME = 2000;
    private boolean respawnSent = false;

    /**
     * Index of the first visible log entry. It is kept between 0 and size minus visible lines by
     * the init and wheel code.
     */
    private int scrollOffset = 0;
    private static final int LINE_HEIGHT = 14;

    /**
     * Eased copies of the mouse position, mapped to about -0.5..0.5 with the sign flipped, used to
     * sway the killer model against the cursor.
     */
    private float smoothMouseX = 0;
    private float smoothMouseY = 0;

    private static final int BOOST_ICON_SIZE = 14;
    private static final int BOOST_ICON_GAP = 2;

    /**
     * Set during the log pass when the cursor is over a boost icon. It is cleared at the start of
     * every frame, so a tooltip only shows while the cursor is over the icon.
     */
    private ItemStack pendingTooltipStack;
    private int pendingTooltipMouseX, pendingTooltipMouseY;

    private static RenderItem itemRender = new RenderItem();
    public static final ResourceLocation headshot = new ResourceLocation("dalmeren", "textures/headshot.png");

    private static final int BTN_H = 20;
    private static final int BTN_W = 110;
    private static final int BTN_PADDING = 6;

    private static final int BG_COLOR = 0xFF0B0D0F;
    private static final int ENTRY_BG_EVEN = 0xFF0B0D0F;
    private static final int ENTRY_BG_ODD = 0xFF101C0E;
    private static final int COLOR_DMG = 0xFFFFFFFF;
    private static final int COLOR_HEAL = 0xFFFFFFFF;
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_TIME = 0xFFFFFFFF;
    private static final int COLOR_NAME_LABEL = 0xFFFFFFFF;
    private static final int COLOR_DIST = 0xFFFFFFFF;
    private static final int COLOR_HEADSHOT = 0xFFFFFFFF;
    private static final int COLOR_KILLER_NAME = 0xFFFFFFFF;
    private static final int COLOR_BTN = 0xFF2F591B;
    private static final int COLOR_BTN_HOVER = 0xFF55763A;
    private static final int COLOR_BTN_BORDER = 0xFF55763A;
    private static final int COLOR_BTN_TEXT = 0xFFDDDDDD;
    private static final int COLOR_PROGRESS = 0xFF539532;

    public GuiDeathScreen(String victimName, String killerName, long survivalTimeMs,
                          List<PacketDeathScreen.DamageEntry> damageLog,
                          ItemStack[] killerArmorStacks, ItemStack killerHeldStack,
                          float killerHealth, float killerMaxHealth) {
        // The flag is static, so a new screen must clear any value left by a previous death
        // screen.
        this.respawnRequested = false;
        this.victimName = victimName;
        this.killerName = killerName;
        this.survivalTimeMs = survivalTimeMs;
        this.damageLog = damageLog;
        // A missing armor array becomes four empty slots, which keeps the model setup loop simple.
        this.killerArmorStacks = killerArmorStacks != null ? killerArmorStacks : new ItemStack[4];
        this.killerHeldStack = killerHeldStack;
        this.killerWeaponStack = killerHeldStack != null ? killerHeldStack.func_77946_l() : null;
        this.killerHealth = killerHealth;
        this.killerMaxHealth = killerMaxHealth;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Rows are 15 px apart: 14 px of row plus a 1 px gap. The 40 px taken off the height keeps
        // room for the final summary row above the button. For example, a height of 240 gives
        // (240-40)/15 = 13 lines, and a 20-entry log starts scrolled to offset 7 so the newest
        // entries are shown.
        int maxLines = (field_146295_m - 40) / (LINE_HEIGHT + 1);
        this.scrollOffset = Math.max(0, damageLog.size() - maxLines);
        initKillerModel();
        // The client's view entity is filled only when it is empty, preferring the killer model,
        // so that later rendering has an entity to work from.
        if (field_146297_k.field_71451_h == null) {
            field_146297_k.field_71451_h = killerModel != null ? killerModel : EventHandler.menuPlayer();
        }
    }

    /**
     * Copies each armor piece into armor slots 0 to 3 and the held item into main slot 0, then
     * selects slot 0 so the model appears to hold it. A failure in one slot is logged and skipped.
     * A failure building the entity itself leaves the model null, and the draw code falls back to
     * the menu player.
     */
    private void initKillerModel() {
        try {
            killerModel = new MenuPlayer();
            if (killerArmorStacks != null) {
                for (int i = 0; i < 4 && i < killerArmorStacks.length; i++) {
                    ItemStack stack = killerArmorStacks[i];
                    if (stack != null) {
                        try {
                            killerModel.field_71071_by.field_70460_b[i] = stack.func_77946_l();
                        } catch (Throwable t) {
                            System.err.println("[DeathScreen] Не удалось установить броню в слот " + i + ": " + t);
                        }
                    }
                }
            }
            if (killerHeldStack != null) {
                try {
                    killerModel.field_71071_by.field_70462_a[0] = killerHeldStack.func_77946_l();
                    killerModel.field_71071_by.field_70461_c = 0;
                } catch (Throwable t) {
                    System.err.println("[DeathScreen] Не удалось установить оружие убийцы: " + t);
                }
            }
        } catch (Throwable t) {
            killerModelInitFailed = true;
            System.err.println("[DeathScreen] Не удалось создать модель убийцы: " + t);
            t.printStackTrace();
            killerModel = null;
        }
    }

    @Override
    public boolean func_73868_f() { return false; }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, BG_COLOR);

        // Exponential easing: each frame keeps four fifths of the old value and takes one fifth of
        // the target. Starting at 0 with the cursor at the left edge (target 0.5), the value goes
        // to 0.1, then 0.18, then 0.244, and so on.
        smoothMouseX = (smoothMouseX * 4f + -(((float)mouseX / (float)this.field_146294_l) - 0.5f)) / 5f;
        smoothMouseY = (smoothMouseY * 4f + -(((float)mouseY / (float)this.field_146295_m) - 0.5f)) / 5f;

        pendingTooltipStack = null;

        drawDamageLog(mouseX, mouseY);
        drawKillerInfo();
        drawButtons(mouseX, mouseY);

        // If there is no killer model, the menu player is used. If that is also null, the current
        // view entity is used, so the panel is left empty only when all three are missing.
        EntityLivingBase playerToRender = killerModel != null ? killerModel : EventHandler.menuPlayer();
        if (playerToRender == null) {
            playerToRender = field_146297_k.field_71451_h;
        }
        if (field_146297_k.field_71451_h == null) {
            field_146297_k.field_71451_h = playerToRender;
        }
        if (playerToRender != null) {
            // The x and y here are screen-space positions, not mouse coordinates. drawPlayer uses
            // them only as inputs to its rotation angles. For a width of 400 with smoothMouseX at
            // 0, x is 400 - 75 - 200 = 125.
            drawPlayer(this.field_146294_l, this.field_146295_m,
                this.field_146294_l - (this.field_146294_l / 2 - 50) / 2 + (smoothMouseX - 0.5f) * this.field_146294_l,
                this.field_146295_m / 2 - 35 + (smoothMouseY - 0.5f) * this.field_146295_m,
                playerToRender);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Тултип рисуется после super, поверх остального.
        if (pendingTooltipStack != null) {
            drawBoostTooltip(pendingTooltipStack, pendingTooltipMouseX, pendingTooltipMouseY);
        }
    }

    /** Тултип как в ванильном инвентаре: {@link ItemStack#func_82840_a} + {@link #drawHoveringText}. */
    private void drawBoostTooltip(ItemStack stack, int mouseX, int mouseY) {
        // Builds the same tooltip lines the inventory would show for this player, honouring the
        // advanced-tooltips setting.
        List list = stack.func_82840_a(field_146297_k.field_71439_g, field_146297_k.field_71474_y.field_82882_x);
        drawHoveringText(list, mouseX, mouseY, field_146289_q);
    }

    /**
     * Computes the width of a row and must match the layout in drawDamageLog step by step, or the
     * background will not fit the text and the icons will move. Damage is multiplied by 600 for
     * display, so 0.05 shows as "30". The fixed 6 + 17 reserves the gap and weapon-icon slot,
     * which the drawer places at the right edge minus 2 minus 17.
     */
    private int calcEntryWidth(PacketDeathScreen.DamageEntry entry) {
        if (entry.isHeal) {
            String healText = String.format("+%.0f крови", entry.damage * 600f);
            return 30 + field_146289_q.func_78256_a(healText) + 10;
        } else {
            int w = 4;
            String timeStr = String.format("%.1fс:", entry.timeBeforeDeath);
            w += field_146289_q.func_78256_a(timeStr) + 4;
            String dmgStr = String.format("%.0f", entry.damage * 600f);
            w += field_146289_q.func_78256_a(dmgStr) + 6;
            w += field_146289_q.func_78256_a("игрок") + 4;
            w += field_146289_q.func_78256_a(entry.attackerName) + 6;
            String distStr = String.format("%.0fм.", entry.distance);
            w += field_146289_q.func_78256_a(distStr) + 4;
            // 14 px matches the advance after the 12 px headshot icon in drawDamageLog.
            if (entry.isHeadshot) w += 14;
            w += 6 + 17;
            if (boostStackForEntry(entry) != null) w += BOOST_ICON_GAP + BOOST_ICON_SIZE;
            return w;
        }
    }

    /**
     * Mirrors the drawing of the final summary row. It has no time or headshot parts, uses the
     * absolute damage, and joins the label and name into one string.
     */
    private int calcFinalEntryWidth(PacketDeathScreen.DamageEntry last) {
        int w = 4;
        w += field_146289_q.func_78256_a("Конец: ");
        w += field_146289_q.func_78256_a(String.format("%.0f", Math.abs(last.damage * 600f))) + 4;
        w += field_146289_q.func_78256_a("игрок " + last.attackerName) + 6;
        w += field_146289_q.func_78256_a(String.format("%.0fм.", last.distance)) + 4;
        w += 6 + 17;
        if (boostStackForEntry(last) != null) w += BOOST_ICON_GAP + BOOST_ICON_SIZE;
        return w;
    }

    /**
     * Draws only the rows from scrollOffset up to the visible count. A summary row follows them,
     * then a scrollbar when the log overflows. Hovering a boost icon records it for the tooltip
     * drawn later in the frame.
     */
    private void drawDamageLog(int mouseX, int mouseY) {
        int logX = 5, logY = 0;
        int maxLines = (field_146295_m - 40) / (LINE_HEIGHT + 1);
        int visibleStart = scrollOffset;
        int visibleEnd = Math.min(damageLog.size(), scrollOffset + maxLines);

        for (int i = visibleStart; i < visibleEnd; i++) {
            PacketDeathScreen.DamageEntry entry = damageLog.get(i);
            int y = logY + (i - visibleStart) * (LINE_HEIGHT + 1);
            int entryWidth = calcEntryWidth(entry);
            // Row shading depends on the absolute index, not the on-screen position, so a row
            // keeps its colour while the log scrolls.
            int bg = (i % 2 == 0) ? ENTRY_BG_EVEN : ENTRY_BG_ODD;
            func_73734_a(logX, y, logX + entryWidth, y + LINE_HEIGHT, bg);

            if (entry.isHeal) {
                String healText = String.format("+%.0f крови", entry.damage * 600f);
                func_73731_b(field_146289_q, healText, logX + 30, y + 3, COLOR_HEAL);
            } else {
                int cx = logX + 4;
                String timeStr = String.format("%.1fс:", entry.timeBeforeDeath);
                func_73731_b(field_146289_q, timeStr, cx, y + 3, COLOR_TIME);
                cx += field_146289_q.func_78256_a(timeStr) + 4;

                String dmgStr = String.format("%.0f", entry.damage * 600f);
                func_73731_b(field_146289_q, dmgStr, cx, y + 3, COLOR_DMG);
                cx += field_146289_q.func_78256_a(dmgStr) + 6;

                func_73731_b(field_146289_q, "игрок", cx, y + 3, COLOR_NAME_LABEL);
                cx += field_146289_q.func_78256_a("игрок") + 4;

                func_73731_b(field_146289_q, entry.attackerName, cx, y + 3, COLOR_TEXT);
                cx += field_146289_q.func_78256_a(entry.attackerName) + 6;

                String distStr = String.format("%.0fм.", entry.distance);
                func_73731_b(field_146289_q, distStr, cx, y + 3, COLOR_DIST);
                cx += field_146289_q.func_78256_a(distStr) + 4;

                if (entry.isHeadshot) { drawHeadshotIcon(cx, y); cx += 14; }

                // The weapon icon is placed from the right end of the row rather than from cx, so
                // it lines up with the width reserved in calcEntryWidth. The boost icon sits just
                // to its left.
                int weaponX = logX + entryWidth - 2 - 17;
                drawKillerWeaponIcon(stackForEntry(entry), weaponX, y, 14);
                ItemStack boostStack = boostStackForEntry(entry);
                if (boostStack != null) {
                    int boostX = weaponX - BOOST_ICON_GAP - BOOST_ICON_SIZE;
                    drawKillerWeaponIcon(boostStack, boostX, y, 14);
                    if (isInside(mouseX, mouseY, boostX, y, 14, 14)) {
                        pendingTooltipStack = boostStack;
                        pendingTooltipMouseX = mouseX;
                        pendingTooltipMouseY = mouseY;
                    }
                }
            }
        }

        // The summary row is added only when the view is scrolled to the bottom. It goes directly
        // under the last visible row, and with the 40 px reserve its bottom edge is at most height
        // - 26, which is the button's top edge.
        if (!damageLog.isEmpty() && visibleEnd == damageLog.size()) {
            PacketDeathScreen.DamageEntry last = damageLog.get(damageLog.size() - 1);
            int finalY = logY + (visibleEnd - visibleStart) * (LINE_HEIGHT + 1);
            // A heal as the last entry produces no summary row.
            if (!last.isHeal) {
                int finalWidth = calcFinalEntryWidth(last);
                // Using the list size as the parity carries the even/odd shading on as if this
                // were one more entry.
                int bg = (damageLog.size() % 2 == 0) ? ENTRY_BG_EVEN : ENTRY_BG_ODD;
                func_73734_a(logX, finalY, logX + finalWidth, finalY + LINE_HEIGHT, bg);
                int fx = logX + 4;
                String label = "Конец: ";
                func_73731_b(field_146289_q, label, fx, finalY + 3, COLOR_DIST);
                fx += field_146289_q.func_78256_a(label);
                String dmgStr = String.format("%.0f", Math.abs(last.damage * 600f));
                func_73731_b(field_146289_q, dmgStr, fx, finalY + 3, COLOR_DMG);
                fx += field_146289_q.func_78256_a(dmgStr) + 4;
                String playerStr = "игрок " + last.attackerName;
                func_73731_b(field_146289_q, playerStr, fx, finalY + 3, COLOR_TEXT);
                fx += field_146289_q.func_78256_a(playerStr) + 6;
                String distStr = String.format("%.0fм.", last.distance);
                func_73731_b(field_146289_q, distStr, fx, finalY + 3, COLOR_DIST);

                ItemStack finalStack = stackForEntry(last);
                // When the last entry's weapon id cannot be resolved, the killer's held item from
                // the packet is shown instead.
                if (finalStack == null) finalStack = killerWeaponStack;
                int finalWeaponX = logX + finalWidth - 2 - 17;
                drawKillerWeaponIcon(finalStack, finalWeaponX, finalY, 14);
                ItemStack finalBoostStack = boostStackForEntry(last);
                if (finalBoostStack != null) {
                    int boostX = finalWeaponX - BOOST_ICON_GAP - BOOST_ICON_SIZE;
                    drawKillerWeaponIcon(finalBoostStack, boostX, finalY, 14);
                    if (isInside(mouseX, mouseY, boostX, finalY, 14, 14)) {
                        pendingTooltipStack = finalBoostStack;
                        pendingTooltipMouseX = mouseX;
                        pendingTooltipMouseY = mouseY;
                    }
                }
            }
        }

        // The thumb height is proportional to the visible share, with a minimum of 8 px, and it
        // moves with scrollOffset over the free track. For example, with 13 lines and 26 entries
        // the track is 195 px, the thumb is 97 px, and ratio = offset / 13.
        if (damageLog.size() > maxLines) {
            int barX = logX - 6;
            int barH = maxLines * (LINE_HEIGHT + 1);
            float ratio = (float)scrollOffset / Math.max(1, damageLog.size() - maxLines);
            int thumbH = Math.max(8, barH * maxLines / damageLog.size());
            int thumbY = logY + (int)((barH - thumbH) * ratio);
            func_73734_a(barX, logY, barX + 4, logY + barH, 0x44FFFFFF);
            func_73734_a(barX, thumbY, barX + 4, thumbY + thumbH, 0xBBFFFFFF);
        }
    }

    /**
     * Draws the bound headshot texture as one 12 by 12 quad covering the whole texture (UV 0..1),
     * moved down 1 px to centre it in the 14 px row.
     */
    private void drawHeadshotIcon(int x, int y) {
        Tessellator t = Tessellator.field_78398_a;
        field_146297_k.field_71446_o.func_110577_a(headshot);
        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        int size = 12;
        int x1 = x, y1 = y + 1, x2 = x + size, y2 = y1 + size;
        t.func_78382_b();
        t.func_78374_a(x1, y2, 0.0, 0.0, 1.0);
        t.func_78374_a(x2, y2, 0.0, 1.0, 1.0);
        t.func_78374_a(x2, y1, 0.0, 1.0, 0.0);
        t.func_78374_a(x1, y1, 0.0, 0.0, 0.0);
        t.func_78381_a();
    }

    /**
     * Items draw at 16 px, so the matrix is scaled by size/16 (14 gives 0.875). The item call's
     * fixed (4, 0) offset is scaled as well. A null stack draws nothing.
     */
    private void drawKillerWeaponIcon(ItemStack stack, int x, int y, int size) {
        if (stack == null) return;
        float scale = size / 16f;
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0);
        GL11.glScalef(scale, scale, 1f);
        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        RenderHelper.func_74520_c();
        itemRender.func_82406_b(field_146297_k.field_71466_p, field_146297_k.func_110434_K(), stack, 4, 0);
        RenderHelper.func_74518_a();
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        GL11.glPopMatrix();
    }

    /**
     * Rebuilds a one-item stack from the id and metadata sent in the entry. A negative id or an id
     * with no registered item gives null, so no icon is drawn.
     */
    private ItemStack stackForEntry(PacketDeathScreen.DamageEntry e) {
        if (e.weaponItemId < 0) {
            return null;
        }
        Item item = Item.func_150899_d(e.weaponItemId);
        if (item == null) {
            return null;
        }
        return new ItemStack(item, 1, e.weaponItemMeta);
    }

    /**
     * A missing or empty compound means the attacker had no boost, so the icon and its width are
     * both left out.
     */
    private ItemStack boostStackForEntry(PacketDeathScreen.DamageEntry e) {
        if (e == null || e.attackerBoostNBT == null) {
            return null;
        }
        NBTTagCompound tag = e.attackerBoostNBT;
        if (tag.func_82582_d()) {
            return null;
        }
        return ItemStack.func_77949_a(tag);
    }

    private void drawKillerInfo() {
        // This centre matches the x that drawPlayer moves the model to, so the name and HP line
        // sit over the model.
        int modelCenterX = this.field_146294_l - (this.field_146294_l / 2 - 50) / 2 - 50;
        int infoY = 10;

        String topName = (killerName != null && !killerName.isEmpty()) ? killerName : "Неизвестно";
        float scale = 2.5f;
        int nameWidth = field_146289_q.func_78256_a(topName);
        // The text width is measured unscaled, so it is multiplied by the 2.5 scale before
        // centring.
        float nameDrawX = modelCenterX - (nameWidth * scale) / 2f;
        GL11.glPushMatrix();
        GL11.glTranslatef(nameDrawX, infoY, 0f);
        GL11.glScalef(scale, scale, 1f);
        func_73731_b(field_146289_q, topName, 0, 0, COLOR_KILLER_NAME);
        GL11.glPopMatrix();
        // Moves past the scaled 8 px font height (8 * 2.5 = 20) plus a 6 px gap, so the HP line is
        // drawn at y = 36.
        infoY += (int)((8 * scale)) + 6;

        // With no known maximum health the HP line is skipped. Negative current health is shown as
        // 0, and both values use the same ×600 display scale as the log.
        if (killerMaxHealth > 0) {
            String hpLine = String.format("HP: §c%.0f§f / %.0f",
                Math.max(0f, killerHealth) * 600f, killerMaxHealth * 600f);
            int hpX = modelCenterX - field_146289_q.func_78256_a(hpLine) / 2;
            func_73731_b(field_146289_q, hpLine, hpX, infoY, 0xFFFFFFFF);
        }
    }

    private int getBtnX() { return BTN_PADDING; }
    /**
     * The button sits in the bottom-left corner, 6 px in from both edges.
     */
    private int getBtnY() { return field_146295_m - BTN_H - BTN_PADDING; }

    private void drawButtons(int mouseX, int mouseY) {
        int respX = getBtnX();
        int respY = getBtnY();
        boolean hoverResp = isInside(mouseX, mouseY, respX, respY, BTN_W, BTN_H);

        // While the button is held or the request has been sent, it keeps the hover colour whether
        // or not the cursor is over it.
        int respBg = (!isHoldingRespawn && !respawnSent) ? (hoverResp ? COLOR_BTN_HOVER : COLOR_BTN) : COLOR_BTN_HOVER;
        func_73734_a(respX, respY, respX + BTN_W, respY + BTN_H, respBg);
        drawButtonBorder(respX, respY, BTN_W, BTN_H);

        // After the request is sent, the whole button turns the progress colour and only shows a
        // waiting label. No further hold is started from here.
        if (respawnSent) {
            func_73734_a(respX, respY, respX + BTN_W, respY + BTN_H, COLOR_PROGRESS);
            func_73732_a(field_146289_q, "Ожидание...", respX + BTN_W / 2, respY + 6, COLOR_BTN_TEXT);
            return;
        }

        // Респаун срабатывает после удержания кнопки RESPAWN_HOLD_TIME мс.
        if (isHoldingRespawn) {
            long elapsed = System.currentTimeMillis() - respawnHoldStart;
            // Progress is the elapsed time over 2000 ms, capped at 1. For example, 500 ms gives
            // 0.25 and a 27 px bar out of 110. The request goes out from this draw pass, so it is
            // sent on the first frame after the hold is complete.
            float progress = Math.min(1f, elapsed / (float)RESPAWN_HOLD_TIME);
            int pw = (int)(BTN_W * progress);
            func_73734_a(respX, respY, respX + pw, respY + BTN_H, COLOR_PROGRESS);
            if (progress >= 1f) { performRespawn(); return; }
        }

        func_73732_a(field_146289_q, "Респаун (зажми)", respX + BTN_W / 2, respY + 6, COLOR_BTN_TEXT);
    }

    private void drawButtonBorder(int x, int y, int w, int h) {
        func_73730_a(x, x + w - 1, y, COLOR_BTN_BORDER);
        func_73730_a(x, x + w - 1, y + h - 1, COLOR_BTN_BORDER);
        func_73728_b(x, y, y + h - 1, COLOR_BTN_BORDER);
        func_73728_b(x + w - 1, y, y + h - 1, COLOR_BTN_BORDER);
    }

    /**
     * Half-open bounds: a point on the right or bottom edge counts as outside.
     */
    private boolean isInside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Only the left button starts a hold, and only when pressed inside the button. Moving the
        // cursor off the button afterwards does not cancel it.
        if (mouseButton != 0) return;
        int respX = getBtnX(), respY = getBtnY();
        if (isInside(mouseX, mouseY, respX, respY, BTN_W, BTN_H)) {
            isHoldingRespawn = true;
            respawnHoldStart = System.currentTimeMillis();
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // Releasing the left button anywhere cancels the hold, and the progress bar starts over on
        // the next press.
        if (state == 0) isHoldingRespawn = false;
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int scroll = Mouse.getEventDWheel();
        if (scroll != 0) {
            // Uses the same visible-line formula as init and drawing, so the three must change
            // together. Each wheel step moves three entries, clamped to 0..maxScroll.
            int maxLines = (field_146295_m - 40) / (LINE_HEIGHT + 1);
            int maxScroll = Math.max(0, damageLog.size() - maxLines);
            if (scroll > 0) scrollOffset = Math.max(0, scrollOffset - 3);
            else scrollOffset = Math.min(maxScroll, scrollOffset + 3);
        }
    }

    /**
     * Renders the entity in the right half of the screen with a mirrored model matrix. It skips
     * entities that have no renderer and skips when no world is loaded. The entity's rotation
     * fields and the renderer's living entity are changed only for this call and are put back
     * afterwards, because the entity may be the shared menu player or view entity.
     */
    private static void drawPlayer(int width, int height, float mouseX, float mouseY, EntityLivingBase entityLivingBase) {
        if (entityLivingBase == null) return;

        if (RenderManager.field_78727_a.func_78713_a(entityLivingBase) == null) return;

        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) return;

        RenderManager.field_78727_a.func_147938_a(world, Minecraft.func_71410_x().field_71446_o,
                Minecraft.func_71410_x().field_71466_p, EventHandler.menuPlayer(), null,
                Minecraft.func_71410_x().field_71474_y, 0);

        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
        GL11.glPushMatrix();
        GL11.glTranslatef(width - (width / 2 - 50) / 2 - 50, height / 2 + 120, 100.0F);
        // The negative x scale mirrors the model, and the 180 degree turn around z turns the
        // screen's downward y back into an upright model.
        GL11.glScalef(-100, 100, 100f);
        GL11.glRotatef(180f, 0, 0, 1);

        float savedRenderYawOffset = entityLivingBase.field_70761_aq;
        float savedRotationYaw = entityLivingBase.field_70177_z;
        float savedRotationPitch = entityLivingBase.field_70125_A;
        float savedPrevRotationYawHead = entityLivingBase.field_70758_at;
        float savedRotationYawHead = entityLivingBase.field_70759_as;

        // Lighting is switched on while rotated 135 degrees, then the rotation is undone. This
        // turns the light direction without turning the model.
        GL11.glRotatef(135f, 0, 1, 0);
        RenderHelper.func_74519_b();
        GL11.glRotatef(-135f, 0, 1, 0);
        GL11.glRotatef(-(float) Math.atan(mouseY / 40f) * 7.5f, 1, 0, 0);

        // The x and y here are the screen positions passed in, and atan limits the resulting
        // angles. For x = 125, yaw is atan(3.125) * 40 ≈ 50 degrees and body yaw is atan(2.625) *
        // 20 ≈ 24 degrees.
        entityLivingBase.field_70761_aq = (float)Math.atan(mouseX / 40f - 0.5d) * 20f;
        entityLivingBase.field_70177_z = (float)Math.atan(mouseX / 40f) * 40f;
        entityLivingBase.field_70125_A = -(float)Math.atan(mouseY / 40f) * 20f;
        // The head yaw and its previous value are both set to the body's yaw so the head does not
        // blend between frames.
        entityLivingBase.field_70759_as = entityLivingBase.field_70177_z;
        entityLivingBase.field_70758_at = entityLivingBase.field_70177_z;

        GL11.glTranslatef(0f, entityLivingBase.field_70129_M, 0f);
        RenderManager.field_78727_a.field_78735_i = 180f;
        EntityLivingBase prevLivingPlayer = RenderManager.field_78727_a.field_78734_h;
        RenderManager.field_78727_a.field_78734_h = entityLivingBase;

        try {
            RenderManager.field_78727_a.func_147940_a(entityLivingBase, 0.0D, 0.0D, 0.0D, 0f, 1f);
        } catch (Throwable t) {
            System.err.println("[DeathScreen] Ошибка рендера модели убийцы: " + t);
        } finally {
            // The previous living entity is restored even if rendering throws, so a failed render
            // is only logged and does not leave the render manager pointing at this entity.
            RenderManager.field_78727_a.field_78734_h = prevLivingPlayer;
        }

        entityLivingBase.field_70761_aq = savedRenderYawOffset;
        entityLivingBase.field_70177_z = savedRotationYaw;
        entityLivingBase.field_70125_A = savedRotationPitch;
        entityLivingBase.field_70758_at = savedPrevRotationYawHead;
        entityLivingBase.field_70759_as = savedRotationYawHead;

        GL11.glPopMatrix();
        RenderHelper.func_74518_a();
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        // Switches to the lightmap texture unit to turn texturing off there, then switches back to
        // the default unit, so later GUI drawing does not use the lightmap.
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Key presses never reach the parent handler, so Escape (key code 1) and every other key
        // are ignored and the screen cannot be closed from the keyboard.
        if (keyCode == 1) return;
    }

    private void performRespawn() {
        // The guard means one packet per screen, even though the draw pass can reach this on
        // several frames. Because respawnSent stays true, the button keeps showing the waiting
        // state.
        if (respawnSent) return;
        respawnSent = true;
        isHoldingRespawn = false;
        respawnRequested = true;
        DeathScreenMod.network.sendToServer(new PacketRespawnRequest());
    }
}
