// Stand-in for Minecraft 1.7.10: GuiContainerCreative, only the members this project calls.
package net.minecraft.client.gui.inventory;

import net.minecraft.entity.player.EntityPlayer;

/** The creative inventory; the stand-in shows the player's own inventory container (no item tabs). */
public class GuiContainerCreative extends net.minecraft.client.renderer.InventoryEffectRenderer {
    public GuiContainerCreative(EntityPlayer player) {
        super(player.field_71069_bz);
        this.field_146291_p = true;
    }

    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }
}
