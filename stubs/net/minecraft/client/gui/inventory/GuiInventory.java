// Stand-in for Minecraft 1.7.10: GuiInventory, only the members this project calls.
package net.minecraft.client.gui.inventory;

import net.minecraft.entity.player.EntityPlayer;

public class GuiInventory extends net.minecraft.client.renderer.InventoryEffectRenderer {
    public GuiInventory(EntityPlayer player) {
        super(player.field_71069_bz);
        this.field_146291_p = true;
    }

    /** As the game's: a player in creative mode gets the creative inventory instead. */
    public void func_73866_w_() {
        if (this.field_146297_k.field_71439_g.field_71075_bZ.field_75098_d) {
            this.field_146297_k.func_147108_a(new GuiContainerCreative(this.field_146297_k.field_71439_g));
        } else {
            super.func_73866_w_();
        }
    }

    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }
}
