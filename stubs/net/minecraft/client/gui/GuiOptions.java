// Stand-in for Minecraft 1.7.10: GuiOptions, only the members this project calls.
package net.minecraft.client.gui;

import net.minecraft.client.settings.GameSettings;

/** The options screen with only its Done button (id 200), which returns to the parent screen. */
public class GuiOptions extends GuiScreen {
    private final GuiScreen parent;

    public GuiOptions(GuiScreen parent, GameSettings settings) {
        this.parent = parent;
    }

    public void func_73866_w_() {
        this.field_146292_n.add(new GuiButton(200, this.field_146294_l / 2 - 100, this.field_146295_m / 6 + 168, "Done"));
    }

    protected void func_146284_a(GuiButton button) {
        if (button.field_146124_l && button.field_146127_k == 200) {
            // Unlike the game's, options are not saved first.
            this.field_146297_k.func_147108_a(this.parent);
        }
    }
}
