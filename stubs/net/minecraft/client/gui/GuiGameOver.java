// Stand-in for Minecraft 1.7.10: GuiGameOver, only the members this project calls.
package net.minecraft.client.gui;

/**
 * Lacks the game's Respawn and title-screen buttons.
 */
public class GuiGameOver extends GuiScreen {
    public GuiGameOver() {
    }

    public boolean func_73868_f() {
        return false;
    }
}
