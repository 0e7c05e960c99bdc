package ru.garrarel.mods.voicechat.gui.widgets;

import net.minecraft.client.gui.GuiButton;

/**
 * A button that carries its own action; VoiceChatScreenBase runs onPress when it is pressed.
 */
public abstract class ButtonBase extends GuiButton {

    public ButtonBase(int id, int x, int y, int width, int height, String text) {
        super(id, x, y, width, height, text);
    }

    /**
     * Called by VoiceChatScreenBase when this button is pressed.
     */
    public abstract void onPress();
}
