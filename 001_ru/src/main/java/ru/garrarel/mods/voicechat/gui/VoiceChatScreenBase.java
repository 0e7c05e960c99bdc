/*
 * Base for the voice chat screens. On init it centres a fixed-size panel. Each frame it draws the
 * default backdrop, then the subclass background, then the buttons, then the subclass foreground.
 * Presses on ButtonBase buttons go to their own action.
 */
package ru.garrarel.mods.voicechat.gui;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.IChatComponent;

import ru.garrarel.mods.voicechat.gui.widgets.ButtonBase;

/**
 * A centred panel of xSize by ySize: the subclass draws behind the buttons in renderBackground
 * and over them in renderForeground.
 */
public abstract class VoiceChatScreenBase extends GuiScreen {

    protected final IChatComponent title;
    protected int xSize;
    protected int ySize;
    protected int guiLeft;
    protected int guiTop;

    public VoiceChatScreenBase(IChatComponent title, int xSize, int ySize) {
        this.title = title;
        this.xSize = xSize;
        this.ySize = ySize;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Example: a screen 427 wide with xSize 248 gives guiLeft (427 - 248) / 2 = 89; integer
        // division drops the odd pixel.
        this.guiLeft = (this.field_146294_l - this.xSize) / 2;
        this.guiTop = (this.field_146295_m - this.ySize) / 2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The default backdrop comes first so the panel is drawn over it.
        func_146276_q_();
        renderBackground(mouseX, mouseY, partialTicks);
        // The superclass draws the buttons here, so renderForeground lands on top of them.
        super.func_73863_a(mouseX, mouseY, partialTicks);
        renderForeground(mouseX, mouseY, partialTicks);
    }

    /**
     * A pressed ButtonBase runs its own onPress.
     */
    @Override
    protected void func_146284_a(GuiButton button) {
        // Presses on any other button are ignored.
        if (button instanceof ButtonBase) {
            ((ButtonBase) button).onPress();
        }
    }

    public abstract void renderBackground(int mouseX, int mouseY, float delta);

    public abstract void renderForeground(int mouseX, int mouseY, float delta);
}
