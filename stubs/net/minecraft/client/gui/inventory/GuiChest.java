// Stand-in for Minecraft 1.7.10: GuiChest, the client's chest screen (the launcher opens it for the server's chest windows).
package net.minecraft.client.gui.inventory;

import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.IInventory;

public class GuiChest extends GuiContainer {
    public GuiChest(IInventory playerInventory, IInventory chest) {
        super(new ContainerChest(playerInventory, chest));
        this.field_146291_p = false;
        this.field_147000_g = 114 + chest.func_70302_i_() / 9 * 18;
    }

    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }
}
