/*
 * Draws a vertical scroll bar beside a scrollable container and turns mouse-wheel steps into a
 * 0..1 position. Each change is applied to the local container first and then sent to the server,
 * so both windows show the same rows. Subclasses decide whether the bar exists and where it sits.
 */
package ru.garrarel.mods.shop.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.inventory.GuiContainer;

import org.lwjgl.input.Mouse;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.containers.ContainerScrollable;
import ru.garrarel.mods.shop.common.packets.PacketScrollGUI;

/**
 * A container screen with a scroll bar for its scrollable slots; the wheel moves the window and
 * tells the server container.
 */
@SideOnly(Side.CLIENT)
public abstract class GuiScrollable extends GuiContainer {

    private final ContainerScrollable scrollable;
    /**
     * Position from 0 (top row) to 1 (last rows), clamped on every wheel step.
     */
    private float scroll;

    public GuiScrollable(ContainerScrollable container) {
        super(container);
        this.scrollable = container;
    }

    /**
     * Returning false hides the bar and also ignores the wheel.
     */
    public abstract boolean drawScroll();

    public abstract int getScrollBarStartX();

    public abstract int getScrollBarStartY();

    public abstract int getScrollBarEndY();

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        if (!drawScroll()) return;
        // Screen coordinates: the centred GUI origin plus the subclass offsets.
        int left = (this.field_146294_l - this.field_146999_f) / 2 + getScrollBarStartX();
        int top = (this.field_146295_m - this.field_147000_g) / 2 + getScrollBarStartY();
        int bottom = (this.field_146295_m - this.field_147000_g) / 2 + getScrollBarEndY();
        Gui.func_73734_a(left, top, left + 6, bottom, 0xFF8B8B8B);
        // The 15-pixel knob travels over the track minus its own height: top 20, bottom 120,
        // scroll 0.5 gives 20 + 42 = 62.
        int knob = top + (int) ((bottom - top - 15) * scroll);
        Gui.func_73734_a(left, knob, left + 6, knob + 15, 0xFFC6C6C6);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0 || !drawScroll()) return;
        // Hidden rows = rows needed for the whole inventory minus visible rows: 50 items, width 9,
        // height 5 gives 58/9 = 6, minus 5 = 1.
        int rows = (scrollable.getScrollableInventory().func_70302_i_() + scrollable.getScrollableSlotsWidth() - 1)
                / scrollable.getScrollableSlotsWidth() - scrollable.getScrollableSlotsHeight();
        // Everything already fits, so there is nothing to scroll.
        if (rows <= 0) return;
        // One notch moves one row; wheel up (positive) lowers the value toward the top.
        scroll = Math.max(0F, Math.min(1F, scroll - Math.signum(wheel) / rows));
        scrollable.scrollTo(scroll);
        ShopMod.packetSender.sendToServer(new PacketScrollGUI(scroll));
    }
}
