// Stand-in for Minecraft Forge 1.7.10: GuiOpenEvent, only the members this project calls.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraft.client.gui.GuiScreen;

@Cancelable
public class GuiOpenEvent extends cpw.mods.fml.common.eventhandler.Event {
    public GuiScreen gui;

    public GuiOpenEvent(GuiScreen gui) {
        this.gui = gui;
    }
}
