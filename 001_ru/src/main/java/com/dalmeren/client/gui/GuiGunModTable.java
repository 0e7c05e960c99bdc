/*
 * Draws a gun-modification table screen on top of ContainerGunModTable. A left panel holds the gun
 * slot, its attachment slots and the player's inventory grid; a right panel holds a rotatable 3D
 * preview, the gun's name and three stat lines. Each background pass first pushes attachment slots
 * 1 to 12 to y -1000, then moves back only those of slots 1 to 4 whose category the current gun's
 * GunType allows, so the slot layout follows whatever sits in slot 0. The foreground pass reads
 * the same slot 0 stack for the name, stats and model. The press, drag and release handlers share
 * the dragging flag and the last cursor position to turn the preview's rotation angles, and
 * getSlotState decides which visible slots the background pass tints.
 */
package com.dalmeren.client.gui;

import com.dalmeren.client.ClientProxy;
import com.dalmeren.client.model.GunAnimations;
import com.dalmeren.client.model.ModelGun;
import com.dalmeren.common.guns.AttachmentType;
import com.dalmeren.common.guns.ContainerGunModTable;
import com.dalmeren.common.guns.EnumAttachmentType;
import com.dalmeren.common.guns.GunType;
import com.dalmeren.common.guns.ItemAttachment;
import com.dalmeren.common.guns.ItemGun;

import java.util.Random;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

public class GuiGunModTable extends GuiContainer
{
    private static final Random RAND = new Random();

    /**
     * Placeholder textures drawn over an empty gun or attachment slot; drawSlotIcon skips them
     * once that slot holds an item.
     */
    private static final ResourceLocation ICON_SIGHT     = new ResourceLocation("dalmeren", "gui/sight.png");
    private static final ResourceLocation ICON_BARREL    = new ResourceLocation("dalmeren", "gui/barrel.png");
    private static final ResourceLocation ICON_STOCK     = new ResourceLocation("dalmeren", "gui/stock.png");
    private static final ResourceLocation ICON_GRIP      = new ResourceLocation("dalmeren", "gui/grip.png");
    private static final ResourceLocation ICON_GUN       = new ResourceLocation("dalmeren", "gui/gun.png");

    /**
     * Layout offsets in pixels from the origin pair field_147003_i/field_147009_r; the background
     * pass adds gx/gy to them, while the foreground pass uses them as they stand.
     */
    private static final int LEFT_PANEL_X = 4;
    private static final int LEFT_PANEL_Y = 4;
    private static final int LEFT_PANEL_W = 172;
    private static final int LEFT_PANEL_H = 170;

    private static final int RIGHT_PANEL_X = 180;
    private static final int RIGHT_PANEL_Y = 4;
    private static final int RIGHT_PANEL_W = 130;
    private static final int RIGHT_PANEL_H = 170;

    /**
     * The preview box sits 4 pixels inside the right panel on both sides (180 + 4 = 184, 184 + 122
     * = 306 = 310 - 4) and starts 18 below its top, leaving room for the header text.
     */
    private static final int PREVIEW_X   = 184;
    private static final int PREVIEW_Y   = 22;
    private static final int PREVIEW_W   = 122;
    private static final int PREVIEW_H   = 148;

    /**
     * Vertical bands inside the preview: the name box (24 to 36), the model area (38 to 98) whose
     * centre is the model's pivot, a one-pixel separator at 100 and the stat lines from 104.
     */
    private static final int NAME_BOX_Y  = 24;
    private static final int NAME_BOX_H  = 12;
    private static final int MODEL_AREA_Y = 38;
    private static final int MODEL_AREA_H = 60;
    private static final int SEPARATOR_Y = 100;
    private static final int STATS_Y     = 104;

    /**
     * Rows of the attachment layout, 22 pixels apart: scope above, the middle row holding barrel
     * (x 61), gun (x 83) and stock (x 105), and grip below.
     */
    private static final int SCOPE_Y     = 22;
    private static final int MID_Y       = 44;
    private static final int GRIP_Y      = 66;

    /**
     * Player inventory grid starting at x 10: three rows 18 pixels apart, then the hotbar 20 below
     * the last row.
     */
    private static final int GEN_X       = 10;
    private static final int GEN_Y       = 22;
    private static final int INV_Y0      = 96;
    private static final int INV_Y1      = 114;
    private static final int INV_Y2      = 132;
    private static final int HOTBAR_Y    = 152;

    private static final int COLOR_PANEL_BG       = 0xF0_14_10_0F;
    private static final int COLOR_PANEL_BORDER   = 0xFF_1F_1B_19;
    private static final int COLOR_PREVIEW_BG     = 0xFF_2D_2F_31;
    private static final int COLOR_SLOT           = 0xFF_2D_2F_31;
    private static final int COLOR_SLOT_SHADOW    = 0xF0_14_10_0F;
    private static final int COLOR_SEPARATOR      = 0xFF_1F_1B_19;
    private static final int COLOR_LINK           = 0xFF_FF_6E_28;
    private static final int COLOR_CONNECTOR      = 0xFF_FF_6E_28;

    /**
     * Preview rotation in degrees about the X and Y axes; the drag handler adds one degree per
     * pixel of mouse movement, and the values are never wrapped.
     */
    private float modelRotX = 160f;
    private float modelRotY = 20f;
    /**
     * Cursor position at the last drag event, so each event applies only the movement since the
     * previous one.
     */
    private int dragLastX, dragLastY;
    private boolean dragging = false;

    public GuiGunModTable(EntityPlayer player, World world)
    {
        // After super, field_146999_f is set to 308 and field_147000_g to 220; the latter feeds
        // the vertical origin in func_73866_w_.
        super(new ContainerGunModTable(player.field_71071_by, world));
        field_146999_f = 308;
        field_147000_g = 220;
    }

    @Override
    public void func_73866_w_()
    {
        super.func_73866_w_();
        // Places the horizontal origin 91 pixels left of half of field_146294_l (854 gives 427 -
        // 91 = 336). It centres the 220-pixel height and shifts it 20 down (field_146295_m 480
        // gives (480 - 220) / 2 + 20 = 150).
        field_147003_i = (field_146294_l / 2) - 91;
        field_147009_r = (field_146295_m - field_147000_g) / 2 + 20;
    }

    /**
     * Empty body, so the inherited drawing for this call is skipped.
     */
    @Override
    public void func_146276_q_()
    {
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY)
    {
        // Coordinates in this pass lack the gx/gy offset used by the background pass; the header
        // sits 5 and 7 pixels inside the right panel's corner.
        field_146289_q.func_78276_b("Предпросмотр", RIGHT_PANEL_X + 5, RIGHT_PANEL_Y + 7, 0xFF_FF_FF_FF);

        // Slot 0 is the gun slot; nothing below draws when it is empty or not an ItemGun.
        ItemStack stack = field_147002_h.func_75139_a(0).func_75211_c();
        if (stack != null && stack.func_77973_b() instanceof ItemGun)
        {
            GunType type = ((ItemGun) stack.func_77973_b()).type;
            if (type != null)
            {
                // Prefers type.name and falls back to shortName; if both are null the name is
                // skipped but the stats still draw.
                String gunName = type.name != null ? type.name : type.shortName;
                if (gunName != null)
                {
                    int textW = field_146289_q.func_78256_a(gunName);
                    // Centres the name in the preview box, e.g. a 50-pixel-wide name gives 184 +
                    // (122 - 50) / 2 = 220.
                    int textX = PREVIEW_X + (PREVIEW_W - textW) / 2;
                    int textY = PREVIEW_Y + 4;
                    field_146289_q.func_78276_b(gunName, textX, textY, 0xFF_FF_FF_FF);
                }

                drawStats(type, stack);
            }

            if (type != null && type.model != null)
            {
                // DRAWING_INVENTORY is set only for the length of this render and cleared
                // afterwards. The push/pop pair keeps the translate, rotations and scale from
                // reaching later drawing.
                ModelGun.DRAWING_INVENTORY = true;
                GL11.glPushMatrix();
                GL11.glColor3f(1f, 1f, 1f);
                // Pivot at the centre of the model area: x = 184 + 61 = 245, y = 38 + 30 = 68,
                // with z translated by 100 before the drag-driven rotations.
                float cx = PREVIEW_X + PREVIEW_W / 2f;
                float cy = MODEL_AREA_Y + MODEL_AREA_H / 2f;
                GL11.glTranslatef(cx, cy, 100f);
                GL11.glRotatef(modelRotX, 1f, 0f, 0f);
                GL11.glRotatef(modelRotY, 0f, 1f, 0f);
                // The negative X factor mirrors the model horizontally while scaling every axis by
                // 40; the 0.0625 passed below equals 1/16.
                GL11.glScalef(-40f, 40f, 40f);
                ClientProxy.gunRenderer.renderGun(stack, type, 0.0625f, type.model, GunAnimations.defaults, 0f);
                GL11.glPopMatrix();
                ModelGun.DRAWING_INVENTORY = false;
            }
        }
    }

    private void drawStats(GunType type, ItemStack gunStack)
    {
        int x = PREVIEW_X + 4;
        int y = STATS_Y;
        int lineH = 10;
        int labelColor = 0xFF_AA_AA_AA;

        float damage = type.getDamage(gunStack);
        float spread = type.getSpread(gunStack);
        float recoil = type.getRecoilPitch(gunStack);
        float speed  = type.getBulletSpeed(gunStack);
        float reload = type.getReloadTime(gunStack);

        // Running products of each attachment's multipliers, starting at 1 so a gun with no
        // attachments gets white text. For example, damage multipliers 1.2 and 0.5 give 0.6, which
        // mulColor shows in red.
        float mulDmg = 1f, mulSpr = 1f, mulRcl = 1f, mulSpd = 1f, mulRld = 1f;
        for (Object _att : type.getCurrentAttachments(gunStack))
        {
            AttachmentType att = (AttachmentType) _att;
            mulDmg *= att.damageMultiplier;
            mulSpr *= att.spreadMultiplier;
            mulRcl *= att.recoilMultiplier;
            mulSpd *= att.bulletSpeedMultiplier;
            mulRld *= att.reloadTimeMultiplier;
        }

        // Rows are 10 pixels apart from STATS_Y. Spread and recoil pass false, so for them a
        // product below 1 shows green and one above 1 red.
        drawStatLine("Урон",    fmt(damage),  x, y + lineH * 0, labelColor, mulColor(mulDmg, true));
        drawStatLine("Разброс", fmt(spread),  x, y + lineH * 1, labelColor, mulColor(mulSpr, false));
        drawStatLine("Отдача",  fmt(recoil),  x, y + lineH * 2, labelColor, mulColor(mulRcl, false));
    }

    // White when unchanged, green for an improvement, red for a penalty
    private int mulColor(float m, boolean higherIsBetter)
    {
        // The tolerance absorbs float rounding in the multiplier product, e.g. 0.8 * 1.25 need not
        // land exactly on 1. Otherwise 1.2 with higherIsBetter true counts as a buff, and with
        // false as a penalty.
        if (Math.abs(m - 1f) < 0.0001f) return 0xFF_FF_FF_FF;
        boolean buff = higherIsBetter ? m > 1f : m < 1f;
        return buff ? 0xFF_B0_FF_B0 : 0xFF_FF_B0_B0;
    }

    private void drawStatLine(String label, String value, int x, int y, int labelColor, int valueColor)
    {
        // Label left-aligned at x; value right-aligned 4 pixels inside the preview's right edge,
        // so a 20-pixel value starts at 184 + 122 - 4 - 20 = 282.
        field_146289_q.func_78276_b(label, x, y, labelColor);
        int valueW = field_146289_q.func_78256_a(value);
        int rightX = PREVIEW_X + PREVIEW_W - 4 - valueW;
        field_146289_q.func_78276_b(value, rightX, y, valueColor);
    }

    private String fmt(float v)
    {
        // Whole numbers print without decimals (3.0 gives "3"); others get one decimal through
        // String.format (1.5 gives "1.5"), using the default locale's separator.
        if (v == (int) v) return String.valueOf((int) v);
        return String.format("%.1f", v);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY)
    {
        // Blending stays on for the whole pass so the translucent slot tint drawn at the end mixes
        // with the slot beneath it.
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1f, 1f, 1f, 1f);

        // Origin from func_73866_w_, added to every layout constant in this pass.
        int gx = field_147003_i;
        int gy = field_147009_r;

        drawPanel(gx + LEFT_PANEL_X, gy + LEFT_PANEL_Y, LEFT_PANEL_W, LEFT_PANEL_H);

        drawPanel(gx + RIGHT_PANEL_X, gy + RIGHT_PANEL_Y, RIGHT_PANEL_W, RIGHT_PANEL_H);

        func_73734_a(gx + PREVIEW_X, gy + PREVIEW_Y, gx + PREVIEW_X + PREVIEW_W, gy + PREVIEW_Y + PREVIEW_H, COLOR_PREVIEW_BG);

        // Move attachment slots off-screen; the allowed ones are moved back below
        for (int i = 1; i < 13; i++)
            field_147002_h.func_75139_a(i).field_75221_f = -1000;

        // The reset above runs every frame before the checks below, so removing the gun or
        // switching to a type without a category leaves that slot off-screen from the next frame
        // on. Only slots 1 to 4 are moved back here.
        ItemStack stack = field_147002_h.func_75139_a(0).func_75211_c();
        // The gun slot's background is drawn whether or not a gun is present; its placeholder icon
        // is drawn only when there is none.
        drawSlotBg(gx + 83, gy + MID_Y);
        boolean hasGun = stack != null && stack.func_77973_b() instanceof ItemGun;
        if (!hasGun) drawSlotIcon(ICON_GUN, gx + 83, gy + MID_Y, true);

        if (hasGun)
        {
            GunType type = ((ItemGun) stack.func_77973_b()).type;

            // Four one-pixel strips outline the name box, inset 4 pixels from the preview's sides.
            int nameX1 = gx + PREVIEW_X + 4, nameY1 = gy + NAME_BOX_Y;
            int nameX2 = gx + PREVIEW_X + PREVIEW_W - 4, nameY2 = gy + NAME_BOX_Y + NAME_BOX_H;
            func_73734_a(nameX1, nameY1, nameX2, nameY1 + 1, COLOR_LINK);
            func_73734_a(nameX1, nameY2 - 1, nameX2, nameY2, COLOR_LINK);
            func_73734_a(nameX1, nameY1, nameX1 + 1, nameY2, COLOR_LINK);
            func_73734_a(nameX2 - 1, nameY1, nameX2, nameY2, COLOR_LINK);

            func_73734_a(gx + PREVIEW_X + 2, gy + SEPARATOR_Y, gx + PREVIEW_X + PREVIEW_W - 2, gy + SEPARATOR_Y + 1, COLOR_LINK);

            // Each allowed category draws a short connector toward the gun slot, its slot
            // background, and its icon while the slot is empty, then restores that slot's y. Slots
            // 1 to 4 are barrel, scope, stock and grip.
            if (type.allowBarrelAttachments)
            {
                // Spans x 78 to 82, between the barrel slot's right edge (61 + 16 = 77) and the
                // gun slot at 83.
                func_73734_a(gx + 78, gy + MID_Y + 7, gx + 82, gy + MID_Y + 8, COLOR_CONNECTOR);
                drawSlotBg(gx + 61, gy + MID_Y);
                drawSlotIcon(ICON_BARREL, gx + 61, gy + MID_Y, field_147002_h.func_75139_a(1).func_75211_c() == null);
                field_147002_h.func_75139_a(1).field_75221_f = MID_Y;
            }
            if (type.allowScopeAttachments)
            {
                // Vertical connector from the scope slot's bottom (22 + 18 = 40) to 43, just above
                // the gun slot at 44.
                func_73734_a(gx + 90, gy + SCOPE_Y + 18, gx + 91, gy + SCOPE_Y + 21, COLOR_CONNECTOR);
                drawSlotBg(gx + 83, gy + SCOPE_Y);
                drawSlotIcon(ICON_SIGHT, gx + 83, gy + SCOPE_Y, field_147002_h.func_75139_a(2).func_75211_c() == null);
                field_147002_h.func_75139_a(2).field_75221_f = SCOPE_Y;
            }
            if (type.allowStockAttachments)
            {
                func_73734_a(gx + 100, gy + MID_Y + 7, gx + 108, gy + MID_Y + 8, COLOR_CONNECTOR);
                drawSlotBg(gx + 105, gy + MID_Y);
                drawSlotIcon(ICON_STOCK, gx + 105, gy + MID_Y, field_147002_h.func_75139_a(3).func_75211_c() == null);
                field_147002_h.func_75139_a(3).field_75221_f = MID_Y;
            }
            if (type.allowGripAttachments)
            {
                // Vertical connector from 62 to 65, between the gun slot's bottom (44 + 16 = 60)
                // and the grip slot at 66.
                func_73734_a(gx + 90, gy + GRIP_Y - 4, gx + 91, gy + GRIP_Y - 1, COLOR_CONNECTOR);
                drawSlotBg(gx + 83, gy + GRIP_Y);
                drawSlotIcon(ICON_GRIP, gx + 83, gy + GRIP_Y, field_147002_h.func_75139_a(4).func_75211_c() == null);
                field_147002_h.func_75139_a(4).field_75221_f = GRIP_Y;
            }
        }

        // Four rows of nine slots 18 pixels apart; the last hotbar slot sits at x 10 + 8 * 18 =
        // 154, y 152.
        int[] invRowY = {INV_Y0, INV_Y1, INV_Y2, HOTBAR_Y};
        for (int row = 0; row < 4; row++)
        {
            for (int col = 0; col < 9; col++)
            {
                drawSlotBg(gx + GEN_X + col * 18, gy + invRowY[row]);
            }
        }

        // Tint visible slots whose contents cannot be used here
        for (int i = 0; i < field_147002_h.field_75151_b.size(); i++)
        {
            Slot slot = (Slot) field_147002_h.field_75151_b.get(i);
            // Skips slots whose y is negative, i.e. those hidden above, so no tint is drawn for
            // them.
            if (slot.field_75221_f < 0) continue;

            ItemStack stackslots = slot.func_75211_c();
            int state = getSlotState(i, stackslots);
            int x = gx + slot.field_75223_e;
            int y = gy + slot.field_75221_f;

            // Only state 0 is tinted; 1 and -1 draw nothing.
            if (state == 0)
                func_73734_a(x, y, x + 16, y + 16, 0x66_FF_00_00);
        }

        GL11.glDisable(GL11.GL_BLEND);
    }

    private void drawPanel(int x, int y, int w, int h)
    {
        // Fill first, then four one-pixel border strips on top so the border covers the fill's
        // outer edge.
        func_73734_a(x, y, x + w, y + h, COLOR_PANEL_BG);
        func_73734_a(x,         y,         x + w, y + 1,     COLOR_PANEL_BORDER);
        func_73734_a(x,         y + h - 1, x + w, y + h,     COLOR_PANEL_BORDER);
        func_73734_a(x,         y,         x + 1, y + h,     COLOR_PANEL_BORDER);
        func_73734_a(x + w - 1, y,         x + w, y + h,     COLOR_PANEL_BORDER);
    }

    private void drawSlotBg(int x, int y)
    {
        // An 18 by 18 shadow starting one pixel outside, then the 16 by 16 face, leaving a
        // one-pixel rim.
        func_73734_a(x - 1, y - 1, x + 17, y + 17, COLOR_SLOT_SHADOW);
        func_73734_a(x,     y,     x + 16, y + 16, COLOR_SLOT);
    }

    private void drawSlotIcon(ResourceLocation tex, int x, int y, boolean visible)
    {
        // The callers pass false once the slot holds an item, so the icon never covers it.
        if (!visible) return;
        field_146297_k.func_110434_K().func_110577_a(tex);
        // Resets the colour to white so an earlier colour does not tint the texture.
        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        // Vertices go bottom-left, bottom-right, top-right, top-left, with texture coordinates 0
        // to 1 mapping the whole image onto the 16 by 16 slot at depth field_73735_i.
        t.func_78374_a(x,      y + 16, field_73735_i, 0, 1);
        t.func_78374_a(x + 16, y + 16, field_73735_i, 1, 1);
        t.func_78374_a(x + 16, y,      field_73735_i, 1, 0);
        t.func_78374_a(x,      y,      field_73735_i, 0, 0);
        t.func_78381_a();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button)
    {
        // Super runs first so the inherited handling still happens. Only a button-0 press inside
        // the preview box, in screen coordinates with half-open bounds, starts a drag.
        super.func_73864_a(mouseX, mouseY, button);
        if (button == 0)
        {
            int px = field_147003_i + PREVIEW_X;
            int py = field_147009_r + PREVIEW_Y;
            if (mouseX >= px && mouseX < px + PREVIEW_W && mouseY >= py && mouseY < py + PREVIEW_H)
            {
                dragging = true;
                dragLastX = mouseX;
                dragLastY = mouseY;
            }
        }
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int button, long timeSinceLastClick)
    {
        super.func_146273_a(mouseX, mouseY, button, timeSinceLastClick);
        if (dragging && button == 0)
        {
            // Horizontal movement turns about the Y axis and vertical movement about X; moving 10
            // pixels right raises modelRotY from 20 to 30.
            int dx = mouseX - dragLastX;
            int dy = mouseY - dragLastY;
            modelRotY += dx;
            modelRotX += dy;
            dragLastX = mouseX;
            dragLastY = mouseY;
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int which)
    {
        super.func_146286_b(mouseX, mouseY, which);
        // Any button-0 release ends the drag, even outside the preview.
        if (which == 0) dragging = false;
    }

    // Returns 1 if the slot's item can be used here, 0 if not, -1 if there is nothing to mark
    private int getSlotState(int slotId, ItemStack stackInSlot)
    {
        ItemStack gunStack = field_147002_h.func_75139_a(0).func_75211_c();
        // From index 13 on, an empty slot gives -1. Without a gun only guns count as usable, so
        // any other item is tinted.
        if (slotId >= 13)
        {
            if (stackInSlot == null) return -1;
            if (gunStack == null)
            {
                if (stackInSlot.func_77973_b() instanceof ItemGun) return 1;
                return 0;
            }
            else
            {
                if (stackInSlot.func_77973_b() instanceof ItemAttachment)
                {
                    if (gunStack == null) return 0;
                    // Relies on slot 0 holding an ItemGun whenever it is non-null.
                    ItemGun gunItem = (ItemGun) gunStack.func_77973_b();
                    GunType type = gunItem.type;
                    ItemAttachment attachment = (ItemAttachment) stackInSlot.func_77973_b();
                    // Unless allowAllAttachments is set, the attachment's type must be in
                    // allowedAttachments, and its category must then match an enabled kind. For
                    // example, sights on a type with allowScopeAttachments false reaches return 0,
                    // since sights is not generic.
                    if (!type.allowAllAttachments && !type.allowedAttachments.contains(attachment.type)) return 0;
                    EnumAttachmentType att = attachment.type.type;
                    if (type.allowBarrelAttachments && att == EnumAttachmentType.barrel) return 1;
                    if (type.allowScopeAttachments && att == EnumAttachmentType.sights) return 1;
                    if (type.allowStockAttachments && att == EnumAttachmentType.stock) return 1;
                    if (type.allowGripAttachments && att == EnumAttachmentType.grip) return 1;
                    if (att == EnumAttachmentType.generic && type.numGenericAttachmentSlots > 0) return 1;
                    return 0;
                }
                return 0;
            }
        }
        else
        {
            // Slot 0 gives 1 when empty and -1 when filled, and slots 1 to 12 give -1, so none of
            // them is ever tinted.
            if (slotId == 0)
            {
                if (stackInSlot == null) return 1;
                return -1;
            }
        }
        return -1;
    }
}
