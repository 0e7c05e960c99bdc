// Stand-in for Minecraft 1.7.10: GuiIngameMenu, only the members this project calls.
package net.minecraft.client.gui;

/** The vanilla pause menu (Esc in game); the stand-in offers none of its buttons. */
public class GuiIngameMenu extends GuiScreen {
    public GuiIngameMenu() {
    }
}
