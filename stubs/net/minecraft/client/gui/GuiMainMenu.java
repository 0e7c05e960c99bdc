// Stand-in for Minecraft 1.7.10: GuiMainMenu, only the members this project calls.
package net.minecraft.client.gui;

/** The title screen; the stand-in offers none of its buttons (there is no world list or server list). */
public class GuiMainMenu extends GuiScreen {
    public GuiMainMenu() {
    }
}
