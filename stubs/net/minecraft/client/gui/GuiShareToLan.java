// Stand-in for Minecraft 1.7.10: GuiShareToLan, only the members this project calls.
package net.minecraft.client.gui;

/**
 * The open-to-LAN screen with only its Cancel button (id 102), which returns to the parent
 * screen; the stand-in's client always plays on a dedicated server, so there is nothing to share.
 */
public class GuiShareToLan extends GuiScreen {
    private final GuiScreen parent;

    public GuiShareToLan(GuiScreen parent) {
        this.parent = parent;
    }

    public void func_73866_w_() {
        this.field_146292_n.add(new GuiButton(102, this.field_146294_l / 2 + 5, this.field_146295_m - 28, 150, 20, "Cancel"));
    }

    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 102) {
            this.field_146297_k.func_147108_a(this.parent);
        }
    }
}
