/*
 * A slider for one player's volume. A press inside the button, and each drag after it, moves the
 * value to the mouse and stores the new volume through the config entry. A release anywhere ends
 * the drag.
 */
package ru.garrarel.mods.voicechat.gui.volume;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

/**
 * A slider over a player's volume, 0% to 200%. Pressing or dragging sets it from the mouse
 * position, and each change is saved at once.
 */
public class AdjustVolumeSlider extends GuiButton {

    /**
     * Full scale on the slider is a volume of 2.0, shown as 200%.
     */
    private static final double MAX_VOLUME = 2.0D;

    private final PlayerVolumeEntry.PlayerVolumeConfigEntry volumeConfigEntry;
    /** Slider position, 0 to 1. */
    private double value;
    private boolean dragging;

    public AdjustVolumeSlider(int id, int x, int y, int width, int height, PlayerVolumeEntry.PlayerVolumeConfigEntry volumeConfigEntry) {
        super(id, x, y, width, height, "");
        this.volumeConfigEntry = volumeConfigEntry;
        // A stored volume above 2.0 gives a position past 1 until the first move clamps it.
        this.value = volumeConfigEntry.get() / MAX_VOLUME;
        updateMessage();
    }

    private void updateMessage() {
        // Example: a position of 0.5 gives 0.5 * 2 * 100 = 100%.
        this.field_146126_j = Math.round(value * MAX_VOLUME * 100.0D) + "%";
    }

    private void setValueFromMouse(int mouseX) {
        // The track is inset 4 pixels on each side. With x 10 and width 158, mouse x 14 gives 0
        // and mouse x 164 gives 1.
        double v = (double) (mouseX - (this.field_146128_h + 4)) / (double) (this.field_146120_f - 8);
        v = Math.max(0.0D, Math.min(1.0D, v));
        // Skipping an unchanged value avoids rewriting the volume file on every drag event.
        if (v == value) return;
        value = v;
        updateMessage();
        volumeConfigEntry.save(value * MAX_VOLUME);
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        // Only a press accepted by GuiButton, meaning enabled, visible and inside the bounds,
        // starts a drag.
        if (!super.func_146116_c(mc, mouseX, mouseY)) return false;
        setValueFromMouse(mouseX);
        dragging = true;
        return true;
    }

    @Override
    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
        if (dragging) setValueFromMouse(mouseX);
    }

    @Override
    public void func_146118_a(int mouseX, int mouseY) {
        // Any release ends the drag.
        dragging = false;
    }
}
