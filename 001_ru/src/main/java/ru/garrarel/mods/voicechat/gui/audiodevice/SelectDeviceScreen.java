/*
 * Shows a scrollable list of audio devices to pick from. Subclasses supply the device ids, the
 * current selection, icons, display names and what happens on selection; this class handles
 * layout, drawing, scrolling and clicks. The setup method copies getDevices() into devices and
 * adds a back button to parent, and every geometry helper, render pass and input handler reads
 * that copy. scrollY is shared by drawing, track clicks, thumb drags and the wheel.
 * draggingScrollOffsetY is set when the thumb is pressed, read while dragging and cleared on
 * release.
 */
package ru.garrarel.mods.voicechat.gui.audiodevice;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.voicechat.gui.VoiceChatScreenBase;
import ru.garrarel.mods.voicechat.gui.widgets.ButtonBase;
import ru.garrarel.squads.client.gui.SquadStyle;

public abstract class SelectDeviceScreen extends VoiceChatScreenBase {

    protected static final ResourceLocation SELECTED_ICON =
            new ResourceLocation("voicechat", "textures/icons/device_selected.png");

    protected static final IChatComponent BACK =
            new ChatComponentTranslation("message.voicechat.back");

    // ---- geometry -------------------------------------------------------

    private static final int ROW_H            = 26;   // row height (icon 16 + 5 top + 5 bottom)
    private static final int LIST_TOP_OFFSET  = 26;   // px from guiTop to top of list (title + gap)
    private static final int LIST_BOTTOM_PAD  = 36;   // px from guiTop+ySize to bottom of list (button + gap)
    private static final int SCROLL_W         = 6;    // scrollbar width px

    private static final int ICON_SIZE = 16;

    // ---- data -----------------------------------------------------------

    @Nullable
    protected final GuiScreen parent;
    /**
     * Replaced with a fresh copy each time the setup method runs and not changed anywhere else, so
     * devices that getDevices() reports later only appear after setup runs again.
     */
    protected List<String> devices = new ArrayList<>();

    /**
     * Pixel offset of the list content. Every path that writes it clamps it to 0..maxScroll, where
     * maxScroll is content height minus list height.
     */
    private int scrollY = 0;
    /**
     * -1 means no drag is in progress. Otherwise it is the distance from the thumb's top to the
     * point that was grabbed, so the thumb keeps its position under the cursor while dragging.
     */
    private int draggingScrollOffsetY = -1;

    private ButtonBase backBtn;

    // ---- abstract API ---------------------------------------------------

    public SelectDeviceScreen(IChatComponent title, @Nullable GuiScreen parent) {
        // Fixed panel size of 280x220, which all list geometry below is derived from.
        super(title, 280, 220);
        this.parent = parent;
    }

    public abstract List<String> getDevices();
    public abstract String getSelectedDevice();
    public abstract void onSelect(String deviceId);
    public abstract ResourceLocation getIcon(String deviceId);
    public abstract IChatComponent getEmptyListComponent();
    public abstract String getVisibleName(String deviceId);

    // ---- lifecycle ------------------------------------------------------

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        devices = new ArrayList<>(getDevices());
        backBtn = new ButtonBase(0, guiLeft + 10, guiTop + ySize - 24, xSize - 20, 18,
                BACK.func_150254_d()) {
            @Override
            public void onPress() {
                // parent is passed on even when null.
                field_146297_k.func_147108_a(parent);
            }
        };
        field_146292_n.add(backBtn);
    }

    // ---- list geometry helpers ------------------------------------------

    private int getListTop()    { return guiTop + LIST_TOP_OFFSET; }
    /**
     * With ySize 220 the list spans guiTop+26 to guiTop+184, so its height is 158.
     */
    private int getListBottom() { return guiTop + ySize - LIST_BOTTOM_PAD; }
    private int getListHeight() { return getListBottom() - getListTop(); }
    private int getContentHeight() { return devices.size() * ROW_H; }
    /**
     * Example: 8 devices give content of 208, so maxScroll is 208 - 158 = 50. 6 devices give 156,
     * which fits, so maxScroll is 0 and no scrollbar is drawn.
     */
    private int getMaxScroll()  { return Math.max(0, getContentHeight() - getListHeight()); }

    // ---- rendering overrides --------------------------------------------

    @Override
    public void renderBackground(int mx, int my, float pt) {}

    @Override
    public void renderForeground(int mouseX, int mouseY, float partialTicks) {
        // Title
        int tw = field_146289_q.func_78256_a(title.func_150260_c());
        field_146289_q.func_78261_a(title.func_150260_c(), guiLeft + (xSize - tw) / 2, guiTop + 8, -659221);

        int top     = getListTop();
        int bottom  = getListBottom();
        int listX   = guiLeft + 10;
        // 280 - 20 - 6 - 2 = 252: the row area leaves a 2px gap plus the scrollbar width inside
        // the list box.
        int rowW    = xSize - 20 - SCROLL_W - 2;

        // List background (dark)
        Gui.func_73734_a(listX, top, listX + rowW + SCROLL_W + 2, bottom, -16119800);
        SquadStyle.drawBorder(listX, top, listX + rowW + SCROLL_W + 2, bottom, -14738663);

        if (devices.isEmpty()) {
            String emptyStr = getEmptyListComponent().func_150260_c();
            int ew = field_146289_q.func_78256_a(emptyStr);
            field_146289_q.func_78276_b(emptyStr, guiLeft + (xSize - ew) / 2, top + getListHeight() / 2 - 4, -6647929);
        } else {
            for (int i = 0; i < devices.size(); i++) {
                // Rows are laid out at fixed 26px steps shifted up by scrollY. Because rowTop only
                // grows with i, the first row found below the list ends the loop.
                int rowTop    = top + i * ROW_H - scrollY;
                int rowBottom = rowTop + ROW_H;
                if (rowBottom <= top)    continue;  // completely above
                if (rowTop >= bottom)   break;    // completely below — rest are lower
                // y and h are the part of the row visible inside the list, passed to drawRow as
                // clipTop and clipH.
                int y = Math.max(rowTop, top);
                int h = Math.min(rowBottom, bottom) - y;

                drawRow(devices.get(i), i, listX + 1, rowTop, rowW - 1, ROW_H, y, h, mouseX, mouseY);
            }
        }

        // Scrollbar
        int sbX = listX + rowW + 2;
        int contentH = getContentHeight();
        int listH = getListHeight();
        if (contentH > listH) {
            // Track
            Gui.func_73734_a(sbX, top, sbX + SCROLL_W, bottom, 553648127);
            // Thumb
            int thumbH = Math.max(16, listH * listH / contentH);
            int maxScroll = contentH - listH;
            int thumbY = top + (listH - thumbH) * scrollY / maxScroll;
            // A different colour while draggingScrollOffsetY marks an active drag.
            int thumbColor = draggingScrollOffsetY >= 0 ? -1545688 : -37336;
            Gui.func_73734_a(sbX, thumbY, sbX + SCROLL_W, thumbY + thumbH, thumbColor);
        }
    }

    private void drawRow(String device, int index, int x, int rowTop, int w, int h,
                         int clipTop, int clipH, int mouseX, int mouseY) {
        // Hover is tested against the clipped extent, so the hidden part of a partly scrolled-out
        // row does not react.
        boolean hovered  = mouseX >= x && mouseX < x + w && mouseY >= clipTop && mouseY < clipTop + clipH;
        boolean selected = device.equals(getSelectedDevice());

        int bg;
        // Selection takes priority over hover; other rows alternate by index parity.
        if (selected)     bg = -3648992;
        else if (hovered) bg = -15002092;
        else              bg = (index & 1) == 1 ? -15659507 : -15462385;

        Gui.func_73734_a(x, clipTop, x + w, clipTop + clipH, bg);

        // Only draw content if the row is at most 4px clipped
        if (rowTop < clipTop - 4 || rowTop + h > clipTop + clipH + 4) return;

        int iconX = x + 6;
        int iconY = rowTop + (h - ICON_SIZE) / 2;

        GL11.glColor4f(1f, 1f, 1f, 1f);
        field_146297_k.func_110434_K().func_110577_a(getIcon(device));
        func_146110_a(iconX, iconY, 16.0f, 16.0f, ICON_SIZE, ICON_SIZE, 16.0f, 16.0f);

        if (selected) {
            field_146297_k.func_110434_K().func_110577_a(SELECTED_ICON);
            func_146110_a(iconX, iconY, 16.0f, 16.0f, ICON_SIZE, ICON_SIZE, 16.0f, 16.0f);
        }

        String name = getVisibleName(device);
        int textX = iconX + ICON_SIZE + 6;
        int textY = rowTop + (h - 8) / 2;
        int maxTextW = x + w - 6 - textX;

        float textW = field_146289_q.func_78256_a(name);
        // Example: w is 251, so maxTextW = 251 - 6 - 28 = 217, and a 300px name is scaled to about
        // 0.72. The int/float division keeps the fraction.
        float scale = textW > maxTextW ? maxTextW / textW : 1.0f;

        if (scale < 1.0f) {
            GL11.glPushMatrix();
            // The translation places the scaled text at textX and centres it on the row's middle,
            // so the text is drawn at 0,0. The push/pop pair keeps the scale from leaking into
            // later rows.
            GL11.glTranslated(textX, rowTop + h / 2 - field_146289_q.field_78288_b * scale / 2, 0);
            GL11.glScalef(scale, scale, 1.0f);
            field_146289_q.func_78261_a(name, 0, 0, -659221);
            GL11.glPopMatrix();
        } else {
            field_146289_q.func_78261_a(name, textX, textY, -659221);
        }
    }

    // ---- mouse event handling -------------------------------------------

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Calling super first lets buttons such as back react before list handling.
        super.func_73864_a(mouseX, mouseY, mouseButton);

        int top    = getListTop();
        int bottom = getListBottom();
        int listX  = guiLeft + 10;
        int rowW   = xSize - 20 - SCROLL_W - 2;
        int sbX    = listX + rowW + 2;
        int contentH = getContentHeight();
        int listH    = getListHeight();

        // Check scrollbar click
        if (contentH > listH && mouseButton == 0
                && mouseX >= sbX && mouseX < sbX + SCROLL_W
                && mouseY >= top && mouseY < bottom) {
            // Repeats the thumb math from renderForeground so hit-testing matches the drawn thumb
            // exactly.
            int thumbH = Math.max(16, listH * listH / contentH);
            int maxScroll = contentH - listH;
            int thumbY = top + (listH - thumbH) * scrollY / maxScroll;
            if (mouseY >= thumbY && mouseY < thumbY + thumbH) {
                draggingScrollOffsetY = mouseY - thumbY;
            } else {
                // Click on track — jump scroll to that position centered
                int range = listH - thumbH;
                if (range > 0) {
                    // Centres the thumb on the click. Example: range 38 and a click at top+80 give
                    // rel = 80 - 60 = 20, so scrollY = 20*50/38 = 26.
                    int rel = mouseY - top - thumbH / 2;
                    rel = Math.max(0, Math.min(range, rel));
                    scrollY = rel * maxScroll / range;
                }
            }
            // Returning here means a left click in the scrollbar column never also reaches row
            // selection.
            return;
        }

        // Only the left button selects rows.
        if (mouseButton != 0) return;

        // Row click — check that the click lands inside the visible list area
        if (mouseY < top || mouseY >= bottom) return;

        for (int i = 0; i < devices.size(); i++) {
            int rowTop    = top + i * ROW_H - scrollY;
            int rowBottom = rowTop + ROW_H; // full row — clamping happens at mouse level above
            if (rowBottom <= top || rowTop >= bottom) continue;

            if (mouseX >= listX + 1 && mouseX <= listX + rowW
                    && mouseY >= rowTop && mouseY < rowBottom) {
                String device = devices.get(i);
                // Clicking the row that is already selected does nothing: no sound and no
                // onSelect. The loop stops at the first row hit.
                if (!device.equals(getSelectedDevice())) {
                    field_146297_k.func_147118_V().func_147682_a(
                            PositionedSoundRecord.func_147674_a(
                                    new net.minecraft.util.ResourceLocation("gui.button.press"), 1.0f));
                    onSelect(device);
                }
                break;
            }
        }
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int mouseButton, long timeSinceLastClick) {
        super.func_146273_a(mouseX, mouseY, mouseButton, timeSinceLastClick);
        if (draggingScrollOffsetY >= 0 && mouseButton == 0) {
            int top = getListTop();
            int listH = getListHeight();
            int contentH = getContentHeight();
            // Math.max(1, ...) keeps the division defined even when the list is empty.
            int thumbH = Math.max(16, listH * listH / Math.max(1, contentH));
            int range = listH - thumbH;
            if (range > 0) {
                int newThumbY = mouseY - draggingScrollOffsetY;
                int rel = newThumbY - top;
                rel = Math.max(0, Math.min(range, rel));
                int maxScroll = contentH - listH;
                // Uses the same rel-to-scroll mapping as a track click, so dragging and clicking
                // put the thumb in the same place.
                scrollY = rel * maxScroll / range;
            }
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int button) {
        super.func_146286_b(mouseX, mouseY, button);
        // Any button release ends a drag, whichever button it was.
        draggingScrollOffsetY = -1;
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int dwheel = Mouse.getEventDWheel();
        if (dwheel == 0) return;
        int maxScroll = getMaxScroll();
        // Each wheel event moves exactly one row height, whatever its size; a positive delta
        // scrolls up. Example: scrollY 40 with maxScroll 50 becomes min(50, 66) = 50.
        int step = dwheel > 0 ? -ROW_H : ROW_H;
        scrollY = Math.max(0, Math.min(maxScroll, scrollY + step));
    }
}
